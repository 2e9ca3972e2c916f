/*
 * Plays a live stream in a web view, reports watch time to the server every thirty seconds while
 * the screen is in the foreground, and offers a bottom dialog for scoring the live's rating items.
 * onCreate reads the intent extras, builds the rating dialog through getLiveInfo, starts the
 * report timer and loads the player page. Scores travel as a JSON list of strings in shared
 * preferences under MY_SCORE: getLiveInfo seeds it and the submit handler reads it back. While a
 * rating is still needed and not yet sent, the back paths open the dialog instead of leaving.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.TeacherAssessAdapter;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.LiveInfoEntity;
import com.talneren.kuaixun.entity.TeacherAssessEntity;
import com.talneren.kuaixun.entity.TeacherAssessResultEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.DensityUtil;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.ScreenUtil;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.SystemBarTintManager;
import com.talneren.kuaixun.view.ProgressWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 观看直播
 */
public class WatchLiveActivity extends Activity{
	private ProgressWebView mWebView;
	private Timer timer;
	/**
	 * Sent with every watch-time report and as bussinessId when a rating is submitted.
	 */
	private String liveId;//直播的id
	private int vedioUserId;//视频的用户id

	private Dialog mDialog;//评价对话框
	private Button submit,close;//对话框中的确定提交按钮和关闭对话框的按钮
	private ProgressDialog progressDialog; //对话框中确定按钮的进度对话框
	private Button asses;
	/**
	 * Set only when the entity's hasRated is "0"; together with hasAssessed it decides whether
	 * back opens the dialog or leaves.
	 */
	private boolean isNeedAssess;
	private LiveInfoEntity.EntityBean entity;//直播详情实体类
	private ListView lv_teacher_assess;
	private TeacherAssessAdapter assessAdapter;
	/**
	 * Becomes true only after the server confirms a submitted rating; nothing resets it.
	 */
	private boolean hasAssessed;//是否评价过

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watchlive);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));

		}
		DemoApplication.app.addStack(this);
		mWebView = (ProgressWebView) findViewById(R.id.watchLive_webView);

		asses = (Button) findViewById(R.id.btn_assess);
		// Does nothing until getLiveInfo has created mDialog; otherwise it toggles the dialog
		// between shown and hidden.
		asses.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mDialog!=null){
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					} else {
						mDialog.show();
					}
				}
			}
		});

		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as onBackPressed, but without the web view history check.
				if (isNeedAssess&&!hasAssessed&&mDialog!=null) {
					mDialog.show();
				} else {
					finish();
				}
			}
		});

		mWebView.getSettings().setJavaScriptEnabled(true);
		String url = getIntent().getStringExtra("url");
		liveId = getIntent().getStringExtra("liveId");
		// entity is read before any null check, so starting this screen without the "entity" extra
		// fails on the next line.
		entity=getIntent().getParcelableExtra("entity");
		String viewertoken = entity.getViewertoken();
		// The timer must exist before update() schedules on it.
		timer = new Timer();
		vedioUserId = entity.getVedioUserId();
		if(!"sampleclient".equals("baishanyun")){
			// Builds the rating dialog and list; everything that touches mDialog, submit or
			// lv_teacher_assess depends on this having run.
			getLiveInfo();
		}
		update();//每隔三十秒向服务器上报一次观看时长
		if (url != null) {
			// The page address is built from the url extra (the room id), the stored app user id,
			// the user name and the entity's viewer token.
			mWebView.loadUrl("http://view.csslcloud.net/api/view/index?roomid=" + url + "&userid="+ SharePrefUtil.getString(Address.CCAPPIDLIVE)+ "&autoLogin=true&viewername="+ SharePrefUtil.getString(Address.USER_NAME) + "&viewertoken=" + viewertoken);
		} else {
			ShowUtils.showMsg(this, "获取直播间数据失败");
		}

	}

	@Override
	protected void onDestroy() {
		if (timer != null ) {
			timer.cancel();
		}
		DemoApplication.app.removeStack(this);
		super.onDestroy();
		
	}
	
	@Override
	protected void onResume() {
		// Reloading before resuming restarts the player page each time the screen comes back.
		mWebView.reload();
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A cancelled Timer cannot take new tasks, which is why onRestart builds a fresh one.
		timer.cancel();//不在前台时不上报观看时长
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Replaces the timer cancelled in onStop, so reporting resumes when the screen returns to
		// the foreground.
		timer = new Timer();
		update();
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

	private void getLiveInfo() {
		// Must come first, because the adapter and submit listener set below are attached to views
		// that initDialog creates.
		initDialog();

		asses.setVisibility(View.VISIBLE);
		if (entity.getHasRated().equals("0")) {
			isNeedAssess = true;
			// Seeds one empty entry per rating item, so three items store ["","",""]; the submit
			// handler refuses to send while any entry is still empty.
			List<String> myScore = new ArrayList<>();
			for (int i = 0; i < entity.getRatedItems().size(); i++) {
				myScore.add("");
			}
			Gson gson = new Gson();
			String gsonMyScore = gson.toJson(myScore);
			SharePrefUtil.putString(Address.MY_SCORE, gsonMyScore);
			SharePrefUtil.commit();
		}

		TeacherAssessEntity.TeacherRateInfoBean teacherRateInfoBean = new TeacherAssessEntity.TeacherRateInfoBean();
		teacherRateInfoBean.hasRated = entity.getHasRated();

		// Copies each live rating item into the bean type the adapter takes, field by field,
		// keeping the original order.
		List<TeacherAssessEntity.RatedItemsBean> ratedItemsBeen = new ArrayList<>();
		for (LiveInfoEntity.EntityBean.RatedItemsBean bean : entity.getRatedItems()) {
			TeacherAssessEntity.RatedItemsBean ratedItemsBean = new TeacherAssessEntity.RatedItemsBean();
			ratedItemsBean.content = bean.getContent();
			ratedItemsBean.id = bean.getId();
			ratedItemsBean.ratedScore = bean.getRatedScore();
			ratedItemsBean.scores = bean.getScores();
			ratedItemsBean.sort = bean.getSort();
			ratedItemsBean.status = bean.getStatus();
			ratedItemsBeen.add(ratedItemsBean);
		}
		teacherRateInfoBean.ratedItems = ratedItemsBeen;
		assessAdapter = new TeacherAssessAdapter(WatchLiveActivity.this,teacherRateInfoBean,teacherRateInfoBean.hasRated);
		lv_teacher_assess.setAdapter(assessAdapter);

		if (entity.getHasRated().equals("0")) {
			// Only an unrated live gets the real submit handler; a rated one just gets a notice.
			submit(ratedItemsBeen);
		} else {
			submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowUtils.showMsg(WatchLiveActivity.this,"您已经评价过了");
				}
			});
		}
	}

	private void initDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_live_assess,null);
		mDialog = new Dialog(this, R.style.whiteTransparentBgDialog);
		mDialog.setContentView(view);
		Window window = mDialog.getWindow();
		LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = LayoutParams.MATCH_PARENT;
		// The dialog spans the full width, sits at the bottom and is the screen height minus 280dp
		// tall.
		params.height = ScreenUtil.getInstance(this).getScreenHeight() - DensityUtil.dp2px(this, 280);
		window.setAttributes(params);
		progressDialog = new ProgressDialog(this);
		lv_teacher_assess = (ListView) view.findViewById(R.id.lv_teacher_assess);
		submit = (Button) view.findViewById(R.id.btn_submit);
		close = (Button) view.findViewById(R.id.btn_close);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Installs the submit click handler; ratedItemsBeen must match the stored score list in length
	 * and order, because both are read with the same index.
	 */
	public void submit(final List<TeacherAssessEntity.RatedItemsBean> ratedItemsBeen) {
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String gsonMyScore = SharePrefUtil.getString(Address.MY_SCORE);
				// Nothing is sent and no message is shown if the score list was never stored.
				if (gsonMyScore == null || gsonMyScore.trim().equals("")) {
					return;
				}

				RequestParams params = new RequestParams();
				params.addBodyParameter("userId",SharePrefUtil.getInt(Address.USER_ID)+"");
				params.addBodyParameter("teacherId","0");
				params.addBodyParameter("bussinessId",liveId);
				params.addBodyParameter("bussinessType","2");

				Gson gson = new Gson();
				List<String> myScore = gson.fromJson(gsonMyScore, new TypeToken<List<String>>() {
				}.getType());

				String allIds="";
				String allScores="";
				// Joins ids and scores with commas and no trailing comma: items with ids 5 and 7
				// scored "4" and "5" give itemIds2 "5,7" and scores2 "4,5". It stops with a
				// message at the first empty score.
				for (int i = 0; i < myScore.size(); i++) {
					if (myScore.get(i).equals("")) {
						ShowUtils.showMsg(WatchLiveActivity.this, "评价项不能为空");
						return;
					}
					if(i!=myScore.size()-1){
						allIds += (ratedItemsBeen.get(i).id+",");
						allScores += (myScore.get(i)+",");
					}else{
						allIds += ratedItemsBeen.get(i).id;
						allScores += myScore.get(i);
					}
				}
				System.out.println("itemIds2:"+allIds);
				System.out.println("scores2:"+allScores);
				params.addBodyParameter("itemIds2",allIds );
				params.addBodyParameter("scores2",allScores );

				Constant.showProgressDialog(progressDialog);
				MyHttpUtils2.send(WatchLiveActivity.this, Address.HOST +"webapp/teacherRated/rated", params,new MyResponse() {
					@Override
					public void onSuccessful(String response) {
						// Here entity is the server's reply and hides the live entity field.
						TeacherAssessResultEntity entity = JsonUtil.jsonToObj(response, TeacherAssessResultEntity.class);
						if (entity != null && entity.isSuccess()) {
							Constant.exitProgressDialog(progressDialog);
							hasAssessed=true;
							submit.setEnabled(false);
							submit.setClickable(false);
							// On success the submit button is hidden for good, so the rating
							// cannot be sent twice from this dialog.
							submit.setVisibility(View.GONE);
							// If the reply carries points, a dialog shows them; otherwise a short
							// success message appears.
							if(!TextUtils.isEmpty(entity.getEntity().getIntegral())){
								new AlertDialog.Builder(WatchLiveActivity.this)
										.setMessage("您获得了"+entity.getEntity().getIntegral()+"积分")
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										})
										.create()
										.show();
							}
							else {
								ShowUtils.showMsg(WatchLiveActivity.this, "评价成功");
							}
						} else {
							ShowUtils.showMsg(WatchLiveActivity.this, "评价失败");
							// On a failed reply or a failed request the button is enabled again
							// and the progress dialog closed, so the user can retry.
							submit.setEnabled(true);
							submit.setClickable(true);
							Constant.exitProgressDialog(progressDialog);
						}
					}

					@Override
					public void onFailed(String exception) {
						ShowUtils.showMsg(WatchLiveActivity.this, "评价失败");
						submit.setEnabled(true);
						submit.setClickable(true);
						Constant.exitProgressDialog(progressDialog);
					}
				});
				
			}
		});
	}
	/**
	 * 每隔三十秒向服务器上报一次观看时长
	 */
	private void update(){
		// The first report goes out at once, then one every thirty seconds on the timer's own
		// thread, until the timer is cancelled in onStop or onDestroy.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				RequestParams params=new RequestParams();
				params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
				params.addBodyParameter("liveId", liveId);
				params.addBodyParameter("vedioUserId", String.valueOf(vedioUserId));
				// Results are ignored; a failed report is not retried and simply waits for the
				// next period.
				MyHttpUtils2.send(WatchLiveActivity.this, Address.HOST+"/webapp/updateVedioLiveTime", params, new MyResponse() {
					@Override
					public void onSuccessful(String response) {
						
					}
					
					@Override
					public void onFailed(String exception) {
						
					}
				});
			}
		}, 0, 30 * 1000);
	}

	@Override
	public void onBackPressed() {
		// The dialog is shown only when a rating is needed, not yet sent, the dialog exists and
		// the web view has no page history to go back to; any other case goes to the default back
		// handling.
		if (isNeedAssess&&!hasAssessed&&mDialog!=null&&!mWebView.canGoBack()) {
			mDialog.show();
		}
		else {
			super.onBackPressed();
		}
	}
}
