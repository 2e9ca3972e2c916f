/*
 * Shows the current user's study task groups in a list and sends taps on to two other screens.
 * Each time the screen resumes, getTask posts the stored user id to the task-group list endpoint.
 * A successful, non-empty reply goes to initTaskData, which saves the list in the data field and
 * binds it through an inline adapter. Both the row click listener and each row's description
 * button read that same list: a non-expired group opens TaskCardActivity, and the description
 * button opens TaskDetailActivity2 with the whole task.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.TaskEntity;
import com.talneren.kuaixun.entity.TaskEntity.Task;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.SystemBarTintManager;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TaskActivity extends Activity {

	private ListView lv_task;
	private List<Task> data;
	private ProgressDialog mDialog;

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here, not only in onCreate, means the list and each row's status are fetched
		// again whenever the user comes back from a task screen.
		getTask();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the default
		// status bar; the tint colour here has an alpha of zero, which makes it fully transparent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));
		}
		// The screen registers with the application here and is removed again in onDestroy, so the
		// two calls must stay paired.
		DemoApplication.app.addStack(this);
		lv_task = (ListView) findViewById(R.id.lv_task);
		mDialog = new ProgressDialog(this);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_task.setOnItemClickListener(new TaskItemClickListener());
	}

	@Override
	protected void onDestroy() {
		DemoApplication.app.removeStack(this);
		super.onDestroy();
	}

	public void getTask() {
		// Both callbacks close this dialog, so every way out of the request dismisses it.
		Constant.showProgressDialog(mDialog);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", "" + SharePrefUtil.getInt(Address.USER_ID));
		params.addBodyParameter("status", "10");
		MyHttpUtils2.send(TaskActivity.this, Address.HOST + "webapp/studytaskgroup/list", params, new MyResponse() {
			@Override
			public void onSuccessful(String response) {
				Constant.exitProgressDialog(mDialog);
				TaskEntity taskEntity = JsonUtil.getJsonData(response, TaskEntity.class);
				if (taskEntity.success) {
					// An empty or missing list only shows a message; any adapter set by an earlier
					// load stays in place.
					if (taskEntity.entity == null || taskEntity.entity.size() == 0) {
						ShowUtils.showMsg(TaskActivity.this, "当前没有任务");
					} else {
						List<Task> tasks = taskEntity.entity;
						initTaskData(tasks);
					}
				} else {
					ShowUtils.showMsg(TaskActivity.this, taskEntity.message);
				}
			}

			@Override
			public void onFailed(String exception) {
				Constant.exitProgressDialog(mDialog);
				ShowUtils.showMsg(TaskActivity.this, "请检测网络状态");
			}
		});
	}

	public void initTaskData(final List<Task> data) {
		// The list is kept in the field so TaskItemClickListener can look rows up by position; the
		// adapter reads the final parameter, which is the same list.
		this.data = data;
		lv_task.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return data.size();
			}

			@Override
			public Object getItem(int position) {
				return data.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// A new row is inflated only when the list has no recycled view to give, and its
				// child views are cached in the tag so later binds skip the lookups.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(TaskActivity.this).inflate(R.layout.item_task2, parent, false);
					holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
					holder.tv_task_time = (TextView) convertView.findViewById(R.id.tv_task_time);
					holder.tv_task_num = (TextView) convertView.findViewById(R.id.tv_task_num);
					holder.description = (Button) convertView.findViewById(R.id.btn_description);
					holder.status = (Button) convertView.findViewById(R.id.btn_task_status);
					holder.imageView = (ImageView) convertView.findViewById(R.id.iv_task_bg);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// endDate is parsed with the full date-time pattern and printed with the date-only
				// one, so the hours, minutes and seconds are dropped; a string that fails to parse
				// leaves time null and the time view blank.
				String lastTime = data.get(position).endDate;
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = null;
				try {
					date = format.parse(lastTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				SimpleDateFormat format_simple = new SimpleDateFormat("yyyy-MM-dd");
				String time = null;
				if (date != null) {
					time = format_simple.format(date);
				}
				BitmapUtils bitmapUtils = new BitmapUtils(TaskActivity.this);
				bitmapUtils.display(holder.imageView, Address.IMAGE_NET + data.get(position).logo);
				holder.tv_task_name.setText(data.get(position).taskName);
				holder.tv_task_time.setText(time);
				holder.tv_task_num.setText(data.get(position).passCount + "张");
				// Status -1 overrides the scan flag. Otherwise isScan 0 gives level 2, and isScan
				// 1 maps status 0 or 1 to level 3 and status 2 to level 4; setLevel sets that
				// level on the button's background drawable.
				if (data.get(position).status == -1) {
					holder.status.setText("已过期");
					holder.status.getBackground().setLevel(1);
				} else {
					if (data.get(position).isScan == 0) {
						holder.status.setText("新任务");
						holder.status.getBackground().setLevel(2);
					} else if (data.get(position).isScan == 1) {
						switch (data.get(position).status) {
							case 0:
								holder.status.setText("进行中");
								holder.status.getBackground().setLevel(3);
								break;
							case 1:
								holder.status.setText("进行中");
								holder.status.getBackground().setLevel(3);
								break;
							case 2:
								holder.status.setText("已完成");
								holder.status.getBackground().setLevel(4);
								break;
						}
					}
				}
				// A fresh listener is attached on every bind, so a recycled row opens the task at
				// its current position and not the one it was first built for.
				holder.description.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TaskActivity.this, TaskDetailActivity2.class);
						// The cast needs Task to implement Serializable, or it throws
						// ClassCastException when the button is tapped.
						intent.putExtra("task", (Serializable) data.get(position));
						startActivity(intent);
					}
				});
				return convertView;
			}

			class ViewHolder {
				TextView tv_task_name;
				TextView tv_task_time;
				TextView tv_task_num;
				Button description;
				Button status;
				ImageView imageView;
			}
		});
	}
	@SuppressLint("InlinedApi")
	public void setTranslucentStatus(boolean on) {
		Window w = getWindow();
		WindowManager.LayoutParams winParams = w.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		w.setAttributes(winParams);
	}

	private class TaskItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// data stays null until the first successful load, so taps before then do nothing.
			if (data != null) {
				if (data.get(position).status == -1) {
					ShowUtils.showMsg(TaskActivity.this,"任务已过期");
				} else {
					Intent intent = new Intent(TaskActivity.this, TaskCardActivity.class);
					// TaskCardActivity reads this extra with getIntExtra and a default of 0, so
					// the id only gets through if it is put as an int.
					intent.putExtra("taskGroupId", data.get(position).taskGroupId);
					intent.putExtra("taskName",data.get(position).taskName);
					startActivity(intent);
				}
			}
		}
	}
}
