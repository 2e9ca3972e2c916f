/*
 * Shows the detail screen for one activity. It reads the activity name and id from the launching
 * intent. On every resume it posts that id, with the stored user id, to a detail endpoint and
 * fills up to five list sections from the parsed response: courses, questionnaires, suggestions,
 * live videos and exam papers, each with its own click rules. The sign button opens the QR
 * scanner, whose result returns through onActivityResult and is posted by goToSign. Tapping a live
 * row disables that list until goSign's background thread reports back through the handler.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.ActivityDetailCourseAdapter;
import com.talneren.kuaixun.adapter.ActivityExamAdapter;
import com.talneren.kuaixun.adapter.ActivityLiveAdapter;
import com.talneren.kuaixun.adapter.ActivityQuestionAdapter;
import com.talneren.kuaixun.adapter.ActivityQuestionnaireAdapter;
import com.talneren.kuaixun.adapter.LiveItemAdapter;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.ActivityDetailData;
import com.talneren.kuaixun.scanner.CaptureActivity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.SystemBarTintManager;
import com.talneren.kuaixun.view.MyListView;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetail extends Activity {
	/**
	 * Each list is paired with one of the header TextViews below, and a header is made visible
	 * only when the response gives its list at least one item.
	 */
	private MyListView lv_question, lv_questionnaire, lv_course, lv_exam,
			lv_live;
	private TextView tv_question, tv_questionnaire, tv_exam, tv_course, tv_live;
	/**
	 * Activity id from the intent extra "id", or -1 when that extra is missing. Both getDetail and
	 * goSign send it as a string, so a missing extra is posted as "-1".
	 */
	private int id;
	/**
	 * One dialog is shared by the detail load and the QR sign-in. Each request shows it first and
	 * dismisses it on both success and failure.
	 */
	private ProgressDialog dialog;
	private Button btn_sign;

	/**
	 * This Handler is built during construction on the main thread, so handleMessage runs there.
	 * That is why goSign's worker thread sends message 1 here instead of calling
	 * lv_live.setEnabled itself.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				lv_live.setEnabled(true);
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19 (KITKAT), so the status bar tint is
		// applied only on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));
		}
		// Pushes this screen onto the application's stack. onDestroy removes it again, so the two
		// calls must stay paired.
		DemoApplication.app.addStack(this);
		dialog = new ProgressDialog(this);
		TextView tv_activity_name = (TextView) findViewById(R.id.tv_activity_name);
		String name = getIntent().getStringExtra("name");
		tv_activity_name.setText(name);
		id = getIntent().getIntExtra("id", -1);
		tv_question = (TextView) findViewById(R.id.tv_question);
		tv_questionnaire = (TextView) findViewById(R.id.tv_questionnaire);
		tv_exam = (TextView) findViewById(R.id.tv_exam);
		tv_course = (TextView) findViewById(R.id.tv_course);
		tv_live = (TextView) findViewById(R.id.tv_live);
		btn_sign = (Button) findViewById(R.id.btn_sign);
		lv_question = (MyListView) findViewById(R.id.lv_question);
		lv_questionnaire = (MyListView) findViewById(R.id.lv_questionnaire);
		lv_course = (MyListView) findViewById(R.id.lv_course);
		lv_exam = (MyListView) findViewById(R.id.lv_exam);
		lv_live = (MyListView) findViewById(R.id.lv_live);

		// 返回
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Starts the scanner with request code 0. onActivityResult does not check the request
		// code, so any RESULT_OK result reaching this screen is treated as a scan.
		btn_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(ActivityDetail.this,
						CaptureActivity.class);
				startActivityForResult(openCameraIntent, 0);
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
		// Loading in onResume rather than onCreate means the lists and their status fields
		// (joinFlag, passStatus, makeuped) are fetched again each time the user returns from an
		// exam, questionnaire or live screen.
		getDetail(id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// The scanner is expected to put the decoded text under "codedContent". That text is
			// passed on unchanged as the QR content for sign-in.
			Bundle b = data.getExtras();
			String codedContent = b.getString("codedContent");
			System.out.println("二维码的结果:" + codedContent);
			goToSign(codedContent);
		}
	}

	/**
	 * Posts the user id and the raw QR text to the sign-in endpoint. When "success" is true it
	 * shows the response's "entity" string, otherwise its "message"; a JSON error is only printed.
	 */
	public void goToSign(String scanResult) {
		Constant.showProgressDialog(dialog);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", SharePrefUtil.getInt(Address.USER_ID)
				+ "");
		params.addBodyParameter("qrContent", scanResult);
		MyHttpUtils2.send(this, Address.HOST_PORT + "webapp/activity/signin",
				params, new MyResponse() {
					@Override
					public void onSuccessful(String response) {
						// The dialog is dismissed before parsing, so a JSONException in the try
						// block cannot leave it showing.
						Constant.exitProgressDialog(dialog);
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success == true) {
								ShowUtils.showMsg(ActivityDetail.this,
										jsonObject.getString("entity"));
							} else {
								ShowUtils.showMsg(ActivityDetail.this,
										jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String exception) {
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(ActivityDetail.this, "请检测网络状态");
					}
				});
	}

	/**
	 * Fetches the activity detail and rebuilds every section from the result. The whole update is
	 * gated on the parsed success flag; when it is false, only the dialog is dismissed.
	 */
	public void getDetail(final int id) {
		Constant.showProgressDialog(dialog);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", SharePrefUtil.getInt(Address.USER_ID)
				+ "");
		params.addBodyParameter("activityId", id + "");
		MyHttpUtils2.send(this, Address.HOST + "webapp/activity/detail",
				params, new MyResponse() {
					@Override
					public void onSuccessful(String response) {
						Constant.exitProgressDialog(dialog);
						final ActivityDetailData activityDetailData = JsonUtil
								.getJsonData(response,
										ActivityDetailData.class);
						if (activityDetailData.success) {
							// Activity type 1 hides the QR sign button; every other type shows it.
							if (activityDetailData.entity.activity.type == 1) {
								btn_sign.setVisibility(View.GONE);
							} else {
								btn_sign.setVisibility(View.VISIBLE);
							}

							// 课程
							if (activityDetailData.entity.courseList != null
									&& activityDetailData.entity.courseList.size() != 0) {
								tv_course.setVisibility(View.VISIBLE);
								lv_course
										.setAdapter(new ActivityDetailCourseAdapter(
												ActivityDetail.this,
												activityDetailData.entity.courseList));
								// The listeners capture the final activityDetailData, so the
								// position always indexes the same list that was given to the
								// adapter in this response.
								lv_course
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												Intent intent = new Intent(
														ActivityDetail.this,
														PlayVideoActivity.class);
												intent.putExtra(
														"courseId",
														activityDetailData.entity.courseList
																.get(position).id);
												intent.putExtra(
														"subjectId",
														activityDetailData.entity.courseList
																.get(position).subjectId);
												startActivity(intent);
											}
										});
							}

							// 调查问卷
							if (activityDetailData.entity.questionnaireList != null
									&& activityDetailData.entity.questionnaireList
											.size() != 0) {
								tv_questionnaire.setVisibility(View.VISIBLE);
								lv_questionnaire
										.setAdapter(new ActivityQuestionnaireAdapter(
												ActivityDetail.this,
												activityDetailData.entity.questionnaireList));
								lv_questionnaire
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												// Checks run in this order: joinFlag 1, then status
												// 3, then status 2, and any other status opens the
												// paper. For example, joinFlag 1 with status 3 shows
												// only the already-joined message.
												ActivityDetailData.QuestionnaireList questionnaire = activityDetailData.entity.questionnaireList
														.get(position);
												if (questionnaire.joinFlag == 1) {
													ShowUtils.showMsg(
															ActivityDetail.this,
															"您已参加该调查");
												} else if (questionnaire.status == 3) {
													ShowUtils.showMsg(
															ActivityDetail.this,
															"该调查已结束");
												} else if (questionnaire.status == 2) {
													ShowUtils.showMsg(
															ActivityDetail.this,
															"未开始");
												} else {
													// Clears the stored "exam_record" and commits it
													// before launching, so ExamBeginActivity starts in
													// mode 1 without an earlier record. The
													// "questionNaire" extra marks this launch as a
													// questionnaire.
													SharePrefUtil.putString("exam_record", "");
													SharePrefUtil.commit();
													Intent intent = new Intent(
															ActivityDetail.this,
															ExamBeginActivity.class);
													intent.putExtra("mode", 1);
													intent.putExtra("paperId", questionnaire.id);
													intent.putExtra(
															"questionNaire",
															"questionNaire");
													startActivity(intent);
												}
											}
										});
							}

							// 意见反馈
							if (activityDetailData.entity.suggestList != null
									&& activityDetailData.entity.suggestList
											.size() != 0) {
								tv_question.setVisibility(View.VISIBLE);
								lv_question
										.setAdapter(new ActivityQuestionAdapter(
												ActivityDetail.this,
												activityDetailData.entity.suggestList));
								lv_question
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												Intent intent = new Intent();
												intent.setClass(
														ActivityDetail.this,
														QuestionDetailActivity.class);
												intent.putExtra(
														"suggestId",
														activityDetailData.entity.suggestList
																.get(position).id);
												intent.putExtra(
														"title",
														activityDetailData.entity.suggestList
																.get(position).title);
												startActivity(intent);
											}
										});
							} else {
								// Unlike the course and questionnaire sections, this one hides its
								// header when the list is null or empty.
								tv_question.setVisibility(View.GONE);
							}

							// 视频直播
							if (activityDetailData.entity.vedioList != null
									&& activityDetailData.entity.vedioList
											.size() != 0) {
								tv_live.setVisibility(View.VISIBLE);
								lv_live.setAdapter(new ActivityLiveAdapter(
										ActivityDetail.this,
										activityDetailData.entity.vedioList));
								lv_live.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// The list is disabled before the sign-in request, so
										// further taps are ignored until handler message 1 arrives
										// on one of goSign's paths.
										lv_live.setEnabled(false);
										goSign(
												activityDetailData.entity.vedioList
														.get(position).code,
												activityDetailData.entity.vedioList
														.get(position).id);
									}
								});
							} else {
								tv_live.setVisibility(View.GONE);
							}

							// 考试
							if (activityDetailData.entity.activityPaperList != null
									&& activityDetailData.entity.activityPaperList
											.size() != 0) {
								tv_exam.setVisibility(View.VISIBLE);
								lv_exam.setAdapter(new ActivityExamAdapter(
										ActivityDetail.this,
										activityDetailData.entity.activityPaperList));
								lv_exam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// passStatus 1 blocks any retake. After that, examStatus 0
										// means not started and 2 means ended, and only other
										// values reach the make-up check.
										if (activityDetailData.entity.activityPaperList
												.get(position).passStatus == 1) { // 已经考过了
											ShowUtils.showMsg(
													ActivityDetail.this,
													"你已经通过考试,不能重复考试");
										} else {
											if (activityDetailData.entity.activityPaperList
													.get(position).examStatus == 0) {
												ShowUtils.showMsg(
														ActivityDetail.this,
														"考试未开始");
											} else if (activityDetailData.entity.activityPaperList
													.get(position).examStatus == 2) {
												ShowUtils.showMsg(
														ActivityDetail.this,
														"考试已结束");
											} else {
												// The paper opens only while makeuped is below
												// makeup. For example, makeup 2 with makeuped 1
												// opens it, makeuped 2 blocks it, and makeup 0 with
												// makeuped 0 also blocks it.
												if (activityDetailData.entity.activityPaperList
														.get(position).makeuped >= activityDetailData.entity.activityPaperList
														.get(position).makeup) { // 没补考机会了
													ShowUtils
															.showMsg(
																	ActivityDetail.this,
																	"你已经没有补考机会");
												} else {
													SharePrefUtil.putString("exam_record", "");
													SharePrefUtil.commit();
													Intent intent = new Intent(
															ActivityDetail.this,
															ExamBeginActivity.class);
													intent.putExtra("mode", 1);
													// Unlike the questionnaire launch, this one passes
													// the activity id and the "activity_detail" marker
													// extra along with the paper id.
													intent.putExtra("activityId", activityDetailData.entity.activity.id);
													intent.putExtra("activity_detail", "activity_detail");
													intent.putExtra(
															"paperId",
															activityDetailData.entity.activityPaperList
																	.get(position).id);
													startActivity(intent);
												}

											}
										}
									}
								});
							} else {
								tv_exam.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onFailed(String exception) {
						Constant.exitProgressDialog(dialog);
						// On failure the dialog is closed and the message is only printed; no
						// toast is shown here, unlike goToSign.
						System.out.println("请检测网络状态");
					}
				});
	}

	/**
	 * Posts a live-video sign-in, then after 3 seconds opens the live (room code url, live id) as a
	 * live row does. lv_live is re-enabled through handler message 1 on every path: after the launch, on
	 * interruption, on a JSON parse failure and on network failure.
	 */
	public void goSign(final String url, final int vedioId) {
		// The printed URL carries userId and vedioLiveId as a query string. The actual request
		// sends them as body parameters and also adds activityId.
		System.out.println(Address.HOST_PORT + "webapp/activity/vediolivesignin?userId="
				+ SharePrefUtil.getInt(Address.USER_ID) + "&vedioLiveId=" + vedioId);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", SharePrefUtil.getInt(Address.USER_ID)
				+ "");
		params.addBodyParameter("vedioLiveId", vedioId + "");
		params.addBodyParameter("activityId", id + "");
		MyHttpUtils2.send(this, Address.HOST_PORT
				+ "webapp/activity/vediolivesignin", params, new MyResponse() {
			@Override
			public void onSuccessful(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					boolean success = jsonObject.getBoolean("success");
					// Both branches show the server's "message". The live is opened afterwards
					// whether success is true or false; only a JSON parse failure or a network
					// failure skips it.
					if (success == true) {
						String message = jsonObject.getString("message");
						ShowUtils.showMsg(ActivityDetail.this, message);
					} else {
						String message = jsonObject.getString("message");
						ShowUtils.showMsg(ActivityDetail.this, message);
					}
					// 跳转到直播页面
					new Thread() {
						@Override
						public void run() {
							try {
								sleep(3000);
								LiveItemAdapter.openLive(ActivityDetail.this, url, vedioId + "");
								// Sent only after openLive returns. If openLive throws anything
								// other than InterruptedException, this line is skipped and
								// lv_live stays disabled.
								handler.sendEmptyMessage(1);
							} catch (InterruptedException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(1);
							}
							super.run();
						}
					}.start();

				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailed(String exception) {
				ShowUtils.showMsg(ActivityDetail.this, "请检测网络状态");
				handler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * 设置透明状态栏
	 */
	@SuppressLint("InlinedApi")
	public void setTranslucentStatus(boolean on) {
		// Turns the translucent status flag on or off in the window attributes. on ORs the bit in,
		// off clears it with AND NOT, and other flags are kept. setAttributes is needed because
		// changing the fetched LayoutParams alone does not apply them to the window.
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
