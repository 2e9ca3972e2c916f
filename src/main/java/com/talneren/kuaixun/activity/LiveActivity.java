/*
 * Loads live courses from the server and lists them with dates, times and a live status. A VIEW
 * deep link supplies `uid`, `token` and `timestamp` in its query, which `LoginDialog` uses before
 * loading. Loading also starts directly when the stored login flag is set. `getData` parses the
 * course array in its success callback and builds `list` (one map per course) and `aList`
 * (consecutive same-day entries reduced to one). Both go to `LiveListAdapter`, and the view
 * scrolls to the first entry of the current month. Status compares a course's start and end times
 * with the current time in epoch seconds.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.LiveListAdapter;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.LiveCourse;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.LoginDialog;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.SystemBarTintManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends Activity {

	/**
	 * One map per course with keys week, year, month, day, hour, url, title, liveId and status; it
	 * is the first argument to the adapter.
	 */
	private List<Map<String,String>> list = new ArrayList<Map<String,String>>();
	// 直播课程
	private List<LiveCourse> courses;
	/**
	 * `mList` gets each course's month and `getMonth` then collapses adjacent repeats; `dayList`
	 * gets each course's day.
	 */
	private List<String> mList = new LinkedList<String>();
	private List<String> dayList = new LinkedList<String>();
	private LiveListAdapter mAdapter;
	/**
	 * Same fields as `list` but keyed "id", with adjacent same-month-and-day entries removed by
	 * `getDatas`; `getPosition` searches it.
	 */
	private List<Map<String,String>> aList = new ArrayList<Map<String,String>>();
	private ListView mListView;
	private ProgressDialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature request follows `super.onCreate` but still precedes `setContentView`, which
		// is the order Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_live);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {    //需要将状态栏设置为透明
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));
		}
		
		DemoApplication.app.addStack(this);
		
		Intent intent = getIntent();
		String action = intent.getAction();
	 
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			if (uri != null) {
				String query = uri.getQuery();
				// Pairs are split on "&" and then on the first "=" only, so "token=a=b" gives
				// token → "a=b", and pairs without "=" are dropped.
				String[] q = query != null ? query.split("&") : new String[0];

				Map<String, String> queryMap = new HashMap<String, String>();

				for (String s : q) {
					String[] v = s.split("=", 2);
					if (v.length == 2) {
						queryMap.put(v[0], v[1]);
					}
				}

				final LoginDialog loginDialog = new LoginDialog(this);
				loginDialog
						.setOnloginSucceedListener(new LoginDialog.OnLoginSucceedListener() {
							@Override
							public void onSucceed() {
								initView();
							}
						});
				// Absent keys reach `show` as null; `initView` runs only after login succeeds.
				loginDialog.show(queryMap.get("uid"), queryMap.get("token"),
						queryMap.get("timestamp"));

			} else {
				// The dialog cannot be cancelled, so OK is the only way out and it closes the
				// activity.
				new AlertDialog.Builder(this).setMessage("跳转链接异常")
						.setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
								finish();
							}
						}).create().show();
			}

		}
		
		// This check runs whether or not the deep-link branch ran.
		if (SharePrefUtil.getBoolean(Address.LOGIN)) {
			initView();
		}
	}
	
	@Override
	protected void onDestroy() {
		DemoApplication.app.removeStack(this);

		super.onDestroy();
	}
	
	private void initView(){
		ImageView backImage = (ImageView) findViewById(R.id.live_allCourse_back);
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDialog = new ProgressDialog(this);
		
		mListView = (ListView) findViewById(R.id.lv_live_list);
		// Both network callbacks close this dialog.
		Constant.showProgressDialog(mDialog);
		// Subject 0 is sent in the URL query and the stored user id in the body.
		getData(0);
	}
	
	private void getData(int subjectId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId",
				String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
		MyHttpUtils2.send(this, Address.HOST + "webapp/showlivelist2"
				+ "?subjectId=" + subjectId, params, new MyResponse() {

			@Override
			public void onSuccessful(String response) {
				Constant.exitProgressDialog(mDialog);
				try {
					JSONObject jsonObject = new JSONObject(response);
					boolean mSuccess = jsonObject.getBoolean("success");
					if (mSuccess) {
						JSONObject mObject = jsonObject.getJSONObject("entity");
						JSONArray mArray = mObject
								.getJSONArray("vedioLiveList");
						// Entries that fastjson parses to null are skipped.
						courses = new ArrayList<LiveCourse>();
						for (int i = 0; i < mArray.length(); i++) {
							LiveCourse course = JSON.parseObject(mArray.get(i)
									.toString(), LiveCourse.class);
							if (course != null) {
								courses.add(course);
							}
						}

						// Both builders append to their lists without clearing them, and
						// `getPosition` needs `aList` filled first.
						getMonthData();
						getMonthDatas();
						mAdapter = new LiveListAdapter(list,
								getApplicationContext(), aList);
						mListView.setAdapter(mAdapter);
						mListView.setSelection(getPosition());
					} else {
						ShowUtils.showMsg(LiveActivity.this, jsonObject
								.getString("message"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed(String exception) {
				Constant.exitProgressDialog(mDialog);
				ShowUtils.showMsg(LiveActivity.this, "获取数据失败:(");
			}
		});
	}
	
	/**
	 * `Time.month` is zero-based, so March is read as 2 and returned as 3.
	 */
	public int getCurMonth(){
		Time time=new Time("GMT+8");      
		time.setToNow();                  
		int month=time.month;             
		month++;
		return month;
	}
	
	public int getCurYear(){
		Time time=new Time("GMT+8");      
		time.setToNow();                  
		int year=time.year;  
		return year;
	}
	
	/**
	 * Returns the first `aList` index whose year and month match now, or 0 when none does; "03"
	 * parses to 3, so zero padding does not matter.
	 */
	public int getPosition(){
		int position = 0;
		for (int i = 0; i < aList.size(); i++) {
			if (Integer.parseInt(aList.get(i).get("year"))==(getCurYear())&&Integer.parseInt(aList.get(i).get("month"))==(getCurMonth())) {
				position = i;
				break;
			}
		}
		return position;
	}
	
	/** 获取月份list */
	public void getMonthData() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		for (int i = 0; i < courses.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			try {

				// On a parse failure the "week" key is simply left out, and the fixed-position
				// substrings below still run.
				String week = getWeekOfDate(format.parse(courses.get(i).liveTime));

				map.put("week", week);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// `liveTime` is read as "yyyy-MM-dd HH:mm:ss": characters 0–3 give the year, 5–6 the
			// month, 8–9 the day and 11–15 "HH:mm".
			map.put("year", courses.get(i).liveTime.substring(0, 4));
			map.put("month", courses.get(i).liveTime.substring(5, 7));
			map.put("day", courses.get(i).liveTime.substring(8, 10));
			map.put("hour", courses.get(i).liveTime.substring(11, 16));
			map.put("url", courses.get(i).code);
			map.put("title", courses.get(i).title);
			map.put("liveId", String.valueOf(courses.get(i).id));
			// Checks run in order: ended if the end time has passed, else live if the start time
			// has passed, else not started.
			if (Long.parseLong(getTime(courses.get(i).endTime)) < System
					.currentTimeMillis() / 1000) {
				map.put("status", "已结束");
			} else if (Long.parseLong(getTime(courses.get(i).liveTime)) < System
					.currentTimeMillis() / 1000) {
				map.put("status", "直播中");
			} else {
				map.put("status", "未开始");
			}
			list.add(map);
		}
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			mList.add(map.get("month"));
		}

		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			dayList.add(map.get("day"));
		}

		// Runs only after `mList` holds every course's month.
		getMonth();
	}

	/** 获取数据 */
	public void getMonthDatas() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		for (int i = 0; i < courses.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			try {

				String week = getWeekOfDate(format.parse(courses.get(i).liveTime));

				map.put("week", week);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			map.put("year", courses.get(i).liveTime.substring(0, 4));
			map.put("month", courses.get(i).liveTime.substring(5, 7));
			map.put("day", courses.get(i).liveTime.substring(8, 10));
			map.put("hour", courses.get(i).liveTime.substring(11, 16));
			map.put("url", courses.get(i).code);
			map.put("title", courses.get(i).title);
			map.put("id", String.valueOf(courses.get(i).id));
			if (Long.parseLong(getTime(courses.get(i).endTime)) < System
					.currentTimeMillis() / 1000) {
				map.put("status", "已结束");
			} else if (Long.parseLong(getTime(courses.get(i).liveTime)) < System
					.currentTimeMillis() / 1000) {
				map.put("status", "直播中");
			} else {
				map.put("status", "未开始");
			}
			aList.add(map);
		}
		getDatas();
	}

	/** 去掉重复的月份 */
	private void getMonth() {
		// On each adjacent equal pair it drops the earlier entry and recurses to rescan; months
		// 03, 03, 04 become 03, 04. Only neighbours merge, so input must be date-ordered to group.
		for (int i = 1; i < mList.size(); i++) {
			if (mList.get(i).equals(mList.get(i - 1))) {
				mList.remove(i - 1);
				getMonth();
			}
		}
	}

	/** 去掉重复的数据 */
	private void getDatas() {

		// Keeps the first of each adjacent run with equal month and day and drops the later ones.
		// Year is not compared.
		for (int i = 1; i < aList.size(); i++) {
			if (aList.get(i).get("month").equals(aList.get(i - 1).get("month"))
					&& aList.get(i).get("day")
							.equals(aList.get(i - 1).get("day"))) {
				aList.remove(i);
				getDatas();
				
			}
		}
	}
	
	/**
	 * Cuts the millisecond string to its first 10 characters, which for a 13-digit value equals
	 * dividing by 1000. Returns null if the text does not match the pattern.
	 */
	public static String getTime(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			String millis = String.valueOf(l);
			re_time = millis.substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}

	/** 获得指定日期的星期 */
	public static String getWeekOfDate(Date date) {
		String[] weekDaysName = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
				"星期六" };
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// `DAY_OF_WEEK` runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the
		// Sunday-first name array.
		int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return weekDaysName[intWeek];

	}

	/**
	 * Same flag toggle as the course activity: OR sets the bit, AND with its complement clears it.
	 */
	@SuppressLint("InlinedApi")
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
