/*
 * Shares a course into chosen groups as a rich-content message. The course name, logo path, course
 * id and subject id arrive as intent extras, and the group rows come from the local database.
 * groupIdList is handed to the adapter and this activity only reads it. On confirm, one message is
 * sent per id in that list through RongIM. A shared counter closes the screen once every send has
 * reported back.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.GroupListAdapter;
import com.talneren.kuaixun.db.DBManager;
import com.talneren.kuaixun.db.GroupInfo;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.StatusBarUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import java.util.ArrayList;
import java.util.List;

public class GroupSelActivity extends Activity implements View.OnClickListener {

    private LinearLayout back;

    //群组
    private ListView groupList;
    private List<GroupInfo> groupInfoList;
    private GroupListAdapter groupAdapter;
    //群组Id集合
    private List<String> groupIdList;

    private TextView sure;

    private String name;
    private String logo;
    private int courseId;
    private int subjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_sel);

        initView();
        event();
    }

    private void initView() {

        StatusBarUtils.setTranslucentStatus(this, true);

        back = (LinearLayout) findViewById(R.id.ll_back);
        groupList = (ListView) findViewById(R.id.lv_groups);
        sure = (TextView) findViewById(R.id.tv_sure);

        name = getIntent().getStringExtra("name");
        logo = getIntent().getStringExtra("logo");
        // -1 marks a missing courseId, and shareMsg refuses to send in that case; subjectId gets
        // the same default but is not checked.
        courseId = getIntent().getIntExtra("courseId", -1);
        subjectId = getIntent().getIntExtra("subjectId", -1);

        getData();
    }

    private void event() {

        back.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_back:      //返回

                finish();
                break;
            case R.id.tv_sure:      //确定

                shareMsg();
                break;
        }
    }

    private void getData() {

        groupInfoList = DBManager.getInstance(this).getDaoSession().getGroupInfoDao().loadAll();
        groupIdList = new ArrayList<>();
        //创建适配器
        groupAdapter = new GroupListAdapter(this, groupInfoList, groupIdList);
        groupList.setAdapter(groupAdapter);
    }

    //分享消息
    private void shareMsg() {

        // With an empty selection the loop below does not run, so no toast appears and the screen
        // stays open.
        if (courseId == -1) {

            ShowUtils.showMsg(this, "参数错误");
        } else {

            RichContentMessage richContentMessage = RichContentMessage.obtain(
                    "分享了一个<课程>给您，记得要看哦！",
                    name,
                    Address.IMAGE_NET + logo);

            // The URL field carries the two ids joined by a comma, e.g. course 15 and subject 3
            // give "15,3".
            richContentMessage.setUrl(courseId + "," + subjectId);

            // A one-element array lets the anonymous callbacks change the count. Success and error
            // both increment it, and only the reply that brings it to groupIdList.size() shows a
            // toast and finishes. So with three groups, the toast reflects only the third reply to
            // arrive.
            final int[] count = {0};
            for (String id : groupIdList) {

                // The same RichContentMessage content is wrapped in a new Message for each group
                // id.
                Message myMessage = Message.obtain(id, Conversation.ConversationType.GROUP, richContentMessage);

                RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {

                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {

                        count[0]++;
                        if (count[0] == groupIdList.size()) {

                            ShowUtils.showMsg(GroupSelActivity.this, "分享成功");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                        count[0]++;
                        if (count[0] == groupIdList.size()) {

                            ShowUtils.showMsg(GroupSelActivity.this, "分享失败，errorCode：" + errorCode);
                            finish();
                        }

                    }
                });
            }
        }
    }
}
