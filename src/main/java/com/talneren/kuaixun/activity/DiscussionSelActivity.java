/*
 * Lists the user's discussion groups from the server, lets the user tick any of them, and on
 * confirm sends one rich-content message about a course to each ticked group through the IM SDK.
 * The adapter writes the ticked ids into discussionIdList, which shareMsg then reads; getData
 * creates both lists before it builds the adapter. A shared counter tallies the send replies, so
 * the screen closes once every send has answered, showing success or failure according to
 * whichever reply came last.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.DiscussionListAdapter;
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

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares a course as a rich message to the discussion groups ticked in the list; expects "name",
 * "logo", "courseId" and "subjectId" extras.
 */
public class DiscussionSelActivity extends Activity implements View.OnClickListener {

    private LinearLayout back;

    //讨论组
    private ListView discussionList;
    private List<DiscussionListEntity.EntityBean> dataList;
    private DiscussionListAdapter discussionAdapter;
    //讨论组Id集合
    private List<String> discussionIdList;

    private TextView sure;

    //加载框
    private ProgressDialog progressDialog;

    private String name;
    private String logo;
    /**
     * Both are -1 when the extras are absent.
     */
    private int courseId;
    private int subjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion_sel);

        initView();
        event();
    }

    private void initView() {

        StatusBarUtils.setTranslucentStatus(this, true);

        back = (LinearLayout) findViewById(R.id.ll_back);
        discussionList = (ListView) findViewById(R.id.lv_discussions);
        sure = (TextView) findViewById(R.id.tv_sure);

        name = getIntent().getStringExtra("name");
        logo = getIntent().getStringExtra("logo");
        courseId = getIntent().getIntExtra("courseId", -1);
        subjectId = getIntent().getIntExtra("subjectId", -1);

        //初始化加载框
        progressDialog = new ProgressDialog(this);

        // Loading starts only after the views and extras are read, so the adapter can bind to
        // lv_discussions; event() runs after this returns.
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

    //请求讨论组数据
    private void getData() {

        dataList = new ArrayList<>();
        discussionIdList = new ArrayList<>();
        //创建适配器，勾选的讨论组ID记入discussionIdList
        discussionAdapter = new DiscussionListAdapter(this, dataList, discussionIdList);
        discussionList.setAdapter(discussionAdapter);

        //判断网络状态
        if (!HttpManager.isNetworkAvailable(this)) {

            ShowUtils.showMsg(this, "请检测网络状态");
        } else {

            //展示等待框
            Constant.showProgressDialog(progressDialog);

            RequestParams params = new RequestParams();
            // The stored user id goes out as decimal text, e.g. 42 becomes "42".
            params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));

            MyHttpUtils2.send(this, Address.HOST + "/webapp/rongcloud/discussgrouplist", params, new MyResponse() {

                @Override
                public void onSuccessful(String response) {

                    //退出加载框
                    Constant.exitProgressDialog(progressDialog);

                    DiscussionListEntity discussionListEntity = JsonUtil.getJsonData(response, DiscussionListEntity.class);

                    if (discussionListEntity.isSuccess()) {     //成功

                        //清空并加入数据
                        dataList.clear();
                        dataList.addAll(discussionListEntity.getEntity());
                        // replaceAll also builds the adapter's unticked checkbox states.
                        discussionAdapter.replaceAll(dataList);
                    } else {

                        //弹出提示
                        ShowUtils.showMsg(DiscussionSelActivity.this, discussionListEntity.getMessage());
                    }
                }

                @Override
                public void onFailed(String exception) {

                    //退出加载框
                    Constant.exitProgressDialog(progressDialog);

                    ShowUtils.showMsg(DiscussionSelActivity.this, "服务器数据异常");
                }
            });
        }
    }

    //分享消息
    private void shareMsg() {

        // courseId is the only extra checked; a missing one (-1) stops the share with a
        // parameter-error message.
        if (courseId == -1) {

            ShowUtils.showMsg(this, "参数错误");
        } else {

            // One message object is built and reused for every selected group; the logo path is
            // put after Address.IMAGE_NET to make the image address.
            RichContentMessage richContentMessage = RichContentMessage.obtain(
                    "分享了一个<课程>给您，记得要看哦！",
                    name,
                    Address.IMAGE_NET + logo);

            // The url field carries the course and subject ids joined by a comma, e.g. course 12
            // and subject 3 give "12,3".
            richContentMessage.setUrl(courseId + "," + subjectId);

            // A one-element array lets the anonymous callbacks change the counter, which a plain
            // local int would not allow, because captured locals must be effectively final.
            final int[] count = {0};
            // With no discussion selected the loop does nothing, so no message and no finish happen.
            for (String id : discussionIdList) {

                // Each ticked id gets its own Message addressed to that discussion.
                Message myMessage = Message.obtain(id, Conversation.ConversationType.DISCUSSION, richContentMessage);

                RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {

                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {

                        // Success and error both count, so the screen closes after the last reply.
                        count[0]++;
                        if (count[0] == discussionIdList.size()) {

                            ShowUtils.showMsg(DiscussionSelActivity.this, "分享成功");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                        count[0]++;
                        if (count[0] == discussionIdList.size()) {

                            // Only the last reply decides the toast: with two groups where the
                            // first fails and the second succeeds, count reaches 2 in onSuccess
                            // and the success text is shown.
                            ShowUtils.showMsg(DiscussionSelActivity.this, "分享失败，errorCode：" + errorCode);
                            finish();
                        }

                    }
                });
            }
        }
    }
}
