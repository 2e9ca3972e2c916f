/*
 * Shows a paged points ranking from the server, with the logged-in user's own entry placed as the
 * first row. onCreate sets the header texts, the back button and two list listeners, then requests
 * page 1. The touch listener records whether the latest drag moved the finger upward. The scroll
 * listener asks for the next page when the last loaded row is visible, and shows a message instead
 * when it is an upward drag on the final page. initData's success callback stores each good reply
 * in socreBorad, which the scroll listener reads for the page numbers, and either creates the
 * adapter (first page) or passes the new rows to it.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.ScoreboardAdapter;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.SocreBorad;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.StatusBarUtils;

public class ScoreboardActivity extends Activity {


    private static final String TAG = "ScoreboardActivity";
    private ListView lv_scoreboard;
    private ProgressDialog progressDialog;
    private ScoreboardAdapter mAdapter;
    /**
     * Total row count from the latest onScroll call, including the prepended user row;
     * onScrollStateChanged compares the last visible position against it.
     */
    private int allCount;
    /**
     * Last successful reply; its page info decides which page to request next and whether more
     * pages exist.
     */
    private SocreBorad socreBorad;
    /**
     * Handle of the most recent request, kept so it can be cancelled before the next page is
     * requested.
     */
    private HttpHandler mHttpHandler;
    /**
     * Y positions of the touch-down and of the latest move; comparing them sets isScrollUp.
     */
    private float newY,oldY;
    /**
     * True when the latest move was above the touch-down point, that is, the finger is pushing the
     * list toward its end; it only decides whether the "no more data" message appears.
     */
    private boolean isScrollUp;
    private TextView tv_rank,tv_name,tv_score;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatus(this, true);
        setContentView(R.layout.activity_scoreboard);
        // Registered with the application's activity stack here and removed again in onDestroy.
        DemoApplication.app.addStack(this);
        TextView textName = findViewById(R.id.text_name);
        textName.setText("积分榜");
        progressDialog = new ProgressDialog(this);
        lv_scoreboard = findViewById(R.id.lv_scoreboard);
        tv_rank = (TextView) findViewById(R.id.tv_rank);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_rank.setText("排名");
        tv_name.setText("姓名");
        tv_score.setText("积分");
        findViewById(R.id.lay_course_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //滑动监听
        lv_scoreboard.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.i(TAG, "onScrollStateChanged: " + scrollState);
                // Paging needs more than nine rows and the last one visible: with 10 rows loaded,
                // seeing index 9 triggers it, while a list of 9 or fewer rows never pages.
                if (allCount > 9 && view.getLastVisiblePosition() == allCount - 1) {
                    if (socreBorad.getEntity().getPage().getCurrentPage() < socreBorad.getEntity().getPage().getTotalPageSize()) {
                        //已滑到最后一个Item且不为最后一页
                        mHttpHandler.cancel(true);
                        // The pending request is cancelled before the next page is requested, so
                        // only the newest page's reply reaches the adapter; the next page is taken
                        // from the last successful reply, so page 2 follows page 1.
                        initData(socreBorad.getEntity().getPage().getCurrentPage() + 1);
                    } else {
                        // At the last page the message appears only on an upward drag, so pulling
                        // back down at the bottom stays silent.
                        if (isScrollUp) {
                            ShowUtils.showMsg(ScoreboardActivity.this, "没有更多数据了");
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                allCount = totalItemCount;
            }
        });


        lv_scoreboard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        newY = event.getY();
                        if (newY < oldY) {
                            isScrollUp = true;
                            //上滑事件
                        } else {
                            isScrollUp = false;
                            //下滑事件
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the ListView, so it still scrolls normally;
                // the listener only watches the direction.
                return false;
            }
        });

        // The first page is requested on creation; its reply is what creates the adapter.
        initData(1);

    }

    @Override
    protected void onDestroy() {
        DemoApplication.app.removeStack(this);
        super.onDestroy();
    }

    /**
     * Posts the user id and the wanted page number; the callback dismisses the dialog, then either
     * applies the rows or shows a message.
     */
    public void initData(int page) {
        Constant.showProgressDialog(progressDialog);
        RequestParams params = new RequestParams();
        // The stored user id is turned into a string by concatenating it with an empty string.
        params.addBodyParameter("userId", "" + SharePrefUtil.getInt(Address.USER_ID));//登录用户id
        params.addBodyParameter("currentPage", String.valueOf(page));
        mHttpHandler = MyHttpUtils2.send(ScoreboardActivity.this, Address.HOST + "webapp/myinte2", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                Constant.exitProgressDialog(progressDialog);
                // Only a successful reply replaces the last page, which the scroll listener pages on.
                SocreBorad reply = JsonUtil.getJsonData(response, SocreBorad.class);
                if (reply.isSuccess()) {
                    socreBorad = reply;
                    if (socreBorad.getEntity().getUserIntegralList() != null) {
                        if (mAdapter == null) {
                            // Only when the first page creates the adapter is the login user's
                            // entry copied field by field into a new row and put at index 0, so
                            // later pages never get a second copy.
                            SocreBorad.EntityBean.UserIntegralListBean bean = new SocreBorad.EntityBean.UserIntegralListBean();
                            bean.setZambiaNum(socreBorad.getEntity().getLoginUserIntegral().getZambiaNum());
                            bean.setCurrentScore(socreBorad.getEntity().getLoginUserIntegral().getCurrentScore());
                            bean.setUserAvatar(socreBorad.getEntity().getLoginUserIntegral().getUserAvatar());
                            bean.setTotalScore(socreBorad.getEntity().getLoginUserIntegral().getTotalScore());
                            bean.setZambiaExis(socreBorad.getEntity().getLoginUserIntegral().getZambiaExis());
                            bean.setEmail(socreBorad.getEntity().getLoginUserIntegral().getEmail());
                            bean.setId(socreBorad.getEntity().getLoginUserIntegral().getId());
                            bean.setRealName(socreBorad.getEntity().getLoginUserIntegral().getRealName());
                            bean.setUserName(socreBorad.getEntity().getLoginUserIntegral().getUserName());
                            bean.setSubjId(socreBorad.getEntity().getLoginUserIntegral().getSubjId());
                            bean.setUserId(socreBorad.getEntity().getLoginUserIntegral().getUserId());
                            socreBorad.getEntity().getUserIntegralList().add(0,bean);
                            // Each row is given a tenth of the list's height, so about ten rows
                            // fill the view; the rank is not copied into the bean and is passed as
                            // its own argument.
                            mAdapter = new ScoreboardAdapter(ScoreboardActivity.this, socreBorad.getEntity().getUserIntegralList(), lv_scoreboard.getHeight() / 10, socreBorad.getEntity().getLoginUserIntegral().getIntegralRank());
                            lv_scoreboard.setAdapter(mAdapter);
                        } else {
                            // Later pages hand only the new page's rows to the existing adapter.
                            mAdapter.addData(socreBorad.getEntity().getUserIntegralList());
                        }
                    }
                } else {
                    // An unsuccessful reply shows the server's message, and socreBorad keeps the
                    // previous page.
                    ShowUtils.showMsg(ScoreboardActivity.this, reply.getMessage());
                }
            }

            @Override
            public void onFailed(String exception) {
                Constant.exitProgressDialog(progressDialog);
                // On failure socreBorad is unchanged, so the next time the end is reached the same
                // page number is requested again.
                ShowUtils.showMsg(ScoreboardActivity.this, "网络异常,请检测网络状态");
            }
        });

    }

}
