/*
 * Shows one suggestion with its replies and lets the user post a new reply. onCreate reads
 * suggestId and the title from the intent, wires the views and calls getData. getData posts the
 * user id, page 1 and the suggestion id, then shows the summary and appends the replies to a list
 * that the adapter shares. The reply button only sends when the last getData reported success. A
 * successful reply clears the list and calls getData again to reload it. The activity registers
 * itself in the application's stack on create and removes itself on destroy.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.QuestionDetailAdapter;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.QuestionDetail;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDetailActivity extends Activity {

	private ListView lv_question_detail;
	
	private QuestionDetailAdapter adapter;
	
	/**
	 * Backs the adapter; getData appends to it, so it must be cleared before a reload or replies
	 * would appear twice.
	 */
	private List<QuestionDetail.SugSuggestReplyList> sugSuggestReplyList=new ArrayList<QuestionDetail.SugSuggestReplyList>();
	private TextView tv_question_content;
	private TextView tv_no_reply;
	private ProgressDialog progressDialog;
	/**
	 * Defaults to 0 when the intent carries no "suggestId" extra.
	 */
	private int suggestId;
	private EditText et_reply;
	private Button but_reply;
	/**
	 * Set from the most recent getData response and gates the reply button.
	 */
	private boolean success;
	private TextView text_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//4.4 沉浸式状态栏
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));
		}
		setContentView(R.layout.activity_question_detail);
		DemoApplication.app.addStack(QuestionDetailActivity.this);
		
		progressDialog=new ProgressDialog(this);
		lv_question_detail = (ListView) findViewById(R.id.lv_question_detail);
		tv_question_content = (TextView) findViewById(R.id.tv_question_content);
		tv_no_reply = (TextView) findViewById(R.id.tv_no_reply);
		et_reply = (EditText) findViewById(R.id.et_reply);
		but_reply = (Button) findViewById(R.id.but_reply);
		suggestId = getIntent().getIntExtra("suggestId", 0);
		
		text_name = (TextView) findViewById(R.id.text_name);
		String title=getIntent().getStringExtra("title");
		text_name.setText(title);
		
		
		getData();
		
		findViewById(R.id.lay_course_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//回复
		but_reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If loading failed or has not finished, a failure toast is shown and nothing is
				// sent.
				if (success) {
					if (!et_reply.getText().toString().isEmpty()) {
						reply(et_reply.getText().toString());
					}else {
						Toast.makeText(getApplicationContext(), "请输入回复内容", Toast.LENGTH_SHORT).show();
					}
				}else {
				        	Toast.makeText(getApplicationContext(), "回复失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

	@Override
	protected void onDestroy() {
		DemoApplication.app.removeStack(QuestionDetailActivity.this);
		super.onDestroy();
	}

	private void reply(String content) {
		RequestParams params=new RequestParams();
		params.addBodyParameter("sugSuggestId", ""+suggestId);
		params.addBodyParameter("content", content);
		params.addBodyParameter("userId", ""+SharePrefUtil.getInt(Address.USER_ID));
		// Sent as a fixed "1" with every reply.
		params.addBodyParameter("type", "1");
		MyHttpUtils2.send(QuestionDetailActivity.this,Address.HOST+"webapp/sug/AppAddSugSuggestReply",params, new MyResponse() {
			
			@Override
			public void onSuccessful(String response) {
				try {
					JSONObject jsonObject=new JSONObject(response);
					// This local shadows the field, so the field keeps the value from the last
					// load.
					boolean success=jsonObject.getBoolean("success");
					if (success) {
						// getData is asynchronous, so the cleared list, shown by
						// notifyDataSetChanged below, stays empty until the reload responds.
						sugSuggestReplyList.clear();
						getData();
						et_reply.setText("");
						adapter.notifyDataSetChanged();
						Toast.makeText(getApplicationContext(), "回复成功", Toast.LENGTH_SHORT).show();
						   // Hides the soft keyboard using the token of the currently focused
						   // view.
						   InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						   imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						   InputMethodManager.HIDE_NOT_ALWAYS);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailed(String exception) {
				
			}
		});
	}

	public void getData() {
		Constant.showProgressDialog(progressDialog);
		RequestParams params=new RequestParams();
		params.addBodyParameter("UserId", ""+SharePrefUtil.getInt(Address.USER_ID));
		// Always asks for the first page only.
		params.addBodyParameter("page","1");
		params.addBodyParameter("sugSuggestId", ""+suggestId);
		MyHttpUtils2.send(QuestionDetailActivity.this, Address.HOST+"/webapp/question/info?" ,params, new MyResponse() {
			
			@Override
			public void onSuccessful(String response) {
				Constant.exitProgressDialog(progressDialog);
				QuestionDetail questionDetail = JsonUtil.getJsonData(response, QuestionDetail.class);
				success=questionDetail.success;
				if (success) {
					if (questionDetail.entity.sugSuggest.summary!=null) {
						tv_question_content.setText(questionDetail.entity.sugSuggest.summary);
					}
					// With no replies an adapter is still created but not attached; the list is
					// hidden and the no-reply text is shown instead.
					if (questionDetail.entity.sugSuggestReplyList.size()!=0) {
						lv_question_detail.setVisibility(View.VISIBLE);
						tv_no_reply.setVisibility(View.GONE);
						sugSuggestReplyList.addAll(questionDetail.entity.sugSuggestReplyList);
						// A new adapter is built on each load over the same shared list.
						adapter = new QuestionDetailAdapter(QuestionDetailActivity.this, sugSuggestReplyList,et_reply);
						lv_question_detail.setAdapter(adapter);
					}else{
						adapter = new QuestionDetailAdapter(QuestionDetailActivity.this, sugSuggestReplyList,et_reply);
						lv_question_detail.setVisibility(View.GONE);
						tv_no_reply.setVisibility(View.VISIBLE);
					}
				}
			}
			
			@Override
			public void onFailed(String exception) {
				// A failure only closes the dialog; success keeps its previous value.
				Constant.exitProgressDialog(progressDialog);
			}
		});
	}
	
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
