/*
 * Shows an answer card for an exam or questionnaire. It reads the stored record list from shared
 * preferences and splits it by question type into five grids. Tapping any cell returns that
 * record's pageNum to the caller as an OK result and closes the card. The submit button asks for
 * confirmation, then posts every record to the questionnaire or exam endpoint, depending on
 * whether a "questionNaire" extra was passed. On server success, both submit paths delete the
 * paper's local entry and close this card and any open ExamBeginActivity, except that a passed
 * activity exam reached without activity_detail first chains into signUpActivity.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.AnswerAdapter;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.db.DBExamUtil;
import com.talneren.kuaixun.entity.Record;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.SystemBarTintManager;
import com.talneren.kuaixun.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activities are kept in DemoApplication's stack between onCreate and onDestroy. The per-type
 * lists are filled once in onCreate and only read afterwards.
 */
public class AnswerCardActivity extends Activity {
	// 单选
	private List<Record> singleSelect = new ArrayList<Record>();
	// 多选
	private List<Record> moreSelect = new ArrayList<Record>();
	// 不定项
	private List<Record> uncertain = new ArrayList<Record>();
	// 简答
	private List<Record> examWrite = new ArrayList<Record>();
	// 判断
	private List<Record> examCheck = new ArrayList<Record>();
	/**
	 * Elapsed time as colon-separated hours, minutes and seconds; submitExam converts it to
	 * seconds.
	 */
	private String use_time;
	private int paperId;
	private String paperName;
	/**
	 * Progress indicator shown around every network request; it is separate from the confirm
	 * dialog built in showDialog.
	 */
	private ProgressDialog dialog;
	private int subjectId;
	private DBExamUtil dbExamUtil;
	/**
	 * Time allowed for the exam in seconds, from which submitExam subtracts the elapsed time.
	 */
	private int replyTime;
	/**
	 * -1 when the extra is absent, which submitExam treats as an ordinary, non-activity exam.
	 */
	private int activityId;
	private String activity_detail;
	private String questionNaire;
	/**
	 * Full parsed list, kept in stored order; both submit methods send all of it, including types
	 * that no grid shows.
	 */
	private List<Record> recordLists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取到顶部的状态栏,并设置颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			// The ARGB string has zero alpha, so the tint is fully transparent and the translucent
			// status bar shows the layout beneath it.
			tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));
		}
		setContentView(R.layout.activity_answer_card);
		DemoApplication.app.addStack(this);
		dialog = new ProgressDialog(this);
		dbExamUtil = new DBExamUtil(this);
		use_time = getIntent().getStringExtra("use_time");
		// Every missing int extra falls back to -1; a missing count shows as "共-1题" in the header.
		paperId = getIntent().getIntExtra("paperId", -1);
		subjectId = getIntent().getIntExtra("subjectId", -1);
		paperName = getIntent().getStringExtra("paperName");
		int count = getIntent().getIntExtra("count", -1);
		replyTime = getIntent().getIntExtra("replyTime", -1);
		activityId = getIntent().getIntExtra("activityId", -1);
		activity_detail = getIntent().getStringExtra("activity_detail");
		questionNaire = getIntent().getStringExtra("questionNaire");
		TextView tv_single_select = (TextView) findViewById(R.id.tv_single_select);
		TextView tv_more_select = (TextView) findViewById(R.id.tv_more_select);
		TextView tv_uncertain = (TextView) findViewById(R.id.tv_uncertain);
		TextView tv_exam_write = (TextView) findViewById(R.id.tv_exam_write);
		TextView tv_exam_check = (TextView) findViewById(R.id.tv_exam_check);
		TextView lookrecord = (TextView) findViewById(R.id.lookrecord);

		MyGridView gv_single_select = (MyGridView) findViewById(R.id.gv_single_select);
		MyGridView gv_more_select = (MyGridView) findViewById(R.id.gv_more_select);
		MyGridView gv_uncertain = (MyGridView) findViewById(R.id.gv_uncertain);
		MyGridView gv_exam_write = (MyGridView) findViewById(R.id.gv_exam_write);
		MyGridView gv_exam_check = (MyGridView) findViewById(R.id.gv_exam_check);
		Button btn_submit_exam = (Button) findViewById(R.id.btn_submit_exam);
		lookrecord.setText("答题卡(共" + count + "题)");

		String str_record = SharePrefUtil.getString("exam_record");

		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic List<Record> type so Gson builds
		// Record objects rather than maps.
		recordLists = gson.fromJson(str_record, new TypeToken<List<Record>>() {
		}.getType());
		// Types 1, 2, 3, 5 and 6 go to their groups; any other qstType, such as 4, appears on no
		// grid but is still submitted.
		for (int i = 0; i < recordLists.size(); ++i) {
			if (recordLists.get(i).qstType == 1) {
				// 选出单选题集合
				singleSelect.add(recordLists.get(i));
			} else if (recordLists.get(i).qstType == 2) {
				// 选出多选题集合
				moreSelect.add(recordLists.get(i));
			} else if (recordLists.get(i).qstType == 3) {
				// 选出判断题集合
				examCheck.add(recordLists.get(i));
			} else if (recordLists.get(i).qstType == 5) {
				// 选出不定项题集合
				uncertain.add(recordLists.get(i));
			} else if (recordLists.get(i).qstType == 6) {
				// 选出简答题集合
				examWrite.add(recordLists.get(i));
			}
		}
		// An empty group hides both its title and its grid, and no adapter is set; each non-empty
		// grid gets an adapter over the same list its click listener reads.
		if (singleSelect.size() == 0) {
			tv_single_select.setVisibility(View.GONE);
			gv_single_select.setVisibility(View.GONE);
		} else {
			gv_single_select.setAdapter(new AnswerAdapter(this, singleSelect));
		}
		if (moreSelect.size() == 0) {
			tv_more_select.setVisibility(View.GONE);
			gv_more_select.setVisibility(View.GONE);
		} else {
			gv_more_select.setAdapter(new AnswerAdapter(this, moreSelect));
		}
		if (uncertain.size() == 0) {
			tv_uncertain.setVisibility(View.GONE);
			gv_uncertain.setVisibility(View.GONE);
		} else {
			gv_uncertain.setAdapter(new AnswerAdapter(this, uncertain));
		}
		if (examCheck.size() == 0) {
			tv_exam_check.setVisibility(View.GONE);
			gv_exam_check.setVisibility(View.GONE);
		} else {
			gv_exam_check.setAdapter(new AnswerAdapter(this, examCheck));
		}
		if (examWrite.size() == 0) {
			tv_exam_write.setVisibility(View.GONE);
			gv_exam_write.setVisibility(View.GONE);
		} else {
			gv_exam_write.setAdapter(new AnswerAdapter(this, examWrite));
		}
		gv_single_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes the same list the adapter was given, so for example the third
				// cell returns singleSelect.get(2).pageNum.
				int pageNum = singleSelect.get(position).pageNum;
				System.out.println(pageNum);
				Intent data = new Intent();  
                data.putExtra("pageNum", pageNum);  
                // The result must be set before finish so the calling activity receives the page
                // to jump to.
                setResult(RESULT_OK, data);  
                finish();
			}
		});
		gv_more_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int pageNum = moreSelect.get(position).pageNum;
				Intent data = new Intent();  
                data.putExtra("pageNum", pageNum);  
                setResult(RESULT_OK, data);  
                finish();
			}
		});
		gv_uncertain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int pageNum = uncertain.get(position).pageNum;
				Intent data = new Intent();  
                data.putExtra("pageNum", pageNum);  
                setResult(RESULT_OK, data);  
                finish();
			}
		});
		gv_exam_write.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int pageNum = examWrite.get(position).pageNum;
				Intent data = new Intent();  
                data.putExtra("pageNum", pageNum);  
                setResult(RESULT_OK, data);  
                finish();
			}
		});
		gv_exam_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int pageNum = examCheck.get(position).pageNum;
				Intent data = new Intent();  
                data.putExtra("pageNum", pageNum);  
                setResult(RESULT_OK, data);  
                finish();
			}
		});
		findViewById(R.id.ll_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Leaving without setResult gives the caller the default canceled result
						// and no pageNum.
						finish();
					}
				});
		btn_submit_exam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Removes the entry added in onCreate before the activity is torn down.
		DemoApplication.app.removeStack(this);
		super.onDestroy();
	}

	private void showDialog() {
		View view = View.inflate(this, R.layout.dialog_show, null);
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		int width = manager.getDefaultDisplay().getWidth();// 获取屏幕的宽度
		// Integer division runs first, so a 1080-pixel screen gives 360*2 = 720 and a 1000-pixel
		// one gives 333*2 = 666.
		int scree = width / 3 * 2;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.width = scree;
		view.setLayoutParams(layoutParams);
		// This local dialog shadows the progress-dialog field; the cancel calls below close only
		// the confirm dialog.
		final Dialog dialog = new Dialog(this, R.style.custom_dialog);
		dialog.setContentView(view);
		dialog.show();
		Button btnsure = (Button) view.findViewById(R.id.dialogbtnsure);
		TextView msg = (TextView) view.findViewById(R.id.textmessage);
		msg.setText("您确定提交试卷吗？");
		TextView title = (TextView) view.findViewById(R.id.texttitles);
		title.setText("温馨提示");

		btnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null questionNaire extra means an exam; any value, even empty, routes to the
				// questionnaire endpoint.
				if (questionNaire == null) {
					submitExam();
				}else {
					submitQuestionNaire();
				}
				// The confirm dialog closes right after the chosen submit call, while the progress
				// dialog stays up until that request reports back.
				dialog.cancel();
			}
		});
		Button btncancle = (Button) view.findViewById(R.id.dialogbtncancle);
		btncancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	/**
	 * Unlike submitExam, this sends optype "1" and omits subject, paper name and time fields.
	 */
	public void submitQuestionNaire() {
		Constant.showProgressDialog(dialog);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", SharePrefUtil.getInt(Address.USER_ID) + "");
		params.addBodyParameter("optype", "1");
		params.addBodyParameter("epId", paperId + "");
		params.addBodyParameter("paperRecord.type", "2");
		// Each record becomes a group of indexed fields such as record[0].qstIdsLite and
		// record[0].userAnswer, numbered in stored list order.
		for (int i = 0; i < recordLists.size(); ++i) {
			params.addBodyParameter("record[" + i + "].qstIdsLite",
					recordLists.get(i).qstIdsLite);
			params.addBodyParameter("record[" + i + "].answerLite",
					recordLists.get(i).answerLite);
			params.addBodyParameter("record[" + i + "].score", recordLists.get(i).score
					+ "");
			params.addBodyParameter("record[" + i + "].paperMiddle",
					recordLists.get(i).paperMiddle + "");
			params.addBodyParameter("record[" + i + "].userAnswer",
					recordLists.get(i).userAnswer);
			params.addBodyParameter("record[" + i + "].qstType", recordLists.get(i).qstType + "");
			params.addBodyParameter("record[" + i + "].pointId", recordLists.get(i).pointId
					+ "");
		}
		MyHttpUtils2.send(this, Address.HOST_PORT
				+ "demo_exam_v21/webapp/searchexam/toAppSubmitSearchpaper",
				params, new MyResponse() {

					@Override
					public void onSuccessful(String response) {
						// The progress dialog is dismissed before parsing, so a JSONException
						// below leaves no spinner behind.
						Constant.exitProgressDialog(dialog);
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							// getString throws if "message" is missing, so even a success response
							// then falls to the catch and nothing else happens.
							String message = jsonObject.getString("message");
							if (success) {
										// Removes the locally saved progress for this paper only
										// after the server accepts the submission.
										dbExamUtil.deleteValue(new String[]{paperId+""});
										ShowUtils.showMsg(
												AnswerCardActivity.this, message);
										AnswerCardActivity.this.finish();
										// The static ExamBeginActivity reference is null-checked
										// because that screen may already be gone.
										if (ExamBeginActivity.examBeginActivity != null) {
											ExamBeginActivity.examBeginActivity
													.finish();
										}
							} else {
								if (message != null) {
									ShowUtils.showMsg(AnswerCardActivity.this,
											message);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String exception) {
						Constant.exitProgressDialog(dialog);
					ShowUtils.showMsg(AnswerCardActivity.this,
							"提交失败,请检测网络状态");
					}
				});
	
	}

	private void submitExam() {
		// 把用户所做时间转换为秒
		String[] allTime = use_time.split(":");
		int useTime = 0;
		// Positions map to hours, minutes and seconds in order: "01:20:30" gives 3600 + 1200 + 30
		// = 4830; fields after the third are ignored.
		for (int i = 0; i < allTime.length; i++) {
			if (i == 0) {
				useTime += Integer.parseInt(allTime[0]) * 60 * 60;// 时
			} else if (i == 1) {
				useTime += Integer.parseInt(allTime[1]) * 60;// 分
			} else if (i == 2) {
				useTime += Integer.parseInt(allTime[2]);// 秒
			}
		}
		// 提交的时候考试剩余时间
		int second = replyTime - useTime;
		Constant.showProgressDialog(dialog);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", SharePrefUtil.getInt(Address.USER_ID) + "");
		params.addBodyParameter("subjectId", subjectId + "");
		params.addBodyParameter("optype", "0");
		params.addBodyParameter("epId", paperId + "");
		// paperRecordId below reuses paperId as well.
		params.addBodyParameter("paperRecord.type", "2");
		params.addBodyParameter("paperName", paperName);
		params.addBodyParameter("testTime",second+ "");
		params.addBodyParameter("paperRecordId", paperId + "");
		for (int i = 0; i < recordLists.size(); ++i) {
			params.addBodyParameter("record[" + i + "].qstIdsLite",
					recordLists.get(i).qstIdsLite);
			params.addBodyParameter("record[" + i + "].answerLite",
					recordLists.get(i).answerLite);
			params.addBodyParameter("record[" + i + "].score",
					recordLists.get(i).score + "");
			params.addBodyParameter("record[" + i + "].paperMiddle",
					recordLists.get(i).paperMiddle + "");
			params.addBodyParameter("record[" + i + "].userAnswer",
					recordLists.get(i).userAnswer);
			params.addBodyParameter("record[" + i + "].qstType",
					recordLists.get(i).qstType + "");
			params.addBodyParameter("record[" + i + "].pointId",
					recordLists.get(i).pointId + "");
		}
		MyHttpUtils2.send(this, Address.HOST_PORT
				+ "demo_exam_v21/webapp/exam/toAppSubmitExampaper", params,
				new MyResponse() {

					@Override
					public void onSuccessful(String response) {
						Constant.exitProgressDialog(dialog);
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							String message = jsonObject.getString("message");
							// The local entry is deleted first, so every branch below starts from
							// a cleared draft.
							if (success) {
								dbExamUtil.deleteValue(new String[]{paperId+""});
								// Only activity exams read entity.passFlag; a missing entity or
								// flag throws into the catch after the draft is already deleted.
								if (activityId != -1) {// 活动考试
									JSONObject entity = jsonObject
											.getJSONObject("entity");
									String passFlag = entity
											.getString("passFlag");
									// Only the string "1" counts as a pass; any other value takes
									// the fail branch.
									if (passFlag.equals("1")) {
										// Passing while activity_detail is present only shows
										// "考试通过" and closes both exam screens.
										if (activity_detail != null) {// 如果有传递过来该字符串就是直接在活动界面
											ShowUtils.showMsg(
													AnswerCardActivity.this,
													"考试通过");
											AnswerCardActivity.this.finish();
											if (ExamBeginActivity.examBeginActivity != null) {
												ExamBeginActivity.examBeginActivity
														.finish();
											}
										} else {// 未传递该字符串时,考试通过后报名活动; the card closes once the sign-up answers
											if (ExamBeginActivity.examBeginActivity != null) {
												ExamBeginActivity.examBeginActivity
														.finish();
											}
											// This card stays open here; signUpActivity closes it
											// when the join request replies.
											signUpActivity(activityId);
										}
									} else {
										// A failed activity exam closes both exam screens in
										// either case; only the message differs by whether
										// activity_detail was passed.
										if (activity_detail != null) {
											ShowUtils.showMsg(
													AnswerCardActivity.this,
													"考试不通过");
											AnswerCardActivity.this.finish();
											if (ExamBeginActivity.examBeginActivity != null) {
												ExamBeginActivity.examBeginActivity
														.finish();
											}
										} else {
											ShowUtils.showMsg(
													AnswerCardActivity.this,
													"考试没通过,报名失败");
											AnswerCardActivity.this.finish();
											if (ExamBeginActivity.examBeginActivity != null) {
												ExamBeginActivity.examBeginActivity
														.finish();
											}
										}
									}
								} else {
									// Non-activity exams show the server's own message and close
									// both screens.
									ShowUtils.showMsg(AnswerCardActivity.this,
											message);
									AnswerCardActivity.this.finish();
									if (ExamBeginActivity.examBeginActivity != null) {
										ExamBeginActivity.examBeginActivity
												.finish();
									}

								}
							}else {
								// A false success keeps the card open so the user can try again.
								if (message != null) {
									ShowUtils.showMsg(AnswerCardActivity.this,
											message);
								}
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String exception) {
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(AnswerCardActivity.this,
								"提交失败,请检测网络状态");
					}
				});
	}

	/**
	 * Joins the activity, then closes this card. The confirmation and closing of ActivitySignUp
	 * happen only on success; a false success is silently ignored.
	 */
	public void signUpActivity(int activityId) {
		// This reuses the progress-dialog field, which submitExam's callback has already dismissed
		// before calling here.
		Constant.showProgressDialog(dialog);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", SharePrefUtil.getInt(Address.USER_ID) + "");
		params.addBodyParameter("activityId", activityId + "");
		// This request goes to Address.HOST, while the exam endpoints use Address.HOST_PORT.
		MyHttpUtils2.send(this, Address.HOST
				+ "webapp/activity/join", params, new MyResponse() {
			@Override
			public void onSuccessful(String response) {
				Constant.exitProgressDialog(dialog);
				try {
					JSONObject jsonObject = new JSONObject(response);
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						String message = jsonObject.getString("message");
						ShowUtils.showMsg(AnswerCardActivity.this, message);
						if (ActivitySignUp.activitySignUp != null) {
							ActivitySignUp.activitySignUp.finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// finish runs after the try block, so the card closes even when the response fails
				// to parse.
				finish();
			}

			@Override
			public void onFailed(String exception) {
				Constant.exitProgressDialog(dialog);
				// On a network failure the user sees a generic network message and the card still
				// closes.
				ShowUtils.showMsg(AnswerCardActivity.this, "请检测网络状态");
				finish();
			}
		});
	}

	@SuppressLint("InlinedApi")
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Setting or clearing only the translucent-status bit leaves the other window flags
		// unchanged.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// The modified attributes have to be written back for the window to apply the new flag.
		win.setAttributes(winParams);
	}

}
