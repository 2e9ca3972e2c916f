/*
 * Lists the user's groups and discussion groups on one screen. Groups are read from the local
 * database once, when the view is built. Discussion groups are fetched from the server in every
 * onResume, which also picks up any discussion created after leaving for SelectFriendsActivity.
 * Tapping a group starts a RongIM group conversation and tapping a discussion starts a discussion
 * chat. Each uses the row position to index its own data list. The discussion request is covered
 * by a progress dialog, and each list has its own hint text that shows when it is empty.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.DiscussionListAdapter;
import com.talneren.kuaixun.adapter.GroupListAdapter;
import com.talneren.kuaixun.db.DBManager;
import com.talneren.kuaixun.db.GroupInfo;
import com.talneren.kuaixun.entity.DiscussionListEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.HttpManager;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.StatusBarUtils;
import com.talneren.kuaixun.view.NoScrollListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "GroupListActivity";

    private LinearLayout back;

    private Button create;

    //群组
    private NoScrollListView groupList;
    /**
     * Filled by getData from the group table; onItemClick indexes it by row position, so it must
     * stay the same list that groupAdapter shows.
     */
    private List<GroupInfo> groupInfoList;
    private GroupListAdapter groupAdapter;
    private TextView groupHint;

    //讨论组
    private NoScrollListView discussionList;
    /**
     * Discussion rows shown by discussionAdapter; the item listener reads the id and name from it
     * by row position.
     */
    private List<DiscussionListEntity.EntityBean> dataList;
    private DiscussionListAdapter discussionAdapter;
    private TextView discussionHint;

    //加载框
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);

        initView();
        event();
    }

    private void initView() {

        StatusBarUtils.setTranslucentStatus(this, true);

        back = (LinearLayout) findViewById(R.id.ll_back);

        groupList = (NoScrollListView) findViewById(R.id.lv_group_list);
        groupHint = (TextView) findViewById(R.id.tv_group_list_hint);
        discussionList = (NoScrollListView) findViewById(R.id.lv_discussion_list);
        discussionHint = (TextView) findViewById(R.id.tv_discussion_list_hint);

        create = (Button) findViewById(R.id.btn_create_discussion);

        //初始化讨论组数据源
        dataList = new ArrayList<>();
        //创建适配器，把数据与view绑定
        discussionAdapter = new DiscussionListAdapter(this, dataList);

        discussionList.setAdapter(discussionAdapter);

        //监听讨论组内部ListView的点击事件，进入讨论组界面
        discussionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // discussGroupId is converted with String.valueOf because startDiscussionChat takes
            // the target id as a string.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //启动讨论组界面
                RongIM.getInstance().startDiscussionChat(GroupListActivity.this,
                        String.valueOf(dataList.get(position).getDiscussGroupId()),
                        dataList.get(position).getDiscussGroupName());
            }
        });

        //初始化加载框
        progressDialog = new ProgressDialog(this);

        //监听群组内部ListView的点击事件
        groupList.setOnItemClickListener(this);

        // getData runs here, not in onResume, so groups written to the database while this screen
        // stays open only appear once it is created again.
        getData();
    }

    private void event() {

        create.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_create_discussion:    //创建讨论组

                Intent intent = new Intent(this, SelectFriendsActivity.class);
                // Opens friend selection in its create-discussion mode; returning here triggers
                // onResume and a fresh discussion fetch.
                intent.putExtra("flag", SelectFriendsActivity.CREATE_DISCUSSION);
                startActivity(intent);
                break;
            case R.id.ll_back:      //返回

                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also follows onCreate, so the first discussion load happens here rather than in
        // initView.
        getDiscussionData();

    }

    //获取群组数据，查询本地数据库
    private void getData() {

        //查询本地已有的群组数据
        groupInfoList = DBManager.getInstance(this).getDaoSession().getGroupInfoDao().loadAll();

        // A null result and zero rows both show the hint, and the adapter is set either way.
        if (groupInfoList != null && groupInfoList.size() != 0) {

            groupHint.setVisibility(View.GONE);

        } else {

            groupHint.setVisibility(View.VISIBLE);
        }

        //创建适配器，把数据与view绑定
        groupAdapter = new GroupListAdapter(this, groupInfoList);

        groupList.setAdapter(groupAdapter);
    }

    //请求讨论组数据
    private void getDiscussionData() {

        //判断网络状态
        if (!HttpManager.isNetworkAvailable(this)) {

            // Without a network no request is sent and no dialog is shown, and the discussion list
            // keeps whatever it showed before.
            ShowUtils.showMsg(this, "请检测网络状态");
        } else {

            //展示等待框
            Constant.showProgressDialog(progressDialog);

            RequestParams params = new RequestParams();
            // The user id is stored as an int in preferences and sent as its decimal string.
            params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));

            MyHttpUtils2.send(this, Address.HOST + "/webapp/rongcloud/discussgrouplist", params, new MyResponse() {

                @Override
                public void onSuccessful(String response) {

                    //退出加载框
                    Constant.exitProgressDialog(progressDialog);

                    DiscussionListEntity discussionListEntity = JsonUtil.getJsonData(response, DiscussionListEntity.class);

                    if (discussionListEntity.isSuccess()) {     //成功

                        // An empty result only turns on the hint and leaves dataList and the
                        // adapter as they were; a non-empty one hides the hint and replaces every
                        // row.
                        if (discussionListEntity.getEntity().size() == 0) {

                            discussionHint.setVisibility(View.VISIBLE);

                        } else {

                            discussionHint.setVisibility(View.GONE);
                            //清空并加入数据
                            dataList.clear();
                            dataList.addAll(discussionListEntity.getEntity());

                            discussionAdapter.replaceAll(dataList);
                        }
                    } else {

                        //弹出提示
                        ShowUtils.showMsg(GroupListActivity.this, discussionListEntity.getMessage());
                    }
                }

                @Override
                public void onFailed(String exception) {

                    //退出加载框
                    Constant.exitProgressDialog(progressDialog);

                    // Failures show a fixed message rather than the exception text.
                    ShowUtils.showMsg(GroupListActivity.this, "服务器数据异常");
                }
            });
        }


    }

    //群组ListView点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        //启动群组会话界面
        RongIM.getInstance().startConversation(this,
                Conversation.ConversationType.GROUP,
                String.valueOf(groupInfoList.get(position).getGroupId()),
                groupInfoList.get(position).getDepartmentName());
    }
}
