/*
 * Lists the survey papers for the current user and opens a chosen one in ExamBeginActivity.
 * initData runs in onResume, so the list is fetched again on every return to the screen. On a
 * successful, non-empty response it installs a new adapter and an item-click handler. The handler
 * checks the join flag first and then the status to decide between showing a message and launching
 * the paper. While no adapter is set, the empty-view text is shown.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.QuestionNaireAdapter;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.QuestionNaire;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.SystemBarTintManager;

/**
 * 调查问卷
 */
public class QuestionNaireActivity extends Activity{
	
	private ListView lv_question_naire;

	private QuestionNaireAdapter adapter;

	private ProgressDialog progressDialog;

	private TextView no_questionnaire;

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_naire);
		//4.4 沉浸式状态栏
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));
		}
		DemoApplication.app.addStack(QuestionNaireActivity.this);
		progressDialog=new ProgressDialog(this);
		lv_question_naire = (ListView) findViewById(R.id.lv_question_naire);
		no_questionnaire = (TextView) findViewById(R.id.tv_no_questionnaire);
		// The text stays visible until an adapter with items is set; an empty or failed response
		// leaves any previous adapter in place.
		lv_question_naire.setEmptyView(no_questionnaire);
		
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		DemoApplication.app.removeStack(QuestionNaireActivity.this);
		super.onDestroy();
	}
	
	public void initData(){
		Constant.showProgressDialog(progressDialog);
		// Prints the request URL with the user id to standard output.
		System.out.println(Address.HOST_PORT+"demo_exam_v21/webapp/searchexam/toSearchPaperList"+"?userId="+SharePrefUtil.getInt(Address.USER_ID));
		RequestParams params=new RequestParams();
		params.addBodyParameter("userId",  ""+SharePrefUtil.getInt(Address.USER_ID));
		MyHttpUtils2.send(QuestionNaireActivity.this, Address.HOST_PORT+"demo_exam_v21/webapp/searchexam/toSearchPaperList",params,new MyResponse() {
			
			@Override
			public void onSuccessful(String response) {
				Constant.exitProgressDialog(progressDialog);
				// Final so that the click listener below can read the paper list.
				final QuestionNaire questionNaire=JsonUtil.getJsonData(response, QuestionNaire.class);
				if (questionNaire.success) {
					if (questionNaire.entity.searchPaperList!=null&&questionNaire.entity.searchPaperList.size()!=0) {
						adapter = new QuestionNaireAdapter(questionNaire.entity.searchPaperList,QuestionNaireActivity.this);
						lv_question_naire.setAdapter(adapter);
						lv_question_naire.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								// Order matters: a paper already joined shows the joined message
								// even if it has ended; status "3" means ended, "2" means not
								// started, and any other status opens the paper.
								if (questionNaire.entity.searchPaperList.get(position).joinFlag.equals("1")){
									ShowUtils.showMsg(QuestionNaireActivity.this, "您已参加该调查");
								}else if (questionNaire.entity.searchPaperList.get(position).status.equals("3")){
									ShowUtils.showMsg(QuestionNaireActivity.this, "该调查已结束");
								}else if (questionNaire.entity.searchPaperList.get(position).status.equals("2")){
									ShowUtils.showMsg(QuestionNaireActivity.this, "未开始");
								}else {
									// Clears the stored "exam_record" value and commits it before
									// the paper starts.
									SharePrefUtil.putString("exam_record", "");
									SharePrefUtil.commit();
									Intent intent=new Intent(QuestionNaireActivity.this,ExamBeginActivity.class);
									// Passes mode 1, the paper id and a marker string as extras.
									intent.putExtra("mode", 1);
									intent.putExtra("paperId", questionNaire.entity.searchPaperList.get(position).id);
									intent.putExtra("questionNaire", "questionNaire");
									startActivity(intent);
								}
							}
						});
					}
				}
			}
			
			@Override
			public void onFailed(String exception) {
				// A failure closes the dialog, shows a network message and leaves the list as it
				// was.
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(QuestionNaireActivity.this, "请检测网络状态");
			}
		});
	}
	
	@SuppressLint("InlinedApi")
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Only the translucent-status bit is changed; the other window flags are kept.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
