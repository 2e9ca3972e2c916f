/*
 * Collects a question title and body, then posts them with the signed-in user id and the caller's
 * subject and course ids to the suggestion endpoint. The issue button checks both fields before
 * issue runs. issue shows a progress dialog, sends the form and closes the dialog in either
 * callback. A success response shows a toast and finishes the activity. A false success flag shows
 * the server's message, and a network failure shows a fixed hint; both leave the form open for
 * another try.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布提问: posts a question (title, content) on the subject and course given by the caller; the
 * callers reload their lists on resume.
 */
public class IssueQuizActivity extends Activity {

	private EditText et_quiz_title;
	private EditText et_quiz_content;
	private ProgressDialog progressDialog;
	private int subjectId;
	private int courseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issue_quiz);
		// Registered here and removed in onDestroy, so the two calls stay paired.
		DemoApplication.app.addStack(IssueQuizActivity.this);
		progressDialog = new ProgressDialog(this);
		// TextCourseFragment sends no courseId: 0 then.
		subjectId = getIntent().getIntExtra("subjectId", 0);
		courseId = getIntent().getIntExtra("courseId", 0);
		et_quiz_title = (EditText) findViewById(R.id.et_quiz_title);
		et_quiz_content = (EditText) findViewById(R.id.et_quiz_content);

		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 发布
		findViewById(R.id.tv_issue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = et_quiz_title.getText().toString();
				String content = et_quiz_content.getText().toString();
				// isEmpty only rejects zero-length text, so a title made of spaces passes and is
				// sent.
				if (title.isEmpty()) {
					Toast.makeText(getApplicationContext(), "请输入标题", Toast.LENGTH_SHORT).show();
				} else if (content.isEmpty()) {
					Toast.makeText(getApplicationContext(), "请输入问题内容", Toast.LENGTH_SHORT).show();
				} else {
					issue(title, content);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		DemoApplication.app.removeStack(IssueQuizActivity.this);
		super.onDestroy();
	}

	private void issue(String title, String content) {
		Constant.showProgressDialog(progressDialog);
		RequestParams params = new RequestParams();
		// Every value is sent as a string body parameter, and the int ids become text through
		// string concatenation.
		params.addBodyParameter("userId", "" + SharePrefUtil.getInt(Address.USER_ID));
		params.addBodyParameter("subjectId", "" + subjectId);
		params.addBodyParameter("courseId", "" + courseId);
		params.addBodyParameter("title", title);
		params.addBodyParameter("content", content);
		MyHttpUtils2.send(IssueQuizActivity.this, Address.HOST + "webapp/sug/AppAddSugSuggest", params, new MyResponse() {
			@Override
			public void onSuccessful(String response) {
				// The dialog is closed before parsing, so a malformed response only logs the
				// JSONException and leaves the user on the form with no message.
				Constant.exitProgressDialog(progressDialog);
				try {
					JSONObject jsonObject = new JSONObject(response);
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						ShowUtils.showMsg(IssueQuizActivity.this, jsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String exception) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(IssueQuizActivity.this, "发布失败,请检测网络状态");
			}
		});
	}
}
