/*
 * Fetches the current user's questions with flag "mysughd" and shows them in a list inside a
 * pull-to-refresh scroll view. Tapping a row opens QuestionDetailActivity with that question's id
 * and title. Results are appended to the shared SugSuggestList. A pull refresh clears that list
 * and requests page 1 again. onCreateView must call initView before addOnClickLisenner and
 * getHttpData, since both use the views and the list that initView creates.
 */
package com.talneren.kuaixun.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.activity.QuestionDetailActivity;
import com.talneren.kuaixun.adapter.TiWenAdapter;
import com.talneren.kuaixun.entity.TiWenQuestion;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 *已回答
 *
 */
public class QuestionHdFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ScrollView>, AdapterView.OnItemClickListener{
	private NoScrollListView listView;
	private ProgressDialog progressDialog;
	private TiWenAdapter tiWenAdapter;
	/**
	 * Backs the adapter and maps a tapped position to a question; it is created once in initView
	 * and afterwards only cleared and appended to.
	 */
	private List<TiWenQuestion.SugSuggestList> SugSuggestList;
	private PullToRefreshScrollView pull_refresh_scrollview;
	private int userId;
	private View view;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_questionhd, null);
		// Read once when the view is created and reused for every refresh.
		userId = SharePrefUtil.getInt(Address.USER_ID);
		initView();
		addOnClickLisenner();
		getHttpData(userId,1);
		return view;
	}
	
	/*
	 * 获取网络数据 userId 用户Id page 1 flag mysughd 
	 */
	private void getHttpData(int userId,int page) {
		/**
		 * 显示进度条
		 */
		Constant.showProgressDialog(progressDialog);
		// All arguments go in the query string, so the RequestParams object carries nothing.
		MyHttpUtils2.send(getActivity(), Address.HOST+"webapp/appQuest/list?falg=mysughd&Page="+page+"&userId="+userId, new RequestParams(), new MyResponse() {
			
			@Override
			public void onSuccessful(String response) {
				/**
				 * 隐藏进度条
				 */
				Constant.exitProgressDialog(progressDialog);
				// An empty response only hides the progress dialog and leaves the list unchanged.
				if (!TextUtils.isEmpty(response)) {
					TiWenQuestion tiWenQuestion = JsonUtil.getJsonData(response, TiWenQuestion.class);
					if (tiWenQuestion.success) {
						// The rows are added only when both entity and its list are non-null; each
						// branch still calls onRefreshComplete so the pull indicator stops.
						if(tiWenQuestion.entity!=null&&tiWenQuestion.entity.SugSuggestList!=null){
							pull_refresh_scrollview.onRefreshComplete();
							// Appends to the list that onRefresh just cleared, so after a refresh
							// it holds only page 1.
							SugSuggestList.addAll(tiWenQuestion.entity.SugSuggestList);
							// A new adapter is built on each success, over the same list object
							// that onItemClick reads.
							tiWenAdapter = new TiWenAdapter(getActivity(),SugSuggestList);
							listView.setAdapter(tiWenAdapter);
						}else{
							pull_refresh_scrollview.onRefreshComplete();
						}
					}else{
						pull_refresh_scrollview.onRefreshComplete();
					}
				}
			}
			
			@Override
			public void onFailed(String exception) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getActivity(), "获取数据失败");
				pull_refresh_scrollview.onRefreshComplete();
			}
		});
	}
	
	private void addOnClickLisenner() {
		pull_refresh_scrollview.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	private void initView() {
		SugSuggestList = new ArrayList<TiWenQuestion.SugSuggestList>();
		progressDialog = new ProgressDialog(getActivity());
		listView = (NoScrollListView) view.findViewById(R.id.listView_hd_fragment);
		pull_refresh_scrollview = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
	}

	/**
	 * Clearing first leaves the list empty until the response arrives, so rows are not duplicated
	 * when page 1 is appended again.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		SugSuggestList.clear();
		getHttpData(userId,1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), QuestionDetailActivity.class);
		// The position indexes SugSuggestList directly, which holds because the adapter is built
		// over this same list.
		intent.putExtra("suggestId", SugSuggestList.get(position).id);
		intent.putExtra("title", SugSuggestList.get(position).title);
		startActivity(intent);
	}
}
