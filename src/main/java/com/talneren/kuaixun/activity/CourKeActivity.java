/*
 * Shows the list of courses the server returns for one course, and on a tap replaces itself with
 * the video screen for the chosen entry. onCreate reads courseId from the intent and creates the
 * progress dialog, then initView starts the request, so the dialog must exist before initView
 * runs. Each course in the response is flattened into a map of string fields for
 * CorrelationCourseAdapter.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.CorrelationCourseAdapter;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourKeActivity extends Activity {
	private int courseId;
	private ListView curriclist;
	private List<Map<String,String>> list = new ArrayList<Map<String,String>>();
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加入栈中
		DemoApplication.app.addStack(this);
		// Defaults to 0 when the intent has no courseId extra.
		courseId=getIntent().getIntExtra("courseId", 0);
		dialog = new ProgressDialog(this);
		setContentView(R.layout.activity_courke);
		initView();
	}
	
	@Override
	protected void onDestroy() {
		DemoApplication.app.removeStack(this);
		super.onDestroy();
	}
	
	private void getData() {
		Constant.showProgressDialog(dialog);
		RequestParams params = new RequestParams();
		params.addBodyParameter("courseId", courseId+"");
		// The signed-in user's id from shared preferences is sent along with the course id.
		params.addBodyParameter("userId", SharePrefUtil.getInt(Address.USER_ID)+"");
		MyHttpUtils2.send(CourKeActivity.this, Address.HOST+"webapp/showcourseinfo", params, new MyResponse() {
			
			@Override
			public void onSuccessful(String response) {
				// The dialog is closed before parsing, so a parse failure does not leave it
				// showing.
				Constant.exitProgressDialog(dialog);
				try {
					JSONObject object = new JSONObject(response);
					boolean success = object.getBoolean("success");
					if (success) {
						JSONObject jsonObject = object.getJSONObject("entity");
						JSONArray array=jsonObject.getJSONArray("courseList");
						for (int i = 0; i < array.length(); i++) {
							Map<String, String> map = new HashMap<String,String>();
							JSONObject courseObject = array.getJSONObject(i);
							map.put("title", courseObject.getString("title"));
							map.put("subjectId", courseObject.getString("subjectId"));
							map.put("logo", courseObject.getString("logo"));
							map.put("freeurl", courseObject.getString("freeurl"));
							map.put("id", courseObject.getString("id"));
							map.put("name", courseObject.getString("name"));
							map.put("viewcount", courseObject.getString("viewcount"));
							map.put("validStudyCount", courseObject.getString("validStudyCount"));
							list.add(map);
						}
						
					}
					// The adapter is set even when success is false. It then shows whatever list
					// holds, which is empty on a first load.
					CorrelationCourseAdapter adapter = new CorrelationCourseAdapter(CourKeActivity.this, list);
					curriclist.setAdapter(adapter);
					/**
					 * 点击事件课程详情页面
					 */
					curriclist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent();
							intent.setClass(CourKeActivity.this,PlayVideoActivity.class);
							// Both ids are sent as ints. Integer.parseInt throws
							// NumberFormatException if a stored value is not a plain integer.
							intent.putExtra("courseId", Integer.parseInt(list.get(position).get("id")));
							intent.putExtra("subjectId", Integer.parseInt(list.get(position).get("subjectId")));						
							// This screen is closed before the video screen starts, so going back
							// from the video does not return here.
							CourKeActivity.this.finish();
							startActivity(intent);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailed(String exception) {
				Constant.exitProgressDialog(dialog);
			}
		});
	}
	
	public void initView(){
		curriclist=(ListView) findViewById(R.id.curriclist);
		getData();
	}

}
