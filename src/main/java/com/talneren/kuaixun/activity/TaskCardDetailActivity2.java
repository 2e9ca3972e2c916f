/*
 * Shows a study task's detail as an expandable list. onCreate binds views, reads the user id from
 * shared preferences and the task id and name from the launching intent, and wires listeners. Each
 * onResume posts both ids to the server; a successful reply is stored, pass type 9 shows the
 * exemption button and is removed, and the rest goes to the adapter. Expanding a group reads the
 * stored entity to prompt about earlier steps, and cancelling the progress dialog aborts the
 * request held in httpHandler.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.TaskCardDetailAdapter;
import com.talneren.kuaixun.entity.TaskCardDetailEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.StatusBarUtils;

/**
 * The expand listener and the button handler both read entityBean, so they depend on a load having
 * already succeeded.
 */
public class TaskCardDetailActivity2 extends Activity implements View.OnClickListener {
    private LinearLayout back;
    private TextView title;
    private Button mianXiu;
    private ExpandableListView expandableListView;
    private ProgressDialog progressDialog;
    private int userId;
    private int taskId;
    /**
     * Replaced on every getData call, so cancelling the dialog aborts only the latest request.
     */
    private HttpHandler httpHandler;
    private TaskCardDetailAdapter taskCardDetailAdapter;
    private TaskCardDetailEntity.EntityBean entityBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_card_detail2);
        // initView must run first because initData writes the title and sets the adapter on the
        // bound views, and even attaches its cancel listener to the dialog that initData creates.
        initView();
        initData();
        even();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is fetched each time the screen returns to the foreground, including right after
        // onCreate.
        getData();
    }

    private void initView() {
        StatusBarUtils.setTranslucentStatus(this, true);
        title = (TextView) findViewById(R.id.tv_task_title);
        back = (LinearLayout) findViewById(R.id.ll_back);
        mianXiu = (Button) findViewById(R.id.btn_mian_xiu);
        expandableListView = (ExpandableListView) findViewById(R.id.elv_task_card_detail);
    }

    private void initData() {
        progressDialog = new ProgressDialog(this);
        userId = SharePrefUtil.getInt(Address.USER_ID);
        // Falls back to 0 when the intent carries no task id.
        taskId = getIntent().getIntExtra("taskId", 0);
        String mTitle = getIntent().getStringExtra("taskName");
        // Names longer than eight characters keep their first eight followed by "...", so a
        // ten-character name shows eight characters and the ellipsis.
        if (mTitle.length() > 8) {
            title.setText(mTitle.substring(0, 8) + "...");
        } else {
            title.setText(mTitle);
        }
        taskCardDetailAdapter = new TaskCardDetailAdapter(this);
        expandableListView.setAdapter(taskCardDetailAdapter);
    }

    private void even() {
        mianXiu.setOnClickListener(this);
        back.setOnClickListener(this);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (httpHandler != null) {
                    httpHandler.cancel();
                }
            }
        });
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // The group position is used as an index into passTypes, which assumes the
                // adapter's groups follow that list's order after type 9 was removed.
                switch ((int) entityBean.getPassTypes().get(groupPosition)) {
                    // Type 11 only warns when type 10 is present and no practice exists; the group
                    // still expands either way.
                    case 11:
                        if (entityBean.getPassTypes().contains(10)) {//如果包含整体学习
                            if (entityBean.getPracticeLists().size() == 0) {//如果没有练习
                                ShowUtils.showMsg(TaskCardDetailActivity2.this, "请先完成学习");
                            }
                        }
                        break;
                    // With no assessments, a non-empty practice list means practice is still
                    // pending; otherwise study is.
                    case 12:
                        if (entityBean.getAssessLists().size() == 0) {//没有考试
                            if (entityBean.getPracticeLists().size() != 0) {//有练习未完成
                                ShowUtils.showMsg(TaskCardDetailActivity2.this, "请先完成练习");
                            } else {
                                ShowUtils.showMsg(TaskCardDetailActivity2.this, "请先完成学习");
                            }
                        }
                        break;
                }
            }
        });
    }

    private void getData() {
        // The dialog is shown before sending so that cancelling it can reach the request handle.
        Constant.showProgressDialog(progressDialog);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", String.valueOf(userId));
        params.addBodyParameter("taskId", String.valueOf(taskId));
        httpHandler = MyHttpUtils2.send(this, Address.HOST + "webapp/studytaskgroup/toselectinfo2", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                Constant.exitProgressDialog(progressDialog);
                TaskCardDetailEntity taskCardDetailEntity = JsonUtil.getJsonData(response, TaskCardDetailEntity.class);
                // A failed or empty reply leaves the previous entityBean and list contents as they
                // were.
                if (taskCardDetailEntity.isSuccess() && taskCardDetailEntity.getEntity() != null) {
                    entityBean = taskCardDetailEntity.getEntity();
                    if (entityBean.getPassTypes().contains(9)) {//包含免修
                        mianXiu.setVisibility(View.VISIBLE);
                        // Boxing 9 makes remove(Object) drop the element equal to 9 rather than
                        // the element at index 9, which remove(int) would take.
                        entityBean.getPassTypes().remove(new Integer(9));
                    }
                    // The adapter is refreshed before expanding so that group 0 exists.
                    taskCardDetailAdapter.refreshData(entityBean);
                    //默认展开第一个
                    expandableListView.expandGroup(0);
                }
            }

            @Override
            public void onFailed(String exception) {
                Constant.exitProgressDialog(progressDialog);
                ShowUtils.showMsg(TaskCardDetailActivity2.this, exception);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_mian_xiu:
                // Stage 1 is reported as finished and stage 2 as expired; any other stage opens
                // MianXiuActivity with the study task.
                if (entityBean.getStudyTask().getTaskStage() == 1) {
                    ShowUtils.showMsg(TaskCardDetailActivity2.this, "您的任务已完成，不能申请免修！");
                    return;
                }
                if (entityBean.getStudyTask().getTaskStage() == 2) {
                    ShowUtils.showMsg(TaskCardDetailActivity2.this, "您的任务已过期，不能申请免修！");
                    return;
                }
                Intent intent = new Intent(this, MianXiuActivity.class);
                if (entityBean != null) {
                    intent.putExtra("studyTaskBean", entityBean.getStudyTask());
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * Set through setOnActivityResultListener; when present, every result this activity receives
     * is forwarded to it.
     */
    private PreferenceManager.OnActivityResultListener onActivityResultListener;

    public void setOnActivityResultListener(PreferenceManager.OnActivityResultListener onActivityResultListener) {
        this.onActivityResultListener = onActivityResultListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass runs first, and the listener then gets the same request code, result code
        // and intent.
        super.onActivityResult(requestCode, resultCode, data);
        if (onActivityResultListener != null) {
            onActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
