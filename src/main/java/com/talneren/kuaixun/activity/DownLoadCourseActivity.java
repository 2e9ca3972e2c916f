/*
 * Fetches a course's catalogue from the server, flattens its nested chapters into one list of
 * lessons, and shows each lesson with a state taken from the local database of finished files or
 * from the shared DataSet of queued downloads. Tapping a lesson runs a chain of checks; if all
 * pass, it makes a downloader, records it in DataSet, and either starts DownloadServices or, when
 * the bound service is busy, leaves it queued and broadcasts. The registered receiver redraws the
 * list on either download broadcast, so the states keep up with the service.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.download.Downloader;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.MyBaseAdapter;
import com.talneren.kuaixun.database.DataSet;
import com.talneren.kuaixun.db.DBUtil;
import com.talneren.kuaixun.entity.DownloadInfo;
import com.talneren.kuaixun.service.DownloadServices;
import com.talneren.kuaixun.utils.Const;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放页的下载栏：列出课程的全部课时，点击课时加入离线下载
 */
public class DownLoadCourseActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Both come from the extras, 0 when absent, and both go into the request URL.
	 */
	private int userId;
	private int courseId;
	private boolean isok;//是否已购买课程
	private List<JSONObject> lessons = new ArrayList<JSONObject>();
	private MyBaseAdapter<JSONObject> adapter;
	private DBUtil dbUtil;
	private DownloadReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_course);
		Intent intent = getIntent();
		userId = intent.getIntExtra("userId", 0);
		courseId = intent.getIntExtra("courseId", 0);
		dbUtil = new DBUtil(this);

		ListView listView = (ListView) findViewById(R.id.lv_download_course);
		adapter = new MyBaseAdapter<JSONObject>(this, lessons) {
			@Override
			public int getItemResource() {
				return R.layout.item_download_course;
			}

			@Override
			public View getItemView(int position, View convertView, ViewGroup parent, ViewHolder holder, Context context) {
				TextView name = holder.getView(R.id.tv_download_course_name);
				TextView state = holder.getView(R.id.tv_download_course_state);
				// The state is worked out on every bind: a finished file first, then the DataSet
				// entry's status text, else the plain download label.
				String videoName = data.get(position).optString("videoName");
				name.setText(videoName);
				if (dbUtil.isFileExits(videoName)) {
					state.setText("已下载");
				} else if (DataSet.hasDownloadInfo(videoName)) {
					state.setText(DataSet.getDownloadInfo(videoName).getStatusInfo());
				} else {
					state.setText("下载");
				}
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		receiver = new DownloadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("demo.service.downloading");
		filter.addAction("demo.service.downloaded");
		// Registered here and unregistered in onDestroy, so the list redraws on broadcasts only
		// while the screen exists.
		registerReceiver(receiver, filter);

		getData();
	}

	private void getData() {
		// userId and courseId travel in the query string, so the body params are empty.
		MyHttpUtils2.send(this, Address.HOST + "webapp/showcourseinfo?courseId=" + courseId + "&userId=" + userId,
				new RequestParams(), new MyResponse() {
					@Override
					public void onSuccessful(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getBoolean("success")) {
								JSONObject entity = jsonObject.getJSONObject("entity");
								// Kept for onItemClick, which ignores taps on an unbought course;
								// it stays false until this reply arrives.
								isok = entity.getBoolean("isok");
								// The catalogue nests three deep: catalogList is an array of
								// arrays of chapters, each with a childList of lessons; e.g. one
								// group of two chapters with 3 and 4 lessons gives 7 rows in that
								// order.
								JSONArray catalogList = entity.getJSONArray("catalogList");
								for (int i = 0; i < catalogList.length(); i++) {
									JSONArray array = catalogList.getJSONArray(i);
									for (int j = 0; j < array.length(); j++) {
										JSONArray childList = array.getJSONObject(j).getJSONArray("childList");
										for (int k = 0; k < childList.length(); k++) {
											lessons.add(childList.getJSONObject(k));
										}
									}
								}
								adapter.notifyDataSetChanged();
							} else {
								ShowUtils.showMsg(DownLoadCourseActivity.this, jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							// Parse errors are only logged; the user sees no message.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String exception) {
						ShowUtils.showMsg(DownLoadCourseActivity.this, "请检测网络状态");
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//没有登录进去，弹出要注册已经登录
		if (SharePrefUtil.getInt(Address.USER_ID) == 0) {
			ShowUtils.showDiaLog(this, getString(R.string.tishi), getString(R.string.nologintologin), LoginActivity.class);
			return;
		}
		// No message is shown for an unbought course.
		if (!isok) {
			return;
		}
		JSONObject lesson = lessons.get(position);
		String vodieName = lesson.optString("videoName");
		String voideoUrl = lesson.optString("videoUrl");
		String videoType = lesson.optString("videoType");
		int kpointId = lesson.optInt("videoId");
		//判断是否是已经下载下来了
		if (dbUtil.isFileExits(vodieName)) {
			ShowUtils.showMsg(this, "文件已下载");
			return;
		}
		if (DataSet.hasDownloadInfo(vodieName)) {
			ShowUtils.showMsg(this, "文件已在下载列表中");
			return;
		}
		if (!videoType.equals("CC") && !videoType.equals("CC2")) {
			ShowUtils.showMsg(this, "该视频无法下载！");
			return;
		}
		// Queue limit from the settings; with a limit of 3 and 3 entries already in DataSet the
		// tap is refused.
		int select_number = SharePrefUtil.getInt("select_number");
		if (DataSet.getDownloadInfos().size() >= select_number) {
			ShowUtils.showMsg(this, "你下载列表的下载数量不能大于设置里的下载数量");
			return;
		}
		File file = Const.createFile(vodieName);
		if (file == null) {
			Toast.makeText(this, "添加视频失败！", Toast.LENGTH_LONG).show();
			return;
		}
		Downloader downloader;
		// "CC" uses the first stored app id and key and "CC2" the second; the type check above
		// leaves only these two.
		if (videoType.equals("CC"))
			downloader = new Downloader(voideoUrl, SharePrefUtil.getString(Address.CCAPPID), SharePrefUtil.getString(Address.CCAPPKEY));
		else
			downloader = new Downloader(voideoUrl, SharePrefUtil.getString(Address.CCAPPID2), SharePrefUtil.getString(Address.CCAPPKEY2));
		downloader.setFile(file);
		// Kept under the video name, the same key DownloadActivity later uses to remove it.
		Const.set(vodieName, downloader);
		DataSet.addDownloadInfo(new DownloadInfo(kpointId, courseId, file.toString(), videoType, voideoUrl, vodieName,
				0, null, 100, new Date()));
		DataSet.saveData();
		// DownloadActivity sets Const.binder when it binds; while it is null this branch starts
		// the service directly.
		if (Const.binder != null && !Const.binder.isStop()) {
			// 正在下载别的视频，这个视频排队等待
			sendBroadcast(new Intent("demo.service.downloading"));
		} else {
			Intent intent_down = new Intent(this, DownloadServices.class);
			intent_down.putExtra("title", vodieName);
			intent_down.putExtra("path", file.getPath());
			intent_down.putExtra("videoType", videoType);
			startService(intent_down);
		}
		// Redraws so the tapped row shows its DataSet status instead of the download label.
		adapter.notifyDataSetChanged();
		ShowUtils.showMsg(this, "已将视频加入离线下载,请前往查看!");
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.notifyDataSetChanged();
		}
	}
}
