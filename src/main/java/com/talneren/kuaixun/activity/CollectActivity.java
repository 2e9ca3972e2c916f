/*
 * Lists the courses the signed-in user has collected, one server page at a time, and opens a
 * course's video screen when a row is tapped. onCreate reads the user id from shared preferences,
 * shows a progress dialog and fetches page 1; the footer button raises page and fetches the next
 * one. Every parsed page is appended to entityList, then mMessageList is rebuilt from the whole
 * list and a new CourseCollectAdapter is set, so the list shows every page loaded so far. Each
 * response path, success or failure, closes the progress dialog.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.CourseCollectAdapter;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.CollectEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.SystemBarTintManager;
import com.talneren.kuaixun.view.ListViewCompat;
import com.talneren.kuaixun.view.MessageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectActivity extends Activity implements View.OnClickListener,android.widget.AdapterView.OnItemClickListener{
	private int userId;
	/**
	 * Page number sent to the server. It starts at 1 and is raised by one before each load-more
	 * request.
	 */
	private int page = 1;
	/**
	 * Holds the courses from every loaded page. Row positions index straight into it, so its order
	 * must match the bean list given to the adapter.
	 */
	private List<CollectEntity> entityList;
	private Button LoadMore;
	private String message;
	private ListViewCompat listView;
	private ProgressDialog dialog;
	private ArrayList<MessageBean> mMessageList = new ArrayList<MessageBean>(); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		// Status-bar translucency is only set on KitKat and later. The tint colour has alpha 0, so
		// it is fully transparent.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));	
		}
		//加入栈中
		DemoApplication.app.addStack(this);
		// initView must come before the first request, because the response handler uses LoadMore,
		// listView and entityList, which initView creates.
		initView();
		userId = SharePrefUtil.getInt(Address.USER_ID);
		dialog = new ProgressDialog(this);
		Constant.showProgressDialog(dialog);
		getVolleyDate(userId, page);
	}
	
	@Override
	protected void onDestroy() {
		DemoApplication.app.removeStack(this);
		super.onDestroy();
	}
	
	/**getVolleyDate
	 * @param userId	用户ID
	 * @param currentPage 当前页
	 */
	private void getVolleyDate(int userId,int currentPage){
		MyHttpUtils2.send(CollectActivity.this, Address.HOST+"webapp/usercollectionlist?userId="
	+userId+"&currentPage="+currentPage
		, new RequestParams(), new MyResponse(){

					@Override
					public void onSuccessful(String response) {
						JSONObject object;
						try {
							object = new JSONObject(response);
							message = object.getString("message");
							// The label is reset on any successful reply, because tapping the
							// button had switched it to a loading text.
							if (object.getBoolean("success")) {
								LoadMore.setText("加载更多");
								JSONObject jsonObject = object.getJSONObject("entity");
								int pageSize = jsonObject.getInt("totalPageSize");
								// A total page count of 0 means the user has nothing collected. In
								// this case the footer button stays visible.
								if (pageSize==0)
								{
									Constant.exitProgressDialog(dialog);
									ShowUtils.showMsg(getApplicationContext(),"没有更多数据！");
								}else {
								
									JSONArray jsonArray = jsonObject.getJSONArray("courseList");
									// An empty page means there are no more entries, so the
									// load-more footer is hidden.
									if (jsonArray.length()==0) {
										Constant.exitProgressDialog(dialog);
										ShowUtils.showMsg(getApplicationContext(), "没有更多数据");
										LoadMore.setVisibility(View.GONE);
									}else {
										for (int i = 0; i < jsonArray.length(); i++) {
											CollectEntity entity = new CollectEntity();
											// Each entity also stores the response's total page
											// count.
											entity.setPageSize(jsonObject.getInt("totalPageSize"));
											JSONObject entityObject = jsonArray.getJSONObject(i);
											entity.setCourseId(entityObject.getInt("courseId"));
											entity.setName(entityObject.getString("name"));
											entity.setTitle(entityObject.getString("title"));
											entity.setLogo(entityObject.getString("logo"));
											entity.setFavouriteId(entityObject.getInt("favouriteId"));
											entityList.add(entity);
											}
										Constant.exitProgressDialog(dialog);
										// Cleared and refilled from all of entityList. For
										// example, after pages of 10 and 4 courses it holds 14
										// beans, not just the last 4.
										mMessageList.clear();
										for (int i = 0; i < entityList.size(); i++) {
											MessageBean mMessageItem = new MessageBean();
											mMessageItem.title = entityList.get(i).getTitle();
											mMessageItem.msg = entityList.get(i).getName();
											mMessageItem.iconRes = entityList.get(i).getLogo();
											// The bean gets the favourite id as a string. courseId
											// stays only in entityList, where onItemClick reads
											// it.
											mMessageItem.id=""+entityList.get(i).getFavouriteId();
											mMessageList.add(mMessageItem);
										}	
										CourseCollectAdapter mAdapter = new CourseCollectAdapter(CollectActivity.this);
										mAdapter.setmMessageItems(mMessageList);
										listView.setAdapter(mAdapter);
								}
								}
								}else {
									Constant.exitProgressDialog(dialog);
									ShowUtils.showMsg(getApplicationContext(), message);
								}
						} catch (JSONException e) {
							Constant.exitProgressDialog(dialog);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String exception) {
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(CollectActivity.this, "请检测网络状态");
					}
			
		});
	}
	
	@SuppressLint("InflateParams")
	private void initView(){
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		entityList = new ArrayList<>();
		listView = (ListViewCompat) findViewById(R.id.recordlist);
		ll_back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// Inflated without a parent because the list adds it as a footer, which takes the position
		// after the last course.
		View view = getLayoutInflater().inflate(R.layout.loadmore, null);
        listView.addFooterView(view);
		LoadMore = (Button)view.findViewById(R.id.loadMoreButton);
		LoadMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Constant.showProgressDialog(dialog);
				LoadMore.setText("正在加载中......");
				page++;
				getVolleyDate(userId, page);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		int courseId;
		try {
			// A position past the last course, such as the footer's, makes get throw. The
			// exception is caught and printed, so nothing opens.
			courseId = entityList.get(arg2).getCourseId();
			Intent intent = new Intent(this,PlayVideoActivity.class);
			intent.putExtra("courseId", courseId);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@SuppressLint("InlinedApi")
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		android.view.WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only the translucent-status bit and leaves the other window flags as they
		// were, then applies the changed attributes.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}	
}
