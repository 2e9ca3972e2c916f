/*
 * Lists the current user's study-task groups from the server and opens a task card for the one
 * tapped. onCreate binds the views, sets the item listener, gives AllTaskAdapter an empty list and
 * calls getTask. getTask posts userId and status -1; on success it passes the returned list to
 * adapter.addAll. Tapping a task with status -1 shows an expired message; any other task opens
 * TaskCardActivity with its taskGroupId and taskName.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.AllTaskAdapter;
import com.talneren.kuaixun.entity.TaskEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有任务列表
 *
 */
public class AllTaskListActivity extends Activity {
	// 返回按钮
	private LinearLayout ll_back;
	// 任务列表
	private ListView lv_task;
	// 任务适配器
	private AllTaskAdapter adapter;
	// 任务对象
	private List<TaskEntity.Task> tasks;
	// 加载对话框
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_task_list);

		// 获取控件id
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		lv_task = (ListView) findViewById(R.id.lv_task);

		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AllTaskListActivity.this.finish();
			}
		});
		
		lv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// tasks is non-null once onCreate has run; after a successful load it refers to
				// the server's list, which the click indexes by position.
				if (tasks != null) {
					// A task with status -1 is reported as expired and not opened.
					if(tasks.get(position).status==-1){
						ShowUtils.showMsg(AllTaskListActivity.this, "任务已过期");
					}else{
						Intent intent=new Intent(AllTaskListActivity.this,TaskCardActivity.class);
						intent.putExtra("taskGroupId", tasks.get(position).taskGroupId);
						intent.putExtra("taskName", tasks.get(position).taskName);
						startActivity(intent);
					}
				}
			}
		});
		/*
		 * 初始化相关数据
		 */
		tasks = new ArrayList<TaskEntity.Task>();
		// The adapter is attached before any data arrives, so the list starts empty until getTask
		// succeeds.
		adapter = new AllTaskAdapter(AllTaskListActivity.this, tasks);
		lv_task.setAdapter(adapter);
		progressDialog = new ProgressDialog(AllTaskListActivity.this);
		// 联网获取数据
		getTask();
	}

	/*
	 * 获取任务列表
	 */
	public void getTask() {
		Constant.showProgressDialog(progressDialog);
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("userId", SharePrefUtil.getInt(Address.USER_ID)+ "");
		// Sends status -1 as the string "-1".
		rp.addBodyParameter("status", -1+ "");
		MyHttpUtils2.send(AllTaskListActivity.this,Address.HOST + "webapp/studytaskgroup/list", rp, new MyResponse() {
			@Override
			public void onSuccessful(String response) {
				Constant.exitProgressDialog(progressDialog);
				TaskEntity taskEntity = JsonUtil.getJsonData(response,TaskEntity.class);
				if (taskEntity.success) {
					// A null entity and an empty entity both produce the "no tasks" message.
					if (taskEntity.entity != null && taskEntity.entity.size() != 0) {
						tasks = taskEntity.entity;
						adapter.addAll(tasks);
					} else {
						ShowUtils.showMsg(AllTaskListActivity.this, "当前没有任务");
					}
				} else {
					// When success is false, the server's own message is shown instead.
					ShowUtils.showMsg(AllTaskListActivity.this, taskEntity.message);
				}
			}
			@Override
			public void onFailed(String exception) {
				// The progress dialog is closed on failure as well as on success, so it never
				// stays on screen after a response.
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(AllTaskListActivity.this, "请检测网络状态");
			}
		});
	}
}
