/*
 * Main screen with five bottom tabs that switch fragments inside fl_content. Each fragment is
 * created only when its tab is first selected and is then hidden or shown, so it keeps its state;
 * currentTab records which one is visible. Two broadcast receivers route the home page's knowledge
 * shortcut to its tab and update the unread badge, and both are removed in onDestroy. onCreate
 * also connects to the IM service with the token saved in preferences.
 */
package com.talneren.kuaixun.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.fragment.ContactFragment;
import com.talneren.kuaixun.fragment.HomeFragment;
import com.talneren.kuaixun.fragment.KonwledgeFragment;
import com.talneren.kuaixun.fragment.MineFragment;
import com.talneren.kuaixun.im.ConversationListFragmentEx;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.BroadcastManager;
import com.talneren.kuaixun.utils.RongCloudEvent;
import com.talneren.kuaixun.utils.SharePrefUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 主页：底部导航栏（首页、知识、消息、联系人、我的）
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "HomeActivity";
    /**
     * Reference to the running instance; set in onCreate and cleared in onDestroy.
     */
    public static HomeActivity homeActivity;

    /**
     * These values index both tabs and fragments, so they must match the order of the tabs array
     * built in onCreate.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_KNOWLEDGE = 1;
    private static final int TAB_MESSAGE = 2;
    private static final int TAB_CONTACT = 3;
    private static final int TAB_MINE = 4;

    private TextView[] tabs;
    // 每个页面在第一次选中时才创建并加入容器，之后只做显示/隐藏
    private Fragment[] fragments = new Fragment[5];
    /**
     * -1 means nothing is shown yet, so the first selectTab has nothing to hide.
     */
    private int currentTab = -1;
    private TextView tv_unread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        homeActivity = this;
        DemoApplication.app.addStack(this);

        tabs = new TextView[]{
                (TextView) findViewById(R.id.tv_tab_home),
                (TextView) findViewById(R.id.tv_tab_knowledge),
                (TextView) findViewById(R.id.tv_tab_message),
                (TextView) findViewById(R.id.tv_tab_contact),
                (TextView) findViewById(R.id.tv_tab_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        tv_unread = (TextView) findViewById(R.id.tv_unread);

        // 首页“知识”图标
        BroadcastManager.getInstance(this).addReceiver(HomeFragment.TO_KNOWLEDGE, getPackageName(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                selectTab(TAB_KNOWLEDGE);
            }
        });
        // 融云未读消息数
        BroadcastManager.getInstance(this).addReceiver(RongCloudEvent.UNREAD_NUM, getPackageName(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The count arrives as a string; a value that is not a number throws
                // NumberFormatException. Zero or less hides the badge.
                int count = Integer.parseInt(intent.getStringExtra(BroadcastManager.VALUE));
                if (count > 0) {
                    tv_unread.setVisibility(View.VISIBLE);
                    tv_unread.setText(String.valueOf(count));
                } else {
                    tv_unread.setVisibility(View.GONE);
                }
            }
        });

        // The first selection creates HomeFragment.
        selectTab(TAB_HOME);

        // 融云
        connect(SharePrefUtil.getString(Address.RC_TOKEN));
    }

    @Override
    protected void onDestroy() {
        // The receivers are removed by action, so they stop pointing at this activity once it is
        // gone.
        BroadcastManager.getInstance(this).destroy(HomeFragment.TO_KNOWLEDGE);
        BroadcastManager.getInstance(this).destroy(RongCloudEvent.UNREAD_NUM);
        DemoApplication.app.removeStack(this);
        homeActivity = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_home:
                selectTab(TAB_HOME);
                break;
            case R.id.tv_tab_knowledge:
                selectTab(TAB_KNOWLEDGE);
                break;
            case R.id.tv_tab_message:
                selectTab(TAB_MESSAGE);
                break;
            case R.id.tv_tab_contact:
                selectTab(TAB_CONTACT);
                break;
            case R.id.tv_tab_mine:
                selectTab(TAB_MINE);
                break;
        }
    }

    /**
     * 切换底部导航栏
     */
    private void selectTab(int index) {
        // Tapping the current tab again does nothing, which also avoids an empty transaction.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding the old page and adding or showing the new one go in one transaction, so both
        // change together.
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            transaction.add(R.id.fl_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab gets the highlight color and all the others are gray.
            tabs[i].setTextColor(i == index ? Color.parseColor("#0099CC") : Color.GRAY);
        }
        currentTab = index;
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case TAB_KNOWLEDGE:
                return new KonwledgeFragment();
            case TAB_MESSAGE:
                // 私聊、讨论组、系统消息逐条显示，群组聚合为一行
                ConversationListFragmentEx conversationList = new ConversationListFragmentEx();
                conversationList.setUri(Uri.parse("rong://" + getPackageName()).buildUpon().appendPath("conversationlist")
                        .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                        .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")
                        .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                        .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                        .build());
                return conversationList;
            case TAB_CONTACT:
                return new ContactFragment();
            case TAB_MINE:
                return new MineFragment();
            // Covers TAB_HOME and any other index.
            default:
                return new HomeFragment();
        }
    }

    /**
     * 连接融云
     *
     * @param token
     */
    private void connect(String token) {

        // Connects only when the current process name equals the package name, that is, only in
        // the main process.
        if (getApplicationInfo().packageName
                .equals(DemoApplication.getCurProcessName(DemoApplication
                        .getInstance()))) {

            // The callbacks only log; a wrong token or an error triggers no retry and no message
            // to the user.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    Log.i(TAG, "onTokenIncorrect: ");
                }

                @Override
                public void onSuccess(String userid) {
                    Log.i(TAG, "--onSuccess" + userid);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.i(TAG, "--onError" + errorCode);
                }
            });
        }
    }
}
