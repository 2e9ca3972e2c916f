/*
 * Loads a course catalogue and lists it as chapter headers, each followed by its playable videos,
 * and broadcasts a request to play a video when one is tapped. onCreate registers a receiver,
 * binds the list, shows a progress dialog and requests the catalogue using the course and user ids
 * from the launching intent. The response is flattened into beanList, where type 1 marks a header
 * and type 0 marks a video. Tapping a video sends a "play" broadcast carrying its name, ids, type,
 * position and URL, subject to a saved wifi-only preference and the video type being "CC".
 * onDestroy unregisters the receiver.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.MuLuBaseAdapter;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.MuLuBean;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.HttpManager;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.ShowUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MuLuActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Built once in onCreate from the intent extras.
	 */
	private String muluUrl;
	private boolean success;
	private ArrayList<MuLuBean> beanList;
	private ProgressDialog dialog;
	private ListView listView;
	private MuLuBaseAdapter adapter;
	/**
	 * Overwritten on each video tap. Only the value "CC" leads to a play broadcast.
	 */
	private String playType = "CC"; // 视频类型
	boolean flag;
	boolean iswifi;
	MyBroadcast myBroadcast;

	int commonId;
	int userId;
	/**
	 * Row type of the last tapped item, which the receiver reads. It starts at 0, so a
	 * "playMuluoneItem" broadcast that arrives before any tap still reselects row 0.
	 */
	int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mulu);
		DemoApplication.app.addStack(this);
		getBroad();
		getinit();
		// The dialog is dismissed in both the success and failure callbacks.
		dialog = new ProgressDialog(this);
		Constant.showProgressDialog(dialog);
		beanList = new ArrayList<MuLuBean>();
		Intent intent = getIntent();
		// Missing extras default to 0, and that 0 is still put into the query string.
		commonId = intent.getIntExtra("courseId", 0);
		userId = intent.getIntExtra("userId", 0);
		muluUrl = Address.HOST + "webapp/showcourseinfo?courseId=" + commonId + "&userId="
				+ userId;
		// listView is already assigned by getinit above, which the success callback needs when it
		// sets the adapter.
		getStringData();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	private void getBroad() {
		myBroadcast = new MyBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("purchase_ok");
		filter.addAction("playMuluoneItem");
		// Registered here and unregistered in onDestroy. The two calls must stay paired, or
		// unregistering would fail.
		registerReceiver(myBroadcast, filter);
	}

	private void getStringData() {
		MyHttpUtils2.send(this, muluUrl, new RequestParams(),
				new MyResponse() {

					// Holds the course serial number cut to at most six characters, and is passed
					// to the adapter.
					private String substring;

					@Override
					public void onSuccessful(String response) {
						Constant.exitProgressDialog(dialog);
						try {
							JSONObject MuLuObject = new JSONObject(response);
							success = MuLuObject.getBoolean("success");
							String message = MuLuObject.getString("message");
							if (success) {
								JSONObject muluoObject = MuLuObject.getJSONObject("entity");
								JSONObject jsonCourse = muluoObject.getJSONObject("course");
								String serialNumber = jsonCourse.getString("serialNumber");
								// For example, "12345678" becomes "123456", while "1234" is kept
								// as is.
								if (serialNumber.length() > 6) {
									substring = serialNumber.substring(0, 6);
								} else {
									substring = serialNumber;
								}
								// These reads discard their values, but each throws JSONException
								// if its key is missing, which stops the parsing.
								muluoObject.getBoolean("isok");
								jsonCourse.getString("name");
								jsonCourse.getString("context");
								// catalogList is an array of arrays. Each inner element is a
								// chapter with a childList of videos, added as one header row
								// followed by its video rows, in response order.
								JSONArray jsonArray = muluoObject.getJSONArray("catalogList");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONArray array = jsonArray.getJSONArray(i);
									for (int j = 0; j < array.length(); j++) {
										MuLuBean bean = new MuLuBean();
										JSONObject jsonObject = array.getJSONObject(j);
										bean.setTitle(jsonObject.getString("videoName"));
										bean.setType(1);
										beanList.add(bean);
										JSONArray jsonArray3 = jsonObject.getJSONArray("childList");
										for (int k = 0; k < jsonArray3.length(); k++) {
											MuLuBean luBean = new MuLuBean();
											JSONObject object = jsonArray3.getJSONObject(k);
											luBean.setType(0);
											luBean.setVoName(object.getString("videoName"));
											luBean.setVoUrl(object.getString("videoUrl")); // URL
											luBean.setPlayType(object.getString("videoType"));
											luBean.setCourseId(object.getString("courseId"));
											luBean.setIsfree(object.getInt("isfree"));
											luBean.setVedioId(object.getInt("videoId"));
											// optInt yields 0 when playPosition is absent, whereas
											// the getters above throw on a missing key.
											luBean.setPlayPosition(object.optInt("playPosition"));
											beanList.add(luBean);
										}
									}
								}

							} else {
								Constant.exitProgressDialog(dialog);
								ShowUtils.showMsg(getApplicationContext(), message);
							}
						} catch (JSONException e) {
							// After a parse error, any rows added before the failure still reach
							// the adapter below.
							e.printStackTrace();
						}
						// This runs on success, on a server failure and after a parse error alike.
						// If the serial number was never reached, substring is still null here.
						adapter = new MuLuBaseAdapter(getApplicationContext(), beanList,
								substring);
						listView.setAdapter(adapter);
					}

					@Override
					public void onFailed(String exception) {
						Constant.exitProgressDialog(dialog);
					}
				});
	}

	private void getinit() {
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parts, View view, int position, long id) {
		// Only shows a toast when the network is unavailable; the tap continues regardless.
		isNetWork();
		Intent intentplay = new Intent("play");
		// 判断网络
		SharedPreferences sharedPreferences = getSharedPreferences("numb", Context.MODE_PRIVATE);
		// Reads "isboolean" from the "numb" preferences. When it is true, playback is limited to
		// wifi.
		iswifi = sharedPreferences.getBoolean("isboolean", false);
		beanList.get(position).getIsfree();
		type = beanList.get(position).getType();
		// Header rows (type 1) and type 2 rows do nothing when tapped.
		if (type != 1 && type != 2) {
			intentplay.putExtra("name", beanList.get(position).getVoName());
			intentplay.putExtra("kpointId", beanList.get(position).getVedioId());
			intentplay.putExtra("videoType", beanList.get(position).getPlayType());
			intentplay.putExtra("playPosition", beanList.get(position).getPlayPosition());
			if (iswifi == false) { // 所有网络都可以播放
				playType = beanList.get(position).getPlayType();
				if (playType.equals("CC")) {
					// Highlights the tapped row before broadcasting, so the list shows what is
					// playing.
					adapter.setSeclection(position);
					adapter.notifyDataSetChanged();
					String url = beanList.get(position).getVoUrl();
					intentplay.putExtra("videoId", beanList.get(position).getVedioId());
					intentplay.putExtra("URL", url);
					sendBroadcast(intentplay);
				} else {
					ShowUtils.showMsg(this, "该视频无法播放！");
				}
			} else {
				// The wifi check is made only when the preference requires it.
				flag = HttpManager.isWifiActive(this);
				if (flag) {
					// 是wifi
					playType = beanList.get(position).getPlayType();
					if (playType.equals("CC")) {
						adapter.setSeclection(position);
						adapter.notifyDataSetChanged();
						String url = beanList.get(position).getVoUrl();
						intentplay.putExtra("URL", url);
						intentplay.putExtra("videoId", beanList.get(position).getVedioId());
						sendBroadcast(intentplay);
					} else {
						ShowUtils.showMsg(this, "该视频无法播放！");
					}

				} else {
					ShowUtils.showMsg(this, "请在WIFI下观看！");
				}

			}
		}

	}
	
	@Override
	protected void onDestroy() {
		DemoApplication.app.removeStack(this);
		unregisterReceiver(myBroadcast);
		super.onDestroy();
	}

	public void isNetWork() {
		boolean flag = HttpManager.isNetworkAvailable(this);
		if (!flag) {
			Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
		}
	}
	class MyBroadcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// "purchase_ok" is received but handled with no action.
			if(action.equals("purchase_ok")){
			
			}else if(action.equals("playMuluoneItem")){
				// Row 0 is reselected only when the last tapped row was a video, or when nothing
				// has been tapped yet.
				if (type==0) {
					adapter.setSeclection(0);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
