/*
 * Shows the passes of one study task group as an expandable list, grouped by category. The group
 * id comes from one of two kinds of intent. An explicit intent carries taskGroupId and taskName. A
 * VIEW link instead supplies uid, token, timestamp and relationId in its query, and that path
 * opens a LoginDialog first. The list loads only after login: onResume fetches when the stored
 * login flag is set, and onSucceed fetches once the dialog reports success. Both paths share the
 * myResponse callback, which fills the adapter and expands one category.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.TaskCardAdapter;
import com.talneren.kuaixun.entity.TaskCardEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.LoginDialog;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

public class TaskCardActivity extends Activity implements View.OnClickListener, LoginDialog.OnLoginSucceedListener {

    private LinearLayout back;
    private TextView title;
    private ExpandableListView expandableListView;
    private TaskCardAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * The id is held as a string because it is sent as a form body parameter; it stays null until
     * one of the intent paths sets it.
     */
    private String taskGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_card);
        init();
    }

    private void init() {
        StatusBarUtils.setTranslucentStatus(TaskCardActivity.this, true);
        back = (LinearLayout) findViewById(R.id.ll_back);
        title = (TextView) findViewById(R.id.tv_task_title);
        expandableListView = (ExpandableListView) findViewById(R.id.elv_task_card);
        progressDialog = new ProgressDialog(this);
        back.setOnClickListener(this);
        // The dialog cannot be cancelled, so the spinner stays up while a request runs; myResponse
        // closes it on success and on failure.
        progressDialog.setCancelable(false);
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                // the query carries the login token, so it is left out of the log
                Log.i("GifHeaderParser", "onCreate: 跳转uri：" + uri.buildUpon().clearQuery().build().toString());
                String query = uri.getQuery();
                // A link with no query gives no pairs, so every later map lookup returns null.
                String[] q = query != null ? query.split("&") : new String[0];
                Map<String, String> queryMap = new HashMap<>();
                for (String s : q) {
                    // The limit of 2 splits only at the first '=', so a piece like a=b=c stores
                    // b=c as the value of a. A piece with no '=' is dropped, and a repeated key
                    // keeps its last value.
                    String[] v = s.split("=", 2);
                    if (v.length == 2) {
                        queryMap.put(v[0], v[1]);
                    }
                }
                LoginDialog loginDialog = new LoginDialog(TaskCardActivity.this);
                loginDialog.setOnloginSucceedListener(this);
                loginDialog.show(queryMap.get("uid"), queryMap.get("token"), queryMap.get("timestamp"));
                // onResume runs after onCreate and uses this id, so a user who is already logged
                // in gets a fetch right away and then another from onSucceed after the dialog logs
                // in.
                taskGroupId = queryMap.get("relationId");
            } else {
                // A VIEW intent with no data can't be resolved, so the alert offers only one
                // button, and that button closes the screen.
                new AlertDialog.Builder(TaskCardActivity.this)
                        .setMessage("跳转链接异常")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).create().show();
            }
        } else {
            // Without the extra, the id falls back to 0 and is sent as "0".
            taskGroupId = String.valueOf(getIntent().getIntExtra("taskGroupId", 0));
            title.setText(getIntent().getStringExtra("taskName"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch is skipped while logged out, so on the link path the list loads only through
        // onSucceed.
        if (SharePrefUtil.getBoolean(Address.LOGIN)) {
            getTaskCard();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // onNewIntent does not call setIntent, so getIntent keeps returning the first intent; the
        // new id goes into the field instead, and the onResume that follows this call fetches with
        // it.
        super.onNewIntent(intent);
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                // the query carries the login token, so it is left out of the log
                Log.i("GifHeaderParser", "onCreate: 跳转uri：" + uri.buildUpon().clearQuery().build().toString());
                String query = uri.getQuery();
                String[] q = query != null ? query.split("&") : new String[0];
                Map<String, String> queryMap = new HashMap<>();
                for (String s : q) {
                    String[] v = s.split("=", 2);
                    if (v.length == 2) {
                        queryMap.put(v[0], v[1]);
                    }
                }
                LoginDialog loginDialog = new LoginDialog(TaskCardActivity.this);
                loginDialog.setOnloginSucceedListener(this);
                loginDialog.show(queryMap.get("uid"), queryMap.get("token"), queryMap.get("timestamp"));
                taskGroupId = queryMap.get("relationId");
            } else {
                new AlertDialog.Builder(TaskCardActivity.this)
                        .setMessage("跳转链接异常")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).create().show();
            }
        } else if (intent.hasExtra("taskGroupId")) {
            // A bare intent (the exemption screen's return) keeps the group shown.
            taskGroupId = String.valueOf(intent.getIntExtra("taskGroupId", 0));
            // The title set here is replaced by the server's group name once a fetch succeeds.
            title.setText(intent.getStringExtra("taskName"));
        }
    }

    private void getTaskCard() {
        Constant.showProgressDialog(progressDialog);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
        params.addBodyParameter("taskGroupId", taskGroupId);
        params.addBodyParameter("categoryId", "0");
        // Every request reports to the shared myResponse field, so when onResume and onSucceed
        // both fetch, each reply rebuilds the adapter as it arrives.
        MyHttpUtils2.send(TaskCardActivity.this, Address.HOST + "webapp/studytaskgroup/grouppasslist", params, myResponse);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private MyResponse myResponse = new MyResponse() {
        @Override
        public void onSuccessful(String response) {
            Constant.exitProgressDialog(progressDialog);
            TaskCardEntity taskCardEntity = JsonUtil.getJsonData(response, TaskCardEntity.class);
            // A failed reply or one with no entity only closes the dialog; the title and list keep
            // what they showed before.
            if (taskCardEntity.isSuccess() && taskCardEntity.getEntity() != null) {
                title.setText(taskCardEntity.getEntity().getStudyTaskGroupName());
                // Each successful reply replaces the adapter with a new one built over that
                // reply's category list.
                adapter = new TaskCardAdapter(TaskCardActivity.this, taskCardEntity.getEntity()
                        .getStudyTaskCategorys());
                expandableListView.setAdapter(adapter);
                boolean isExpand = false;
                if (taskCardEntity.getEntity().getStudyTaskCategorys().size() > 0) {
                    // Only the first category that holds a pass with passSort 1 is expanded, and
                    // the labelled break leaves both loops at that match. For example, if category
                    // 0 has passes sorted 2 and 3 and category 1 has passes sorted 1 and 2, only
                    // group 1 opens. If no pass has passSort 1, every group stays collapsed.
                    lp:
                    for (int i = 0; i < taskCardEntity.getEntity().getStudyTaskCategorys().size(); i++) {
                        if (!isExpand) { //仅展开第一个需要展开的
                            if (taskCardEntity.getEntity().getStudyTaskCategorys().get(i).getTaskGroupPassList().size() != 0) {
                                for (int j = 0; j < taskCardEntity.getEntity().getStudyTaskCategorys().get(i).getTaskGroupPassList().size(); j++) {
                                    if (taskCardEntity.getEntity().getStudyTaskCategorys().get(i).getTaskGroupPassList().get(j)
                                            .getPassSort() == 1) {
                                        expandableListView.expandGroup(i);
                                        isExpand = true;
                                        break lp;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onFailed(String exception) {
            Constant.exitProgressDialog(progressDialog);
            ShowUtils.showMsg(TaskCardActivity.this, "请检测网络状态");
        }
    };

    @Override
    public void onSucceed() {
        getTaskCard();
    }
}
