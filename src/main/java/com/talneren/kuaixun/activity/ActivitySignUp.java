/*
 * Shows one activity's details, fetched from the server, and lets the user join it either by
 * starting an exam or by sending a join request. onCreate reads the "id" and "name" extras, binds
 * the views and calls getDetail. On success, getDetail fills in the texts, the logo and the button
 * label, then makes ll_data visible. The button's listener reuses that parsed response: if
 * joinPaperList has any entries it opens showGoToExamDialog for the first paper, otherwise
 * signUpActivity posts the join request and closes the screen if it succeeds. Both requests share
 * the one ProgressDialog field.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.ActivityDetailData;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.SystemBarTintManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动报名详情界面
 * 
 */
public class ActivitySignUp extends Activity {
	private ImageView iv_activity_logo;

	private TextView tv_activity_start_time;
	private TextView tv_activity_dept;
	private TextView tv_join_activity;
	private TextView tv_activity_detail;

	private LinearLayout ll_data;

	// 加载对话框
	private ProgressDialog dialog;
	private BitmapUtils bitmapUtils;
	/**
	 * Holds the most recently created instance; onCreate sets it and onDestroy does not clear it.
	 */
	public static ActivitySignUp activitySignUp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		// The tint runs only on API 19 and above, where FLAG_TRANSLUCENT_STATUS exists; the colour
		// has alpha 00, so the bar is fully transparent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));
		}
		activitySignUp=this;
		// Paired with removeStack in onDestroy so the application's stack only holds live
		// instances.
		DemoApplication.app.addStack(this);
		// Must exist before getDetail runs, because getDetail shows it at once.
		dialog = new ProgressDialog(this);

		ll_data = (LinearLayout) findViewById(R.id.ll_data);

		TextView tv_activity_name = (TextView) findViewById(R.id.tv_activity_name);
		iv_activity_logo = (ImageView) findViewById(R.id.iv_activity_logo);
		tv_activity_start_time = (TextView) findViewById(R.id.tv_activity_start_time);
		tv_activity_dept = (TextView) findViewById(R.id.tv_activity_dept);
		tv_join_activity = (TextView) findViewById(R.id.tv_join_activity);
		tv_activity_detail = (TextView) findViewById(R.id.tv_activity_detail);
		bitmapUtils = new BitmapUtils(this);
		// A missing extra gives -1, which getDetail still sends to the server as the activityId
		// "-1".
		int id = getIntent().getIntExtra("id", -1);
		getDetail(id);
		System.out.println("报名活动id:"+id);
		
		// The title comes from the intent, not the response, so it appears before the request
		// returns.
		String name = getIntent().getStringExtra("name");
		tv_activity_name.setText(name);
		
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

	// 联网获取活动详情数据
	public void getDetail(int id) {
		Constant.showProgressDialog(dialog);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", "" + SharePrefUtil.getInt(Address.USER_ID));
		params.addBodyParameter("activityId", "" + id);
		MyHttpUtils2.send(ActivitySignUp.this, Address.HOST
				+ "webapp/activity/detail", params, new MyResponse() {

			@Override
			public void onSuccessful(String response) {
				Constant.exitProgressDialog(dialog);
				// Captured as final so the join button's click listener later works on this same
				// parsed response.
				final ActivityDetailData activityDetailData = JsonUtil
						.getJsonData(response, ActivityDetailData.class);
				// When success is false, no view is updated and ll_data is not made visible here.
				if (activityDetailData.success) {
					if (activityDetailData.entity.activity.detail != null) {
						tv_activity_detail
								.setText(activityDetailData.entity.activity.detail);
					} else {
						tv_activity_detail.setText("无");
					}
					// The begin time is parsed with a date-and-time pattern and then reformatted
					// to keep only its yyyy-MM-dd part.
					String beagin_time = activityDetailData.entity.activity.beginTime;
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:ss:mm", Locale.getDefault());
					Date begin_date = null;
					// A null beginTime makes parse throw NullPointerException, which is caught
					// along with ParseException; begin_date then stays null and the label shows an
					// empty date.
					try {
						begin_date = dateFormat.parse(beagin_time);
					} catch (ParseException | NullPointerException e) {
						e.printStackTrace();
					}
					SimpleDateFormat newDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd", Locale.getDefault());
					String new_begin_time = begin_date == null ? "" : newDateFormat.format(begin_date);
					tv_activity_start_time.setText("活动开始时间:" + new_begin_time);
					if (activityDetailData.entity.activity.departmentName != null) {
						tv_activity_dept.setText("发起部门:"
								+ activityDetailData.entity.activity.departmentName);
					} else {
						tv_activity_dept.setText("发起部门:无");
					}
					bitmapUtils.display(iv_activity_logo,
							activityDetailData.entity.activity.logo);
					// Type 1 gets the online label; any other value, including 0, gets the on-site
					// label.
					if (activityDetailData.entity.activity.type == 1) {
						tv_join_activity.setText("参加在线培训");
					} else {
						tv_join_activity.setText("参加现场培训");
					}
					// 有试卷时进入考试，否则直接报名参加活动
					tv_join_activity.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A null or empty paper list falls through to a direct sign-up;
							// otherwise only the first paper's id is passed on.
							if (activityDetailData.entity.joinPaperList != null
									&& activityDetailData.entity.joinPaperList
											.size() != 0) {
								showGoToExamDialog(
										activityDetailData.entity.activity.name,
										activityDetailData.entity.joinPaperList
												.get(0).id,
										activityDetailData.entity.activity.id);
							} else {
								signUpActivity(activityDetailData.entity.activity.id);
							}
						}
					});
					ll_data.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailed(String exception) {
				// A failure is only logged to standard output; no message is shown and ll_data is
				// not made visible here.
				Constant.exitProgressDialog(dialog);
				System.out.println("请检测网络状态");
			}
		});
	}

	/**
	 * 显示参加考试的对话框
	 * 
	 * @param name
	 *            对话框标题显示的活动名称
	 */
	public void showGoToExamDialog(String name, final int paperId,
			final int activityId) {
		// Builds a custom dialog that is two-thirds of the screen wide, with the activity name as
		// its title and a button that starts the exam.
		final View view = View.inflate(this, R.layout.my_dialog, null);
		WindowManager manager = (WindowManager) this // 获取屏幕
				.getSystemService(Context.WINDOW_SERVICE);
		int width = manager.getDefaultDisplay().getWidth();
		// Integer division happens before the multiply: a width of 1080 gives 360*2=720, and 1000
		// gives 333*2=666.
		int scree = width / 3 * 2; // 获取屏幕宽度的三分之二
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width = scree; // 设置长度
		view.setLayoutParams(layoutParams);

		// This local dialog shadows the ProgressDialog field; the click listener below dismisses
		// this local one.
		final Dialog dialog = new Dialog(this, R.style.custom_dialog);
		dialog.setContentView(view);
		dialog.show();
		// 设置显示内容
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(name);
		TextView tv_toexam = (TextView) view.findViewById(R.id.tv_toexam);
		tv_toexam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets the saved exam_record to an empty string and commits it before the exam
				// screen is launched.
				SharePrefUtil.putString("exam_record", "");
				SharePrefUtil.commit();
				Intent intent = new Intent(ActivitySignUp.this,
						ExamBeginActivity.class);
				intent.putExtra("mode", 1);// 考试模式
				intent.putExtra("paperId", paperId);
				intent.putExtra("activityId", activityId);
				intent.putExtra("activityName", name);
				startActivity(intent);
				// The dialog is dismissed after startActivity, and only if it is still showing.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * 参加活动
	 * 
	 * @param activityId
	 */
	public void signUpActivity(int activityId) {
		// Reuses the same ProgressDialog field as getDetail.
		Constant.showProgressDialog(dialog);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", "" + SharePrefUtil.getInt(Address.USER_ID));
		params.addBodyParameter("activityId", "" + activityId);
		MyHttpUtils2.send(ActivitySignUp.this, Address.HOST
				+ "webapp/activity/join", params, new MyResponse() {

			@Override
			public void onSuccessful(String response) {
				Constant.exitProgressDialog(dialog);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A missing "success" or "message" key throws JSONException, which is caught
					// and printed; when success is false nothing is shown and the screen stays
					// open.
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						ShowUtils.showMsg(ActivitySignUp.this,
								jsonObject.getString("message"));
						// Closes the screen after a successful join, returning the user to the
						// previous screen.
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String exception) {
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(ActivitySignUp.this, "请检测网络状态");
			}
		});
	}
	// 设置沉浸式
	@SuppressLint("InlinedApi")
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// When on is true, OR sets the translucent-status bit; when false, AND with its complement
		// clears it, leaving all other flags unchanged.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
