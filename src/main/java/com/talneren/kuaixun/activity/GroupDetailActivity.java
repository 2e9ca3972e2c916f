/*
 * Shows a group's detail screen: the group name and id arrive as intent extras, the member grid
 * starts empty, and a POST to the group user list endpoint fills it. onCreate runs initView,
 * initData, event and getData in that order. initData writes into views that initView looked up,
 * and getData's callback fills the list and adapter that initData created. The chat-file row opens
 * ChatFileActivity for this group, and the back row closes the screen.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.MemberGridViewAdapter;
import com.talneren.kuaixun.entity.UserInfoEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.StatusBarUtils;
import com.talneren.kuaixun.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailActivity extends Activity implements View.OnClickListener {

    private TextView memberNum;
    private TextView title;

    private LinearLayout chatFile;
    private LinearLayout llBack;

    private NoScrollGridView gridView;

    private MemberGridViewAdapter adapter;
    //数据源
    private List<UserInfoEntity.EntityBean> dataList;

    private String groupId;
    private String groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);

        StatusBarUtils.setTranslucentStatus(this, true);

        initView();
        initData();
        event();

        // The request is asynchronous; until it answers, the grid has no members and the member
        // count label keeps its layout text.
        getData();
    }

    private void initView() {

        gridView = (NoScrollGridView) findViewById(R.id.nsgv_member);
        title = (TextView) findViewById(R.id.tv_group_name);
        memberNum = (TextView) findViewById(R.id.tv_member_num);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        chatFile = (LinearLayout) findViewById(R.id.ll_chat_file);
    }

    private void initData() {

        groupName = getIntent().getStringExtra("groupName");
        groupId = getIntent().getStringExtra("groupId");

        title.setText(groupName);

        //初始化数据源
        dataList = new ArrayList<>();

        //创建适配器，把数据与view绑定
        adapter = new MemberGridViewAdapter(this, dataList, true);
        gridView.setAdapter(adapter);
    }

    private void event() {

        llBack.setOnClickListener(this);
        chatFile.setOnClickListener(this);
    }

    //获取群员
    private void getData() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("groupId", groupId);

        MyHttpUtils2.send(this, Address.HOST + "/webapp/rongcloud/groupuserlist", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {

                UserInfoEntity userInfoEntity = JsonUtil.jsonToObj(response, UserInfoEntity.class);

                // On success the count label is built from the list size, e.g. 12 members gives
                // "群组成员（12）". On a server-side failure the server's message is shown and the grid
                // keeps its earlier contents.
                if (userInfoEntity.isSuccess()) {

                    dataList.clear();
                    dataList.addAll(userInfoEntity.getEntity());
                    adapter.replaceAll(dataList);

                    memberNum.setText("群组成员（" + dataList.size() + "）");
                } else {

                    ShowUtils.showMsg(GroupDetailActivity.this, userInfoEntity.getMessage());
                }
            }

            @Override
            public void onFailed(String exception) {

                // Transport failures show the raw text handed to onFailed.
                ShowUtils.showMsg(GroupDetailActivity.this, exception);
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_back:      //返回

                finish();
                break;
            case R.id.ll_chat_file: //聊天文件

                Intent intent = new Intent(this, ChatFileActivity.class);
                // The GROUP flag marks the target as a group conversation, with groupId as its
                // target id.
                intent.putExtra("flag", ChatFileActivity.GROUP);
                intent.putExtra("targetId", groupId);
                startActivity(intent);
                break;
        }
    }
}
