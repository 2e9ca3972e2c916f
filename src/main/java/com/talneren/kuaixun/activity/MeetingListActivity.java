/*
 * Fetches the user's meetings and turns each one into a string map for its row. It also builds a
 * second list with one entry per calendar day, then hands both lists to MeetingListAdapter. On a
 * success response getData fills meetings, getMonthData builds list, and getMonthDatas builds and
 * de-duplicates aList; both methods read meetings, so they must run after it is filled. The list
 * then scrolls to the first day of the current month. A JSON error in any meeting abandons the
 * whole build, so no adapter is set.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.MeetingListAdapter;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议列表：按天分组，每天下列出当天的会议，点击会议进入MeetingActivity
 */
public class MeetingListActivity extends Activity {

	// 会议（服务器返回的顺序，按开始时间排好）
	private List<JSONObject> meetings;
	// 每个会议一条：hour、topic、userId、token、userName、meetNum、id 以及 month、day
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	// 每天一条：year、month、day、week
	private List<Map<String, String>> aList = new ArrayList<Map<String, String>>();
	private MeetingListAdapter mAdapter;
	private ListView mListView;
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_meeting_list);
		DemoApplication.app.addStack(this);

		LinearLayout back = (LinearLayout) findViewById(R.id.ll_meeting_list_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.lv_meeting_list);
		mDialog = new ProgressDialog(this);
		// Shown before the request and closed first thing in both callbacks.
		Constant.showProgressDialog(mDialog);
		getData();
	}

	@Override
	protected void onDestroy() {
		DemoApplication.app.removeStack(this);
		super.onDestroy();
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId",
				String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
		MyHttpUtils2.send(this, Address.HOST + "webapp/zhumu/meetinglist", params, new MyResponse() {

			@Override
			public void onSuccessful(String response) {
				Constant.exitProgressDialog(mDialog);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getBoolean("success")) {
						JSONArray mArray = jsonObject.getJSONObject("entity").getJSONArray("meetingList");
						// Both lists are only appended to, and the request runs once per onCreate,
						// so each meeting appears once.
						meetings = new ArrayList<JSONObject>();
						for (int i = 0; i < mArray.length(); i++) {
							meetings.add(mArray.getJSONObject(i));
						}
						getMonthData();
						getMonthDatas();
						// 传入Activity本身，会议条目用它打开MeetingActivity
						mAdapter = new MeetingListAdapter(MeetingListActivity.this, aList, list);
						mListView.setAdapter(mAdapter);
						mListView.setSelection(getPosition());
					} else {
						ShowUtils.showMsg(MeetingListActivity.this, jsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String exception) {
				Constant.exitProgressDialog(mDialog);
				ShowUtils.showMsg(MeetingListActivity.this, "获取数据失败:(");
			}
		});
	}

	/** 定位到本月的第一天 */
	public int getPosition() {
		// Formats the current year and month as yyyyMM and compares it with each day's year and
		// month joined in the same form. The first match wins, and 0 is returned when none matches
		// or the list is empty.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
		String now = format.format(new Date());
		for (int i = 0; i < aList.size(); i++) {
			if ((aList.get(i).get("year") + aList.get(i).get("month")).equals(now)) {
				return i;
			}
		}
		return 0;
	}

	/** 获取会议list */
	public void getMonthData() throws JSONException {
		for (int i = 0; i < meetings.size(); i++) {
			JSONObject meeting = meetings.get(i);
			// startTime has the form yyyy-MM-dd HH:mm:ss, so substring(5,7) is MM, (8,10) is dd
			// and (11,16) is HH:mm.
			String startTime = meeting.getString("startTime");
			Map<String, String> map = new HashMap<String, String>();
			map.put("month", startTime.substring(5, 7));
			map.put("day", startTime.substring(8, 10));
			map.put("hour", startTime.substring(11, 16));
			map.put("topic", meeting.getString("topic"));
			// Every field is read with getString, so a missing key throws JSONException, and the
			// caller's catch abandons the whole list.
			map.put("userId", meeting.getString("userId"));
			map.put("token", meeting.getString("token"));
			map.put("userName", meeting.getString("userName"));
			map.put("meetNum", meeting.getString("meetNum"));
			map.put("id", meeting.getString("id"));
			list.add(map);
		}
	}

	/** 获取日期list */
	public void getMonthDatas() throws JSONException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (int i = 0; i < meetings.size(); i++) {
			String startTime = meetings.get(i).getString("startTime");
			Map<String, String> map = new HashMap<String, String>();
			try {
				// The week label is only added when startTime parses. On ParseException the map
				// has no week key but is still added.
				map.put("week", LiveActivity.getWeekOfDate(format.parse(startTime)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			map.put("year", startTime.substring(0, 4));
			map.put("month", startTime.substring(5, 7));
			map.put("day", startTime.substring(8, 10));
			aList.add(map);
		}
		getDatas();
	}

	/** 去掉重复的日期 */
	private void getDatas() {
		// Walks from the end so that removing index i never shifts an entry still to be visited.
		// Only neighbouring entries are compared, so this relies on meetings arriving sorted.
		// Example: days 08, 08, 09 keep index 2, then drop index 1, leaving 08, 09.
		for (int i = aList.size() - 1; i > 0; i--) {
			if (aList.get(i).get("month").equals(aList.get(i - 1).get("month"))
					&& aList.get(i).get("day").equals(aList.get(i - 1).get("day"))) {
				aList.remove(i);
			}
		}
	}
}
