package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.utils.StatusBarUtils;
import com.talneren.kuaixun.view.CircularImage;

import io.rong.imkit.RongIM;

/**
 * A contact's profile: portrait, names and department, with entries to a private chat and to
 * the chat's records and files. Expects "userId" and "realname" string extras; "username",
 * "departName" and "portrait" (a Uri from the IM, a String from the member grid) are optional.
 */
public class FriendDetailActivity extends Activity implements View.OnClickListener {

    private LinearLayout llBack;
    private CircularImage portrait;
    private TextView tvRealname;
    private TextView tvUsername;
    private TextView tvDepartName;
    private LinearLayout chatRecord;
    private LinearLayout chatFile;
    private Button sendMsg;

    private String userId;
    private String realname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_detail);

        // Makes the status bar translucent before the views are set up.
        StatusBarUtils.setTranslucentStatus(this, true);

        initView();
        initData();
        event();
    }

    private void initView() {
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        portrait = (CircularImage) findViewById(R.id.ci_portrait);
        tvRealname = (TextView) findViewById(R.id.tv_realname);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        tvDepartName = (TextView) findViewById(R.id.tv_depart_name);
        chatRecord = (LinearLayout) findViewById(R.id.ll_chat_record);
        chatFile = (LinearLayout) findViewById(R.id.ll_chat_file);
        sendMsg = (Button) findViewById(R.id.btn_send_msg);
    }

    private void initData() {
        // This id is the target for the private chat, the records and the files.
        userId = getIntent().getStringExtra("userId");
        realname = getIntent().getStringExtra("realname");

        tvRealname.setText(realname);
        tvUsername.setText(getIntent().getStringExtra("username"));
        tvDepartName.setText(getIntent().getStringExtra("departName"));

        // The IM's portrait click puts a Uri, the member grid a String; each getter gives null for
        // the other kind.
        Uri portraitUri = getIntent().getParcelableExtra("portrait");
        String portraitUrl = getIntent().getStringExtra("portrait");
        // When both extras are present, the Uri wins.
        if (portraitUri != null) {
            portraitUrl = portraitUri.toString();
        }
        // Without a portrait, the image from the layout stays.
        if (portraitUrl != null) {
            BitmapUtils bitmapUtils = new BitmapUtils(this);
            bitmapUtils.display(portrait, portraitUrl);
        }
    }

    private void event() {
        llBack.setOnClickListener(this);
        chatRecord.setOnClickListener(this);
        chatFile.setOnClickListener(this);
        sendMsg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_back:          //返回
                finish();
                break;
            case R.id.ll_chat_record:   //聊天记录
                intent = new Intent(this, ChatRecordActivity.class);
                // Flag 1 is the private conversation with this user.
                intent.putExtra("flag", ChatRecordActivity.PRIVATE);
                intent.putExtra("targetId", userId);
                startActivity(intent);
                break;
            case R.id.ll_chat_file:     //聊天文件
                intent = new Intent(this, ChatFileActivity.class);
                // Uses the same private flag as the records entry, with the same target.
                intent.putExtra("flag", ChatFileActivity.PRIVATE);
                intent.putExtra("targetId", userId);
                startActivity(intent);
                break;
            case R.id.btn_send_msg:     //发消息
                // realname is passed as the title of the conversation.
                RongIM.getInstance().startPrivateChat(this, userId, realname);
                break;
        }
    }
}
