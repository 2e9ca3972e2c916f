/*
 * Shows the signed-in user's letters in a paged list that loads the next page when the user
 * scrolls to the bottom. onCreate sets up the adapter and two listeners, then requests page 1.
 * Each response handled in getData replaces messageEntity and appends its letters to the adapter.
 * At the last row, the scroll listener compares the current page with the total page count from
 * messageEntity. It either requests the next page or, when the finger moved up, reports that there
 * is no more, using the direction the touch listener stores in isScrollUp.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.MessageAdapter;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.MessageEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.SystemBarTintManager;

public class MessageActivity extends Activity {

    private ProgressDialog mDialog;
    private ListView lv_message;
    private MessageAdapter adapter;

    /**
     * Handle of the latest request started by getData; the scroll listener cancels it before
     * asking for the next page, so the previous request is stopped first.
     */
    private HttpHandler mHttpHandler;
    /**
     * Total rows the list reports, refreshed on every onScroll call; it is used to tell when the
     * last row is visible.
     */
    private int allCount;
    /**
     * True when the last move gesture went upward on screen (finger y decreased), which pushes the
     * list toward its end; the no-more-data message is shown only then.
     */
    private boolean isScrollUp;
    private float oldY;
    private float newY;
    /**
     * Holds the most recent page response; its page info decides whether another page exists. It is
     * null until the first response arrives.
     */
    private MessageEntity messageEntity;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));
        }
        // Registered with the application's activity stack here and removed in onDestroy; the two
        // calls must stay paired.
        DemoApplication.app.addStack(this);
        lv_message = (ListView) findViewById(R.id.lv_message);
        mDialog = new ProgressDialog(this);
        // The dialog is shown once, for the first load; getData dismisses it on the first
        // response, and later pages load without it.
        Constant.showProgressDialog(mDialog);
        adapter = new MessageAdapter(this);
        lv_message.setAdapter(adapter);

        lv_message.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With allCount rows, the last row sits at position allCount - 1; e.g. 20 rows
                // means the bottom is reached at position 19.
                // Until a page with its entity has arrived there is no page info to go on.
                if (view.getLastVisiblePosition() == allCount - 1 && messageEntity != null
                        && messageEntity.getEntity() != null) {
                    // Example: current page 2 of 3 fetches page 3, while page 3 of 3 falls through
                    // to the else branch.
                    if (messageEntity.getEntity().getPage().getCurrentPage() < messageEntity.getEntity().getPage()
                            .getTotalPageSize()) {
                        mHttpHandler.cancel(true);
                        getData(messageEntity.getEntity().getPage().getCurrentPage() + 1);
                    } else if(isScrollUp) {
                        ShowUtils.showMsg(MessageActivity.this, "没有更多数据了");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                allCount = totalItemCount;
            }
        });

        lv_message.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        oldY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        newY = event.getY();
                        if (newY < oldY) {
                            isScrollUp = true;
                        } else {
                            isScrollUp = false;
                        }
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the ListView still scrolls.
                return false;
            }
        });

        // First page; later pages are requested only from the scroll listener.
        getData(1);

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        DemoApplication.app.removeStack(this);
        super.onDestroy();
    }

    /**
     * 查询消息
     */
    public void getData(int page) {
        RequestParams params = new RequestParams();
        // The user id is read from shared preferences and sent as text, together with the page
        // number starting at 1.
        params.addBodyParameter("userId", "" + SharePrefUtil.getInt(Address.USER_ID));
        params.addBodyParameter("currentPage", String.valueOf(page));

        mHttpHandler = MyHttpUtils2.send(this, Address.HOST + "webapp/queryUserLetter", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                // Dismissed on success and on failure alike, so the first-load dialog does not
                // stay up either way.
                Constant.exitProgressDialog(mDialog);
                messageEntity = JsonUtil.getJsonData(response, MessageEntity.class);
                // An empty response, or one without entity or list, adds nothing, but
                // messageEntity is still replaced by it.
                if (messageEntity != null && messageEntity.getEntity() != null && messageEntity.getEntity().getQueryLetterList() != null) {
                    // Letters are appended rather than replaced, so pages accumulate in the order
                    // their responses arrive.
                    adapter.addData(messageEntity.getEntity().getQueryLetterList());
                }
            }

            @Override
            public void onFailed(String exception) {
                Constant.exitProgressDialog(mDialog);
                ShowUtils.showMsg(MessageActivity.this, "请检测网络状态");
            }
        });
    }

    /**
     * 使activity状态栏透明
     */
    @SuppressLint("InlinedApi")
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets the translucent-status bit and AND with its complement clears it, leaving
            // the other window flags as they were; setAttributes then applies the change.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
