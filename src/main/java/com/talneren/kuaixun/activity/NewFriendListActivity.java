/*
 * Shows the signed-in user's pending friend requests. On creation it checks connectivity, posts
 * the stored user id to the waitdealfriendlist endpoint and fills a list view with the returned
 * entries. The adapter is built over dataList, and the success callback refills that list in
 * place, so the list and the adapter share one backing list. A progress dialog covers the request,
 * and cancelling it cancels the in-flight HttpHandler. The back row finishes the activity.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.NewFriendsAdapter;
import com.talneren.kuaixun.entity.WaitDealFriendListEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.HttpManager;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class NewFriendListActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener {


    private LinearLayout llBack;
    private ListView newFriendsList;
    private ProgressDialog progressDialog;
    /**
     * Handle of the single request started by getData. It stays null when the network check fails,
     * which is why onCancel tests it before calling cancel.
     */
    private HttpHandler httpHandler;
    /**
     * Backing list handed to the adapter when the adapter is built. getData clears and refills
     * this same object rather than replacing it, so the adapter keeps seeing it.
     */
    private List<WaitDealFriendListEntity.EntityBean> dataList;
    private NewFriendsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend_list);
        // initView also starts the request. event attaches the cancel listener right after, in the
        // same onCreate call, so it is in place before any user input can cancel the dialog.
        initView();
        event();
    }

    private void initView() {

        StatusBarUtils.setTranslucentStatus(this,true);

        llBack = (LinearLayout) findViewById(R.id.ll_back);
        newFriendsList = (ListView) findViewById(R.id.lv_new_friends);
        progressDialog = new ProgressDialog(this);
        dataList = new ArrayList<>();
        adapter = new NewFriendsAdapter(this, dataList);
        newFriendsList.setAdapter(adapter);
        getData();
    }

    private void event() {
        llBack.setOnClickListener(this);
        progressDialog.setOnCancelListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void getData() {
        if (!HttpManager.isNetworkAvailable(this)) {
            ShowUtils.showMsg(this, "请检测网络状态");
        } else {
            Constant.showProgressDialog(progressDialog);
            RequestParams params = new RequestParams();
            // The user id is read as an int from shared preferences and sent as its decimal text,
            // e.g. 42 becomes "42".
            params.addBodyParameter("fromUserId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
            httpHandler = MyHttpUtils2.send(this, Address.HOST + "webapp/rongcloud/waitdealfriendlist"
                    , params, new MyResponse() {
                        @Override
                        public void onSuccessful(String response) {
                            // The dialog is dismissed before parsing, so it closes on the success
                            // branch and on the server-error branch alike.
                            Constant.exitProgressDialog(progressDialog);
                            WaitDealFriendListEntity waitDealFriendListEntity = JsonUtil.getJsonData(response, WaitDealFriendListEntity.class);
                            if (waitDealFriendListEntity.isSuccess()) {
                                // Clearing first means a repeated response replaces the old
                                // entries rather than appending to them.
                                dataList.clear();
                                dataList.addAll(waitDealFriendListEntity.getEntity());
                                adapter.replaceAll(dataList);
                            } else {
                                ShowUtils.showMsg(NewFriendListActivity.this, waitDealFriendListEntity.getMessage());
                            }
                        }

                        @Override
                        public void onFailed(String exception) {
                            Constant.exitProgressDialog(progressDialog);
                            ShowUtils.showMsg(NewFriendListActivity.this, exception);
                        }
                    });
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }
}
