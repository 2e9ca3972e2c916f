/*
 * Lists a group's members and lets the user send a friend request to any of them. The group id and
 * title come from intent extras. getUser_2 posts the id to the group user list endpoint, then
 * fills the list or shows the empty hint. Tapping a member opens a dialog whose text becomes the
 * request's reason, and addFriend posts it with the current user's id and the tapped member's id.
 * Both requests keep their HttpHandler, so onDestroy or cancelling the shared progress dialog can
 * cancel them.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.SearchUserAdapter;
import com.talneren.kuaixun.entity.ResponseMsgEntity;
import com.talneren.kuaixun.entity.UserInfoEntity;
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

public class GroupUserListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView title;
    private TextView hint;

    private LinearLayout llBack;

    private ListView userList;

    /**
     * Built over dataList, so list rows and dataList positions line up; addFriend relies on this
     * to find the tapped user.
     */
    private SearchUserAdapter adapter;
    //数据源
    private List<UserInfoEntity.EntityBean> dataList;

    //加载框
    private ProgressDialog progressDialog;

    /**
     * Group id from the "id" extra, -1 when absent; it is sent as-is, so a missing extra posts
     * "-1".
     */
    private int id;

    /**
     * Each handler holds the latest request of its kind and is not cleared when that request
     * completes; the null checks only cover requests never started.
     */
    private HttpHandler userListHandler;
    private HttpHandler addFriendHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_user_list);

        StatusBarUtils.setTranslucentStatus(this, true);

        //控件
        userList = (ListView) findViewById(R.id.lv_user);
        title = (TextView) findViewById(R.id.tv_group_name);
        hint = (TextView) findViewById(R.id.tv_no_user_hint);
        llBack = (LinearLayout) findViewById(R.id.ll_back);

        title.setText(getIntent().getStringExtra("name"));
        id = getIntent().getIntExtra("id", -1);

        //初始化加载框
        progressDialog = new ProgressDialog(this);
        //初始化数据源
        dataList = new ArrayList<>();
        //创建适配器，把数据与view绑定
        adapter = new SearchUserAdapter(this, dataList);
        userList.setAdapter(adapter);

        //绑定事件
        event();

        //获取群组成员
        getUser_2();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both pending requests are cancelled when the screen is destroyed.
        if (userListHandler != null) {

            userListHandler.cancel();
        }

        if (addFriendHandler != null) {

            addFriendHandler.cancel();
        }
    }

    //绑定事件
    private void event() {

        userList.setOnItemClickListener(this);
        llBack.setOnClickListener(this);

        // One dialog covers both requests, so cancelling it cancels both handlers whichever one it
        // was shown for.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                if (userListHandler != null) {

                    userListHandler.cancel();
                }

                if (addFriendHandler != null) {

                    addFriendHandler.cancel();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_back:

                finish();
                break;
        }
    }

    //根据群组Id获取成员列表
    private void getUser_2() {

        //判断网络状态
        if (!HttpManager.isNetworkAvailable(this)) {

            // Without a network no request is sent and the list stays empty, with the hint as the
            // layout sets it.
            ShowUtils.showMsg(this, "请检测网络状态");
        } else {

            //显示等待框
            Constant.showProgressDialog(progressDialog);

            RequestParams params = new RequestParams();
            params.addBodyParameter("groupId", String.valueOf(id));

            userListHandler = MyHttpUtils2.send(this, Address.HOST + "/webapp/rongcloud/groupuserlist", params, new MyResponse() {
                @Override
                public void onSuccessful(String response) {

                    //退出等待框
                    Constant.exitProgressDialog(progressDialog);

                    UserInfoEntity userInfoEntity = JsonUtil.getJsonData(response, UserInfoEntity.class);

                    if (userInfoEntity.isSuccess()) {   //获取数据成功

                        // A non-empty result shows the list and hides the hint, and an empty one
                        // does the reverse, so after a success only one of the two is visible.
                        if (userInfoEntity.getEntity().size() > 0) {

                            //获取到数据
                            dataList.clear();
                            dataList.addAll(userInfoEntity.getEntity());

                            adapter.replaceAll(dataList);

                            userList.setVisibility(View.VISIBLE);
                            hint.setVisibility(View.GONE);
                        } else {    //未获取到数据

                            userList.setVisibility(View.GONE);
                            hint.setVisibility(View.VISIBLE);
                        }
                    } else {    //获取数据失败

                        //弹出提示

                        ShowUtils.showMsg(GroupUserListActivity.this, userInfoEntity.getMessage());
                    }
                }

                @Override
                public void onFailed(String exception) {

                    //退出等待框
                    Constant.exitProgressDialog(progressDialog);

                    //弹出提示
                    ShowUtils.showMsg(GroupUserListActivity.this, exception);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        //添加好友对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The dialog_edit layout is inflated without a parent, and its et_search field is used as
        // the reason input.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);
        builder.setView(dialogView);
        final EditText editText = (EditText) dialogView.findViewById(R.id.et_search);
        //加为好友按钮
        builder.setPositiveButton("加为好友", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // position is final so this callback can use it. The reason is read when the
                // button is pressed, so an empty field sends an empty message.
                addFriend(editText.getText().toString(), position);
            }
        });
        //取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // Does nothing beyond the dialog's own dismissal.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }

    /*
     * 添加朋友，
     * message              验证理由
     * position             成员在列表中的位置
     * */
    private void addFriend(String message, int position) {

        //判断网络状态
        if (!HttpManager.isNetworkAvailable(this)) {

            ShowUtils.showMsg(this, "请检测网络状态");
        } else {

            //显示等待框
            Constant.showProgressDialog(progressDialog);

            RequestParams params = new RequestParams();
            // The sender is the logged-in user id from preferences, and the receiver is looked up
            // in dataList by the tapped row's position.
            params.addBodyParameter("fromUserId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
            params.addBodyParameter("toUserId", String.valueOf(dataList.get(position).getUserId()));
            params.addBodyParameter("message", message);

            addFriendHandler = MyHttpUtils2.send(this, Address.HOST + "webapp/rongcloud/addfriend", params, new MyResponse() {
                @Override
                public void onSuccessful(String response) {

                    //退出等待框
                    Constant.exitProgressDialog(progressDialog);

                    ResponseMsgEntity responseMsgEntity = JsonUtil.getJsonData(response, ResponseMsgEntity.class);

                    // Both branches show the server's message, so the outcome only decides which
                    // message text the user sees.
                    if (responseMsgEntity.isSuccess()) {    //成功

                        ShowUtils.showMsg(GroupUserListActivity.this, responseMsgEntity.getMessage());
                    } else {                                //失败

                        ShowUtils.showMsg(GroupUserListActivity.this, responseMsgEntity.getMessage());
                    }
                }

                @Override
                public void onFailed(String exception) {

                    //退出等待框
                    Constant.exitProgressDialog(progressDialog);
                    // Transport failures show the raw text handed to onFailed.
                    ShowUtils.showMsg(GroupUserListActivity.this, exception);
                }
            });
        }
    }
}
