/*
 * Shows a credit leaderboard for the logged-in user. onCreate sets the header labels and calls
 * initData, which shows a progress dialog and posts the stored user id to the myCredit endpoint.
 * On success the returned credit list is appended to integralLists and an adapter is attached that
 * lists rank, name and credit for each row. Both success and failure close the progress dialog,
 * and failures show a message.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.StudySocreBoard;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习积分界面
 */
public class StudyScoreBoardActivity extends Activity{
	private ProgressDialog progressDialog;
	private ListView lv_scoreboard;
	/**
	 * Backing list for the adapter; it is filled only by appending server results and is never
	 * cleared, since initData runs once per activity.
	 */
	private List<StudySocreBoard.CreditList> integralLists = new ArrayList<>();

	private TextView tv_rank;
	private TextView tv_name;
	private TextView tv_score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent status with a tint is applied only on KitKat and later, where the flag
		// exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(Color
					.parseColor("#00000000"));

		}
		setContentView(R.layout.activity_scoreboard);
		DemoApplication.app.addStack(this);
		((TextView)findViewById(R.id.text_name)).setText("学分榜");

		tv_rank = (TextView)findViewById(R.id.tv_rank);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_score = (TextView)findViewById(R.id.tv_score);

		// These header views live in the activity layout and label the columns; the row layout
		// reuses the same view ids.
		tv_rank.setText("排名");
		tv_name.setText("姓名");
		tv_score.setText("学分");


		progressDialog = new ProgressDialog(this);
		lv_scoreboard = (ListView)findViewById(R.id.lv_scoreboard);
		findViewById(R.id.lay_course_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		initData();
	}

	@Override
	protected void onDestroy() {
		DemoApplication.app.removeStack(this);
		super.onDestroy();
	}

	public void initData() {
		// The progress dialog opens before the request and is closed first thing in both
		// callbacks.
		Constant.showProgressDialog(progressDialog);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", SharePrefUtil.getInt(Address.USER_ID) + "");
		MyHttpUtils2.send(StudyScoreBoardActivity.this, Address.HOST + "webapp/myCredit", params,new MyResponse() {
			@Override
			public void onSuccessful(String data) {
				Constant.exitProgressDialog(progressDialog);
				StudySocreBoard studySocreBoard = JsonUtil.getJsonData(data, StudySocreBoard.class);
				// When success is false the server's message is shown and no adapter is set,
				// leaving the list empty.
				if(studySocreBoard.success){
					if(studySocreBoard.entity.creditList!=null){
						// A null credit list is skipped, yet an adapter is still set, so the list
						// simply shows no rows.
						integralLists.addAll(studySocreBoard.entity.creditList);
					}
					lv_scoreboard.setAdapter(new MyAdapter());
				}else{
					String msg = studySocreBoard.message;
					ShowUtils.showMsg(StudyScoreBoardActivity.this,msg);
				}
			}
			
			@Override
			public void onFailed(String data) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(StudyScoreBoardActivity.this, "网络异常,请检测网络状态");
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

	/**
	 * Reads integralLists directly, so rows follow that list's order and size.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return integralLists.size();
		}

		@Override
		public Object getItem(int position) {
			return integralLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated only when none is recycled; the holder stored in the tag
			// saves repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(StudyScoreBoardActivity.this).inflate(R.layout.item_score_board, parent, false);
				holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			// Rank is derived from position, not from server data: the first row is 1, the tenth
			// is 10.
			holder.tv_rank.setText(""+(position+1));
			// Falls back to the user name when no real name is set; a null user name would then
			// show as the text "null".
			if(integralLists.get(position).realName!=null){
				holder.tv_name.setText(""+integralLists.get(position).realName);
			}else{
				holder.tv_name.setText(""+integralLists.get(position).userName);
			}
			holder.tv_score.setText(""+integralLists.get(position).credit);
			

			return convertView;
		}

		class ViewHolder{
			TextView tv_rank;
			TextView tv_name;
			TextView tv_score;
		}
	}
	
}
