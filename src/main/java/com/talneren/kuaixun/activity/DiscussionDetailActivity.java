/*
 * Loads a discussion group from the IM SDK by the id passed in, then posts its member ids to the
 * server to get member profiles, which fill the member grid and the count header. onCreate needs
 * initView before initData and event, because both read the views it looks up, and getData runs
 * last, once the adapter exists. Coming back from the invite screen with RESULT_INVITED repeats
 * the same two-step load. The creator flag and the discussion name go with the member list into
 * the adapter.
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
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.StatusBarUtils;
import com.talneren.kuaixun.view.NoScrollGridView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one discussion's name, its member grid (with invite and, for the creator, delete cells)
 * and an entry to the discussion's chat files; expects the "mTargetId" string extra.
 */
public class DiscussionDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Path added to Address.HOST; the server takes the comma-joined userIds and answers with a
     * UserInfoEntity.
     */
    private static final String DISCUSSION = "/webapp/rongcloud/getuserinfolist";
    /**
     * Request code the member grid uses for SelectFriendsActivity, and the result code that
     * activity sets after members were added.
     */
    public static final int REQUEST_INVITE = 500;
    public static final int RESULT_INVITED = 600;

    private TextView memberNum;
    private TextView title;

    private LinearLayout chatFile;
    private LinearLayout llBack;

    private NoScrollGridView gridView;

    private MemberGridViewAdapter adapter;
    //数据源
    private List<UserInfoEntity.EntityBean> dataList;

    /**
     * Discussion id from the "mTargetId" extra, null when the extra is absent; it keys the IM
     * lookup, the adapter and the chat-file screen.
     */
    private String mTargetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion_detail);

        StatusBarUtils.setTranslucentStatus(this, true);

        initView();
        initData();
        event();

        getData();
    }

    private void initView() {
        gridView = (NoScrollGridView) findViewById(R.id.nsgv_member);
        title = (TextView) findViewById(R.id.tv_discussion_name);
        memberNum = (TextView) findViewById(R.id.tv_member_num);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        chatFile = (LinearLayout) findViewById(R.id.ll_chat_file);
    }

    private void initData() {
        mTargetId = getIntent().getStringExtra("mTargetId");

        //初始化数据源
        dataList = new ArrayList<>();

        //创建适配器，把数据与view绑定
        adapter = new MemberGridViewAdapter(this, dataList, mTargetId);
        gridView.setAdapter(adapter);
    }

    private void event() {
        llBack.setOnClickListener(this);
        chatFile.setOnClickListener(this);
    }

    //获取讨论组信息，再按成员ID获取成员资料
    private void getData() {
        // Asynchronous, so the title and grid stay empty until onSuccess runs, and the member
        // request starts only from inside that callback.
        RongIM.getInstance().getDiscussion(mTargetId, new RongIMClient.ResultCallback<Discussion>() {
            @Override
            public void onSuccess(Discussion discussion) {
                title.setText(discussion.getName());
                // The stored user id is an int and the creator id is a string, so the int is
                // turned into text before comparing; e.g. stored 8 matches creator "8", and any
                // other value gives false.
                boolean isCreator = String.valueOf(SharePrefUtil.getInt(Address.USER_ID)).equals(discussion.getCreatorId());
                getUserInfo(discussion.getMemberIdList(), isCreator, discussion.getName());
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // Every error code except the one at ordinal 5 is toasted; that one passes
                // silently.
                if (e.ordinal() != 5) {
                    ShowUtils.showMsg(DiscussionDetailActivity.this, "获取失败，errorCode:" + e);
                }
            }
        });
    }

    /**
     * An empty member list sends an empty userIds string. The flag and the name are final so the
     * response callback can hand them to the adapter.
     */
    private void getUserInfo(List<String> memberList, final boolean isCreator, final String discussionName) {
        // Member ids are joined with commas, e.g. ["3","8","12"] becomes "3,8,12".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < memberList.size(); i++) {
            if (i == 0) {
                buffer.append(memberList.get(i));
            } else {
                buffer.append("," + memberList.get(i));
            }
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("userIds", buffer.toString());
        MyHttpUtils2.send(this, Address.HOST + DISCUSSION, params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                UserInfoEntity entity = JsonUtil.jsonToObj(response, UserInfoEntity.class);
                if (entity.isSuccess()) {
                    // The adapter clears and refills its own list from this one.
                    adapter.replaceAllData(entity.getEntity(), isCreator, discussionName);
                    // The header count comes from the size of the server's list, not from the
                    // discussion's member id list.
                    memberNum.setText("讨论组成员（" + entity.getEntity().size() + "）");
                } else {
                    ShowUtils.showMsg(DiscussionDetailActivity.this, entity.getMessage());
                }
            }

            @Override
            public void onFailed(String exception) {
                // The failure text from the HTTP helper is shown as it comes.
                ShowUtils.showMsg(DiscussionDetailActivity.this, exception);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Members were invited: reload the discussion and its members.
        if (requestCode == REQUEST_INVITE && resultCode == RESULT_INVITED) {
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        // event() registers only the back and chat-file rows with this listener, so any other id
        // falls through.
        switch (v.getId()) {
            case R.id.ll_back:      //返回
                finish();
                break;
            case R.id.ll_chat_file: //聊天文件
                Intent intent = new Intent(this, ChatFileActivity.class);
                // Flag 3 is the discussion conversation.
                intent.putExtra("flag", ChatFileActivity.DISCUSSION);
                intent.putExtra("targetId", mTargetId);
                startActivity(intent);
                break;
        }
    }
}
