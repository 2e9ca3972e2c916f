/*
 * Shows one pass of a study task group and keeps the learner's progress through it up to date.
 * Each time the screen resumes, getTaskDetail posts the group id and the stored user id to the
 * server. A successful response fills three lists: courses, documents and papers. Each row's
 * button opens the matching study, document or exam screen. An upload section appears when the
 * response asks for one. A JSON snapshot of the group record is kept in shared preferences under
 * Address.TASK_STATUS: the first response saves it, later responses compare pass numbers against
 * it to announce moving on, and finish() clears it.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.TaskDetail;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.SystemBarTintManager;

import java.util.List;

/**
 * 学习任务详情
 */
public class TaskDetailActivity extends Activity {

	private TextView tv_title;
	private ListView lv_task_course;
	private ListView lv_task_library;
	private ListView lv_task_paper;
	/**
	 * Read once from the intent in onCreate, with -1 if the extra is missing, and sent again on
	 * every resume.
	 */
	private int taskGroupId;
	private LinearLayout ll_upload;
	private TextView tv_button;
	private TextView tv_status;
	/**
	 * Kept so the title can be rebuilt and the server messages can name the task after a response
	 * arrives.
	 */
	private String title;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail);

		// The translucent status flag only exists from API 19 onward, so older devices keep the
		// default status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(Color.parseColor("#00000000")); // 通知栏所需颜色
		}
		// Paired with removeStack in onDestroy, so the application-wide stack holds this activity
		// only while it is alive.
		DemoApplication.app.addStack(this);
		mProgressDialog = new ProgressDialog(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_task_course = (ListView) findViewById(R.id.lv_task_course);
		lv_task_library = (ListView) findViewById(R.id.lv_task_library);
		lv_task_paper = (ListView) findViewById(R.id.lv_task_paper);
		ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
		tv_button = (TextView) findViewById(R.id.tv_button);
		tv_status = (TextView) findViewById(R.id.tv_status);

		// 设置标题
		title = getIntent().getStringExtra("title");
		// The title combines the task name with the pass number, for example "Math" and pass 3
		// give "Math-第3关"; a missing extra shows pass -1.
		int passIndex = getIntent().getIntExtra("passIndex", -1);
		tv_title.setText(title + "-第" + passIndex + "关");
		// 获取学习任务ID
		taskGroupId = getIntent().getIntExtra("taskGroupId", -1);
		// 返回键响应事件
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		DemoApplication.app.removeStack(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume rather than onCreate means that returning from a video, document,
		// exam or upload screen reloads the statuses and can set off the next-pass check.
		getTaskDetail(taskGroupId);
	}

	/**
	 * 获取学习任务详情
	 *
	 */
	public void getTaskDetail(int taskGroupId) {
		// The dialog shown here is dismissed in both onSuccessful and onFailed, so either outcome
		// closes it.
		Constant.showProgressDialog(mProgressDialog);
		RequestParams params = new RequestParams();
		params.addBodyParameter("taskGroupId", taskGroupId + "");
		// The user id is read from shared preferences and sent as text, next to the group id
		// passed in by onResume.
		params.addBodyParameter("userId", SharePrefUtil.getInt(Address.USER_ID) + "");
		MyHttpUtils2.send(this, Address.HOST + "webapp/studytaskgroup/toselectinfo", params,
				new MyResponse() {
					@Override
					public void onSuccessful(String response) {
						Constant.exitProgressDialog(mProgressDialog);
						final TaskDetail taskDetail = JsonUtil.getJsonData(response,
								TaskDetail.class);
						// A list missing from the response leaves its ListView with whatever
						// adapter it already had.
						if (taskDetail.success) {
							if (taskDetail.entity.courseLists != null) {
								setCourseData(taskDetail.entity.courseLists);
							}
							if (taskDetail.entity.libraryLists != null) {
								setLibraryData(taskDetail.entity.libraryLists);
							}
							if (taskDetail.entity.paperLists != null) {
								setPaperData(taskDetail.entity.paperLists);
							}
							// 需要上传时显示上传布局
							if (taskDetail.entity.needUpload.equals("1")) {
								ll_upload.setVisibility(View.VISIBLE);
								// If reading the upload id throws, the result is treated the same
								// as an id of 0: the button stays visible and the status reads not
								// completed.
								try {
									int uploadVedioId = taskDetail.entity.uploadVedioId;
									if (uploadVedioId != 0) {
										tv_button.setVisibility(View.GONE);
										tv_status.setText("完成状态:已完成");
									} else {
										tv_button.setVisibility(View.VISIBLE);
										tv_status.setText("完成状态:未完成");
									}
								} catch (Exception e) {
									tv_button.setVisibility(View.VISIBLE);
									tv_status.setText("完成状态:未完成");
								}
								tv_button.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												TaskDetailActivity.this,
												UploadVideoActivity.class);
										// The task id is read from the captured response only when
										// the button is clicked, so a later response with a new
										// listener replaces it.
										intent.putExtra("taskId", taskDetail.entity.taskGroupRecord.currentTaskId);
										startActivity(intent);
									}
								});
							}
							// 如果缓存里面对应的任务状态为null,增加对应的任务状态
							if (SharePrefUtil.getString(Address.TASK_STATUS) == null || SharePrefUtil.getString(Address.TASK_STATUS).trim().equals("")) {
								String str_record = new Gson().toJson(taskDetail.entity.taskGroupRecord);
								SharePrefUtil.putString(Address.TASK_STATUS, str_record);
								SharePrefUtil.commit();
							} else {
								String record = SharePrefUtil.getString(Address.TASK_STATUS);
								// 已有此对应的任务状态,比较当前的任务进行到第几关,如果到了下一关，直接提示进入下一关
								TaskDetail.TaskGroupRecord taskGroupRecord = new Gson().fromJson(record,
										TaskDetail.TaskGroupRecord.class);
								// 此任务中的所有任务都完成
								if (taskDetail.entity.taskGroupRecord.status == 2) {
									ShowUtils.showMsg(TaskDetailActivity.this, "恭喜您已经完成"+ title + "任务");
									finish();
								} else if (taskDetail.entity.taskGroupRecord.passIndex > taskGroupRecord.passIndex) {
									ShowUtils.showMsg(TaskDetailActivity.this,
											"恭喜您已通过"+ title + "任务的第"+taskGroupRecord.passIndex+"关,已自动进入下一关");
									tv_title.setText(title + "-第"+taskDetail.entity.taskGroupRecord.passIndex+"关");
									// 把下一关的任务重新存到缓存
									String str_record = new Gson().toJson(taskDetail.entity.taskGroupRecord);
									SharePrefUtil.putString(Address.TASK_STATUS,str_record);
									SharePrefUtil.commit();
								}
							}

						} else {
							// When success is false, the server's own message is shown and the
							// lists and upload section are left as they were.
							ShowUtils
									.showMsg(TaskDetailActivity.this, taskDetail.message);
						}
					}

					@Override
					public void onFailed(String exception) {
						// The failure text from the HTTP helper is shown as-is after the dialog
						// closes.
						Constant.exitProgressDialog(mProgressDialog);
						ShowUtils.showMsg(TaskDetailActivity.this, exception);
					}
				});
	}

	/**
	 * 给课程任务列表赋值
	 * 
	 * @param taskCourseLists
	 *            课程任务的集合
	 */
	public void setCourseData(final List<TaskDetail.TaskCourseLists> taskCourseLists) {
		// A new adapter over the given list is installed on every fetch, which replaces the rows
		// from the previous response.
		lv_task_course.setAdapter(new BaseAdapter() {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// Row views are inflated only when the ListView has none to recycle; a recycled
				// view brings back its holder through its tag.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(TaskDetailActivity.this).inflate(
							R.layout.item_task_detail, parent, false);
					holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
					holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
					holder.tv_button = (TextView) convertView.findViewById(R.id.tv_button);
					// 设置ViewHolder
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.tv_name.setText(taskCourseLists.get(position).name);
				holder.tv_type.setText("任务类型:课程");
				// The listener is set again on every bind, so a recycled row always opens the
				// course for its current position.
				final int thisPosition = position;
				// Only status 1 counts as completed, and then the button is hidden. Any other
				// value shows "去学习".
				if (taskCourseLists.get(position).status == 1) {
					holder.tv_status.setText("完成状态:已完成");
					holder.tv_button.setVisibility(View.GONE);
				} else {
					holder.tv_status.setText("完成状态:未完成");
					holder.tv_button.setVisibility(View.VISIBLE);
					holder.tv_button.setText("去学习");
					holder.tv_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(TaskDetailActivity.this, PlayVideoActivity.class);
							// PlayVideoActivity gets both the course id and its subject id.
							intent.putExtra("courseId", taskCourseLists.get(thisPosition).id);
							intent.putExtra("subjectId",
									taskCourseLists.get(thisPosition).subjectId);
							startActivity(intent);
						}
					});
				}
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				// Row ids are just positions, so they carry no link to server ids.
				return position;
			}

			@Override
			public Object getItem(int position) {
				return taskCourseLists.get(position);
			}

			@Override
			public int getCount() {
				return taskCourseLists.size();
			}

			class ViewHolder {
				TextView tv_name;
				TextView tv_type;
				TextView tv_status;
				TextView tv_button;
			}
		});
	}

	/**
	 * 给文档任务列表赋值
	 * 
	 * @param taskLibraryLists
	 *            文档任务的集合
	 */
	public void setLibraryData(final List<TaskDetail.TaskLibraryLists> taskLibraryLists) {
		lv_task_library.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(TaskDetailActivity.this).inflate(
							R.layout.item_task_detail, parent, false);
					holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
					holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
					holder.tv_button = (TextView) convertView.findViewById(R.id.tv_button);
					// 设置ViewHolder
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// This row binding works the same way as the course adapter, but its button opens
				// a PDF viewer.
				final int thisPosition = position;
				holder.tv_name.setText(taskLibraryLists.get(position).name);
				holder.tv_type.setText("任务类型:文档");
				if (taskLibraryLists.get(position).status == 1) {
					holder.tv_status.setText("完成状态:已完成");
					holder.tv_button.setVisibility(View.GONE);
				} else {
					holder.tv_status.setText("完成状态:未完成");
					holder.tv_button.setVisibility(View.VISIBLE);
					holder.tv_button.setText("去学习");
					// 点击查看对应的pdf文档
					holder.tv_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The document's view id, name and id are all read from the list item
							// at click time.
							String idocviewId = taskLibraryLists.get(thisPosition).idocviewId;
							String name = taskLibraryLists.get(thisPosition).name;
							Intent intent = new Intent();
							intent.putExtra("idocviewId", idocviewId);
							intent.putExtra("name", name);
							intent.putExtra("pdfId", taskLibraryLists.get(thisPosition).id);
							intent.setClass(TaskDetailActivity.this, PDFActivity.class);
							startActivity(intent);
						}
					});
				}
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return taskLibraryLists.get(position);
			}

			@Override
			public int getCount() {
				return taskLibraryLists.size();
			}

			class ViewHolder {
				TextView tv_name;
				TextView tv_type;
				TextView tv_status;
				TextView tv_button;
			}
		});
	}

	/**
	 * 给试卷任务列表赋值
	 * 
	 * @param taskPaperLists
	 *            试卷任务的集合
	 */
	public void setPaperData(final List<TaskDetail.TaskPaperLists> taskPaperLists) {
		lv_task_paper.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(TaskDetailActivity.this).inflate(
							R.layout.item_task_detail, parent, false);
					holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
					holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
					holder.tv_button = (TextView) convertView.findViewById(R.id.tv_button);
					// 设置ViewHolder
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				final int thisPosition = position;
				holder.tv_name.setText(taskPaperLists.get(position).name);
				holder.tv_type.setText("任务类型:考试");
				// Papers are judged by passStatus rather than status; 1 means passed and hides the
				// "查看" button.
				if (taskPaperLists.get(position).passStatus == 1) {
					holder.tv_status.setText("完成状态:已完成");
					holder.tv_button.setVisibility(View.GONE);
				}else {
					holder.tv_status.setText("完成状态:未完成");
					holder.tv_button.setVisibility(View.VISIBLE);
					holder.tv_button.setText("查看");
					holder.tv_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Retakes are allowed only while the used count is below the limit.
							// For example, a limit of 2 with 2 used blocks the exam, while 1 used
							// lets it start.
							if(taskPaperLists.get(thisPosition).makeuped>=taskPaperLists.get(thisPosition).makeup){
								ShowUtils.showMsg(TaskDetailActivity.this, "你已经没有补考机会");
							}else{
								// Any saved exam record is emptied before the exam screen starts
								// in mode 1 for this paper.
								SharePrefUtil.putString("exam_record","");
								SharePrefUtil.commit();
								Intent intent = new Intent(TaskDetailActivity.this,ExamBeginActivity.class);
								intent.putExtra("mode",1);
								intent.putExtra("paperId", taskPaperLists.get(thisPosition).id);
								startActivity(intent);
							}
						}
					});
				}
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return taskPaperLists.get(position);
			}

			@Override
			public int getCount() {
				return taskPaperLists.size();
			}

			class ViewHolder {
				TextView tv_name;
				TextView tv_type;
				TextView tv_status;
				TextView tv_button;
			}
		});
	}
	
	
	
	@Override
	public void finish() {
		// Clearing the snapshot on every finish means the next visit saves a fresh baseline
		// instead of comparing against an old group's record. This covers both the back button and
		// the completed-group path.
		SharePrefUtil.putString(Address.TASK_STATUS, "");
		SharePrefUtil.commit();
		super.finish();
	};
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
        // The changed flags take effect only once the attributes are written back to the window.
        win.setAttributes(winParams);
    }
}
