/*
 * Shows a grid of mini-app tiles that the server enables for the current user, and opens the
 * matching screen when a tile is tapped. onCreate binds the views, then getData posts the saved
 * user id to the list endpoint. On a successful response, each flag equal to "1" appends a
 * drawable and a label to two parallel lists in a fixed order, and initData then builds the
 * adapter and click handlers. A tap finds its tile by drawable id, so the drawable list also
 * serves as the navigation key.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.MiniAppsEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.DensityUtil;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiniAppsActivity extends Activity {

	private LinearLayout llBack;
	private GridView mGridView;

	/**
	 * imgRes and iconNames are parallel lists: index i of one belongs with index i of the other,
	 * and both initData and the click handler rely on that pairing.
	 */
	private List<Integer> imgRes;
	private List<String> iconNames;
	/**
	 * Kept after parsing so the click handler can read the web URLs at tap time.
	 */
	private MiniAppsEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mini_apps);
		StatusBarUtils.setTranslucentStatus(this, true);
		initView();
		getData();
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.gv_mini_apps);
		llBack = (LinearLayout) findViewById(R.id.ll_back);
	}

	private void getData() {
		imgRes = new ArrayList<Integer>();
		iconNames = new ArrayList<String>();
		RequestParams params = new RequestParams();
		// The user id is read from shared preferences and sent as a string form field.
		params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
		MyHttpUtils2.send(this, Address.HOST + "webapp/getSmallProcedureList", params, new MyResponse() {

			@Override
			public void onSuccessful(String response) {
				// When isSuccess() is false, nothing is added and initData is never called, so the
				// grid stays empty.
				entity = JsonUtil.jsonToObj(response, MiniAppsEntity.class);
				if (entity.isSuccess()) {
					// The order of these checks sets the tile order. For example, if exam and live
					// are "1" and the rest are "0", exam lands at position 0 and live at position
					// 1.
					if (entity.getEntity().getMiniprogram().getExam().equals("1")) {
						imgRes.add(R.drawable.icon_exam);
						iconNames.add("考试");
					}
					if (entity.getEntity().getMiniprogram().getQuestionnaire().equals("1")) {
						imgRes.add(R.drawable.icon_question_naire);
						iconNames.add("问卷");
					}
					if (entity.getEntity().getMiniprogram().getLive().equals("1")) {
						imgRes.add(R.drawable.icon_live);
						iconNames.add("直播");
					}
					if (entity.getEntity().getMiniprogram().getMeeting().equals("1")) {
						imgRes.add(R.drawable.icon_meeting);
						iconNames.add("会议");
					}
					// This tile, like the evaluation tile below, needs both its mini-program flag
					// and a separate view-auth flag to be "1".
					if (entity.getEntity().getMiniprogram().getXinrenxinshi().equals("1") && entity.getEntity().getXinrxsViewAuth().equals("1")) {
						imgRes.add(R.drawable.icon_xinren);
						iconNames.add("薪人薪事");
					}
					if (entity.getEntity().getMiniprogram().getEvaluation().equals("1") && entity.getEntity().getEvaluationViewAuth().equals("1")) {
						imgRes.add(R.drawable.icon_review);
						iconNames.add("测评");
					}
					// Runs only after both lists are filled, so the adapter sees the final set of
					// tiles.
					initData();
				}
			}

			// On failure the grid is left without an adapter.
			@Override
			public void onFailed(String exception) {

			}
		});
	}

	private void initData() {
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		// Merges the parallel lists into maps keyed "icon" and "name". SimpleAdapter binds these
		// keys to iv_icon and tv_name by matching array positions.
		for (int i = 0; i < imgRes.size(); i++) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("icon", imgRes.get(i));
			data.put("name", iconNames.get(i));
			datas.add(data);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, datas, R.layout.item_mini_apps, new String[] { "icon", "name" },
				new int[] { R.id.iv_icon, R.id.tv_name });
		mGridView.setAdapter(adapter);
		// The 30dp spacing is converted to pixels for the current screen density.
		mGridView.setHorizontalSpacing(DensityUtil.dp2px(this, 30));
		mGridView.setVerticalSpacing(DensityUtil.dp2px(this, 30));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Switches on the drawable id rather than the position, because a tile's position
				// shifts with whichever flags are on.
				switch (imgRes.get(position)) {
				case R.drawable.icon_exam:// 考试
					intent.setClass(MiniAppsActivity.this, ExamActivity.class);
					break;
				case R.drawable.icon_live:// 直播
					intent.setClass(MiniAppsActivity.this, LiveActivity.class);
					break;
				case R.drawable.icon_meeting:// 会议
					intent.setClass(MiniAppsActivity.this, MeetingListActivity.class);
					break;
				case R.drawable.icon_question_naire:// 问卷
					intent.setClass(MiniAppsActivity.this, QuestionNaireActivity.class);
					break;
				case R.drawable.icon_review:// 测评
					intent.setClass(MiniAppsActivity.this, WebActivity.class);
					// Web tiles pass the URL and a title to WebActivity. The URL comes from the
					// stored response entity.
					intent.putExtra("url", entity.getEntity().getMiniprogram().getEvaluation_url());
					intent.putExtra("title", "测评");
					break;
				case R.drawable.icon_xinren:// 薪人薪事
					intent.setClass(MiniAppsActivity.this, WebActivity.class);
					intent.putExtra("url", entity.getEntity().getMiniprogram().getXinrenxinshiapp_url());
					intent.putExtra("title", "薪人薪事");
					break;
				}
				startActivity(intent);
			}
		});
		// The back handler is attached here, so it exists only after a successful response.
		llBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
