/*
 * Lists the file messages of one chat and opens the IM kit's file preview for a tapped entry.
 * initData maps the "flag" extra to a conversation type and binds an adapter over the shared data
 * list, then getChatRecord pages backwards through history 20 messages at a time. Each page keeps
 * only FileMessage content and triggers the next request from inside its success callback. When
 * the history call returns null, the adapter receives the collected list through addAll. Item
 * clicks index into that same data list.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.ChatFileAdapter;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.StatusBarUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.activity.FilePreviewActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatFileActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private int flag;
    private String targetId;
    private ListView listView;
    private ChatFileAdapter adapter;
    private List<Message> data;
    /**
     * Passed as the anchor message ID; each page's last message ID replaces it.
     */
    private int oldMessageId=-1;
    private LinearLayout llBack;
    private Conversation.ConversationType conversationType;
    /**
     * These values match the "flag" extra that initData reads.
     */
    public static final int PRIVATE=1;
    public static final int GROUP=2;
    public static final int DISCUSSION=3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_file);
        StatusBarUtils.setTranslucentStatus(this,true);
        initView();
        initData();
        event();
    }
    //初始化UI控件
    private void initView() {
        listView = (ListView) findViewById(R.id.lv_file);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
    }
    //获取数据
    private void initData() {
        flag = getIntent().getIntExtra("flag", -1);
        targetId = getIntent().getStringExtra("targetId");
        // A flag other than 1, 2 or 3, including the -1 default, leaves conversationType null.
        if (flag==PRIVATE){
            conversationType= Conversation.ConversationType.PRIVATE;
        }else if (flag==GROUP){
            conversationType= Conversation.ConversationType.GROUP;
        }else if (flag==DISCUSSION){
            conversationType= Conversation.ConversationType.DISCUSSION;
        }
        // The adapter and the paging callbacks share this list, so positions in onItemClick match
        // the collected file messages.
        data=new ArrayList<>();
        adapter = new ChatFileAdapter(this, data);
        listView.setAdapter(adapter);
        getChatRecord();
    }
    //注册监听事件
    private void event() {
        llBack.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }
    //根据条件获取聊天记录
    private void getChatRecord(){
        RongIM.getInstance().getHistoryMessages(conversationType, targetId, oldMessageId, 20,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (messages==null){
                            // A null result ends the paging, and only then is the accumulated list
                            // handed to the adapter.
                            adapter.addAll(data);
                        }else {
                            for (Message msg:messages){
                                // Non-file messages are skipped but still advance the paging
                                // anchor below.
                                if (msg.getContent() instanceof FileMessage){
                                    data.add(msg);
                                }
                            }
                            // The next page starts before the oldest message of this one (pages
                            // come newest first); oldMessageId starts at -1, the newest page.
                            oldMessageId=messages.get(messages.size()-1).getMessageId();
                            getChatRecord();
                        }
                    }
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // Paging stops on an error, and files gathered so far are not passed to
                        // addAll.
                        ShowUtils.showMsg(ChatFileActivity.this,"获取失败，errorCode:"+errorCode);
                    }
                });
    }
    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
        }
    }
    //listview条目点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, FilePreviewActivity.class);
        // Every entry in data was added only when its content is a FileMessage, so this cast
        // matches what getChatRecord stored.
        FileMessage fileMessage = (FileMessage) data.get(position).getContent();
        // The preview receives both the file content and its whole message as extras.
        intent.putExtra("FileMessage",fileMessage);
        intent.putExtra("Message",data.get(position));
        startActivity(intent);
    }
}
