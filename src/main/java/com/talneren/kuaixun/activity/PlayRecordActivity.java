/*
 * Shows the signed-in user's learning records as a paged list and starts playback of a chosen
 * record. onCreate builds the views, reads the user id and fetches page 1. The footer button
 * raises page and fetches again, and each successful page is appended to the shared studyEntities
 * list, which is then handed whole to a new PlayedAdapter. Tapping a row looks up that same list
 * by position. Type 2 records open PDFActivity2 directly; others first request a play address
 * through initData and then open MediaPlayActivity, subject to a stored Wi-Fi-only preference.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.PlayedAdapter;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.PlayRecordEntity;
import com.talneren.kuaixun.entity.StudyEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.HttpManager;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.SystemBarTintManager;
import com.talneren.kuaixun.view.MessageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayRecordActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private LinearLayout ll_back;
	private TextView Title;
	private ListView listView;
	private PlayedAdapter adapter;
	/**
	 * Every fetched page is appended here and the list is never cleared, so positions in
	 * onItemClick index into all pages loaded so far.
	 */
	private List<StudyEntity> studyEntities;
	private Button LoadMore;
	/**
	 * Page number sent as currentPage. It starts at 1 for the first fetch, and the footer button
	 * raises it before each further request.
	 */
	private int page = 1;
	/**
	 * Shared by the footer button, which shows it, and by the page request, which closes it on the
	 * branches that end a load.
	 */
	private ProgressDialog dialog;
	private int userId;
	/**
	 * Raw reply and message of the last play request made in initData.
	 */
	String playResponse;
	String message;
		/**
		 * Built from studyEntities, with a title, text and icon for each record, after each
		 * successful page.
		 */
		private ArrayList<MessageBean> mMessageList=new ArrayList<MessageBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palyrecord);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the default
		// status bar. The tint colour is fully transparent.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {//更改状态栏背景颜色
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));
		}
		// Registered with the application's stack here and removed in onDestroy, so these two
		// calls must stay paired.
		DemoApplication.app.addStack(this);
		initView();
		addOnClick();
		// userId must be read before the first fetch because it is part of the request URL. The
		// footer button reuses it for later pages.
		userId = SharePrefUtil.getInt(Address.USER_ID);
		getVolleyDate(userId, page);
	}

	@Override
	protected void onDestroy() {
		DemoApplication.app.removeStack(this);
		super.onDestroy();
	}
	// 获取数据
	private void getVolleyDate(int useId, int page) {
		// Requests one page of records, with userId and currentPage in the query string and empty
		// RequestParams. On success the reply must have success=true and an entity holding
		// totalPageSize and studylist. Each list item becomes a StudyEntity, and each optional
		// field is read only when its key text appears in the item's JSON string.
		MyHttpUtils2.send(
				PlayRecordActivity.this,
				Address.HOST + "webapp/userlearningrecords?userId=" + useId
						+ "&currentPage=" + page, new RequestParams(),
				new MyResponse() {

					@Override
					public void onSuccessful(String response) {
						JSONObject object;
						try {
							object = new JSONObject(response);
							String message = object.getString("message");
							if (object.getBoolean("success")) {
								// Restores the footer label that the button had switched to a
								// loading text.
								LoadMore.setText("加载更多");
								JSONObject jsonObject = object
										.getJSONObject("entity");
								int i = jsonObject.getInt("totalPageSize");
								// A totalPageSize of 0 means the user has no records at all, so
								// nothing is added and no adapter is set.
								if (i == 0) {
									Constant.exitProgressDialog(dialog);
									ShowUtils.showMsg(getApplicationContext(),
											"没有播放记录...");
								} else {
									PlayRecordEntity playRecordEntity = new PlayRecordEntity();
									playRecordEntity.setTotalPageSize(jsonObject
											.getInt("totalPageSize"));
									JSONArray array = jsonObject
											.getJSONArray("studylist");
									// An empty page means paging has run out. Hiding the footer
									// stops any further page requests.
									if (array.length() == 0) {
										Constant.exitProgressDialog(dialog);
										ShowUtils.showMsg(
												getApplicationContext(),
												"没有更多数据");
										LoadMore.setVisibility(View.GONE);
									} else {
										for (int i1 = 0; i1 < array.length(); i1++) {
											StudyEntity studyEntity = new StudyEntity();
											JSONObject studyObject = array
													.getJSONObject(i1);
											// This is a text match on the whole serialized object
											// rather than a key lookup, so a key is read only if
											// its name appears somewhere in that string.
											if (studyObject.toString()
													.contains("courseId")) {
												studyEntity
														.setCourseId(studyObject
																.getInt("courseId"));
											}
											if (studyObject.toString()
													.contains("id")) {
												studyEntity
														.setId(studyObject
																.getInt("id"));
											}
											if (studyObject.toString()
													.contains("kpointId")) {
												studyEntity
														.setKpointId(studyObject
																.getInt("kpointId"));
											}
											if (studyObject.toString()
													.contains("userId")) {
												studyEntity
														.setUserId(studyObject
																.getInt("userId"));
											}
											if (studyObject.toString()
													.contains("playercount")) {
												studyEntity
														.setPlayercount(studyObject
																.getInt("playercount"));
											}
											if (studyObject.toString()
													.contains("courseName")) {
												studyEntity
														.setCourseName(studyObject
																.getString("courseName"));
											}
											if (studyObject.toString()
													.contains("databak")) {
												studyEntity
														.setDatabak(studyObject
																.getString("databak"));
											}
											if (studyObject.toString().contains(
													"kpointName")) {
												studyEntity
														.setKpointName(studyObject
																.getString("kpointName"));
											}
											if (studyObject.toString()
													.contains("logo")) {
												studyEntity
														.setLogo(studyObject
																.getString("logo"));
											}
											if (studyObject.toString().contains(
													"teacherName")) {
												studyEntity
														.setTeacherName(studyObject
																.getString("teacherName"));
											}
											if (studyObject.toString().contains(
													"videourl")) {
												studyEntity
														.setVideourl(studyObject
																.getString("videourl"));
											}
											if (studyObject.toString().contains(
													"type")) {
												studyEntity
														.setType(studyObject
																.getInt("type"));
											}

											// updateTime has no presence check. An item without it
											// makes getString throw, and the catch below then ends
											// handling of the whole page.
											studyEntity
													.setUpdateTime(studyObject
															.getString("updateTime"));

											studyEntities.add(studyEntity);
										}
										Constant.exitProgressDialog(dialog);
										for (int i1 = 0; i1 < studyEntities
												.size(); i1++) {
											MessageBean mb=new MessageBean();
											mb.title=studyEntities.get(i1).getCourseName();
											mb.msg=studyEntities.get(i1).getKpointName();
											mb.iconRes=studyEntities.get(i1).getLogo();
											mMessageList.add(mb);
		                					
										}
										 // A new adapter is built over the full accumulated list
										 // after each page, so rows from earlier pages stay on
										 // screen.
										 adapter = new PlayedAdapter(
										getApplicationContext(),
										 studyEntities,
                                         listView);

										listView.setAdapter(adapter);
									}

								}
							} else {
								// When success is false, the server's message is shown as it is.
								ShowUtils.showMsg(PlayRecordActivity.this,
										message);
							}
						} catch (JSONException e) {
							// Parse errors are only logged.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String exception) {
						// A network failure closes the dialog so the loading indicator does not
						// stay up.
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(PlayRecordActivity.this, "请检测网络状态");
					}
				});
	}

	private void addOnClick() {
		ll_back.setOnClickListener(this);
	}

	@SuppressLint("InflateParams")
	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		Title = (TextView) findViewById(R.id.lookrecord);
		Title.setText("学习记录");
		listView = (ListView) findViewById(R.id.recordlist);
		listView.setOnItemClickListener(this);
		dialog = new ProgressDialog(this);
		studyEntities = new ArrayList<StudyEntity>();
		// The footer is added before any adapter is set, because older ListView versions require
		// footers to be added before setAdapter.
		View view = this.getLayoutInflater().inflate(R.layout.loadmore, null);
		listView.addFooterView(view);
		LoadMore = (Button) view.findViewById(R.id.loadMoreButton);
		LoadMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows progress and a loading label, then asks for the next page. The reply
				// handler resets the label and closes the dialog.
				Constant.showProgressDialog(dialog);
				LoadMore.setText("正在加载中......");
				page++;
				getVolleyDate(userId, page);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is used directly as an index into studyEntities. Type 2 marks a document
		// record, and any other value is treated as video.
		if (studyEntities.get(position).getType() == 2) {
			// pdf
			Intent i1 = new Intent();
			i1.putExtra("courseId", studyEntities.get(position).getCourseId());
			i1.putExtra("videoId", studyEntities.get(position).getId());
			// The stored address points at an .swf file, and replacing the extension gives the PDF
			// address; for example, a/b.swf becomes a/b.pdf. replace changes every occurrence of
			// ".swf" in the string.
			i1.putExtra("pdfUrl", studyEntities.get(position).getVideourl()
					.replace(".swf", ".pdf"));
			i1.setClass(this, PDFActivity2.class);
			startActivity(i1);
		} else {
			// 视频
			int kpointId = studyEntities.get(position).getKpointId();
			int courseId = studyEntities.get(position).getCourseId();
			// 界面跳转
			String urleString = Address.HOST + "webapp/playkpoint?userId="
					+ userId + "&courseId=" + courseId + "&kpointId="
					+ kpointId;
			// Video playback needs a second request for the playable address, built from userId,
			// courseId and kpointId.
			initData(urleString);
		}
	}

	/**
	 * Fetches play details for one kpoint and opens MediaPlayActivity with the returned videourl
	 * and videotype.
	 */
	public void initData(String path) {
		MyHttpUtils2.send(PlayRecordActivity.this, path, new RequestParams(),
				new MyResponse() {

					@Override
					public void onSuccessful(String response) {
						playResponse = response;
						SharedPreferences sp = getSharedPreferences("numb", MODE_PRIVATE);
						// When the "isboolean" flag in the "numb" preferences is true, playback
						// starts only on an active Wi-Fi connection. Otherwise it starts on any
						// network, and a missing flag reads as false.
						boolean isCheck = sp.getBoolean("isboolean", false);
						try {
							JSONObject object = new JSONObject(playResponse);
							message = object.getString("message");
							if (object.getBoolean("success")) {
								JSONObject jsonObject = object
										.getJSONObject("entity");
								// Reading videotype here makes a reply without it fail into the
								// catch before any activity starts.
								jsonObject.getString("videotype");
								String url = jsonObject.getString("videourl");
								if (!isCheck) {
									Intent i = new Intent(
											PlayRecordActivity.this,
											MediaPlayActivity.class);
									i.putExtra("URL", url);
									i.putExtra("videoType",
											jsonObject.getString("videotype"));
									startActivity(i);
								} else {
									boolean Wifi = HttpManager
											.isWifiActive(PlayRecordActivity.this);
									if (Wifi) {
										Intent i = new Intent(
												PlayRecordActivity.this,
												MediaPlayActivity.class);
										i.putExtra("URL", url);
										i.putExtra(
												"videoType",
												jsonObject
														.getString("videotype"));
										startActivity(i);
									} else {
										ShowUtils.showMsg(
												PlayRecordActivity.this,
												"请在WIFI下观看!");
									}
								}

							} else {
								ShowUtils.showMsg(PlayRecordActivity.this,
										"数据加载失败!");
							}
						} catch (JSONException e) {
							// A malformed reply is reported with the same network hint as a failed
							// request.
							ShowUtils.showMsg(PlayRecordActivity.this,
									"请检测网络状态");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String exception) {
						ShowUtils.showMsg(PlayRecordActivity.this, "请检测网络状态");
					}
				});
	}
	/**
	 * 设置状态栏半透明
	 * @param on
	 */
	@SuppressLint("InlinedApi")
	public void setTranslucentStatus(boolean on) {
		// The window attributes are read, changed and written back, and the flag takes effect only
		// once setAttributes applies it.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets just the translucent-status bit, while AND with its complement clears only
			// that bit, leaving the other window flags unchanged.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
