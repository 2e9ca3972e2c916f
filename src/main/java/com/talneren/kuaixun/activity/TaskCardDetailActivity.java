/*
 * Shows one study task card as three pages (learning, practice, testing) in a NoScrollViewPager
 * and keeps those pages in step with data from the server. Each onResume posts userId and taskId
 * to the server. A successful response with a non-null entity is stored, its task stage picks the
 * starting page and highlighted tab, and all three fragments are then told to refresh. The
 * fragments pull their data through listener objects that read the activity's latest entity,
 * status flags and photo-path maps when called. Camera and gallery results return through
 * onActivityResult, where the request code picks the practice or test map and the slot index
 * before the matching fragment refreshes.
 */
package com.talneren.kuaixun.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.TaskCardFragmentAdapter;
import com.talneren.kuaixun.entity.TaskCardDetailEntity;
import com.talneren.kuaixun.fragment.LearnedFragment;
import com.talneren.kuaixun.fragment.PracticedFragment;
import com.talneren.kuaixun.fragment.TestedFragment;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.StatusBarUtils;
import com.talneren.kuaixun.view.NoScrollViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习任务卡内容详情
 */
public class TaskCardDetailActivity extends FragmentActivity implements DialogInterface.OnCancelListener {

    private Button mianXiuBtn;  //申请免修
    private Button learned;     //学习
    private Button practiced;   //练习
    private Button tested;      //测试
    private NoScrollViewPager viewPager;  //不能滑动的ViewPager
    private List<Fragment> fragmentList;  //fragment集合
    private TaskCardFragmentAdapter adapter;   //适配器
    private LearnedFragment learnedFragment;   //已学fragment
    private PracticedFragment practicedFragment;   //已练fragment
    private TestedFragment testedFragment;         //已测fragment
    private TaskCardDetailEntity taskCardDetailEntity;  //任务卡详情实体
    /**
     * Assigned only when a response succeeds with a non-null entity, so it stays null until the
     * first such response; the tab and refresh listeners read it when called.
     */
    private TaskCardDetailEntity mTaskCardDetailEntity;
    private PracticedRefreshListener practicedRefreshListener;   //实现跟间隔Fragment通信
    private TestedRefreshListener testedRefreshListener;
    private LearnedRefreshListener learnedRefreshListener;
    private ProgressDialog progressDialog;
    /**
     * Keys are slot indexes derived as request code minus a range base; values are file paths.
     * Fragments receive this same map instance through the practice listener.
     */
    private Map<Integer, String> practicedFilePathMap;   //存放图片路径的集合
    private Map<Integer, String> testedFilePathMap;      //存放图片路径的集合
    /**
     * Sizes of the practice and assess lists from the last successful response. They bound which
     * slot indexes onActivityResult accepts, and they are zero until that first response, so no
     * path is stored before then.
     */
    private int practicedSize;
    private int testedSize;
    /**
     * Handle of the latest detail request, used to cancel it when the progress dialog is
     * cancelled.
     */
    private HttpHandler httpHandler;
    private TextView title;
    private LinearLayout back;
    private int userId;
    private int taskId;
    /**
     * These three flags are only ever set to true in setViewPager; nothing here sets them back to
     * false.
     */
    private boolean isFinish;
    private boolean isOverdue;
    private boolean isExemption;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_card_detail);
        init();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Because the fetch runs in onResume, the detail reloads every time the activity returns
        // to the foreground, including after the exemption screen or a camera or gallery screen.
        getTaskCardDetail();

    }

    private void init() {
        //设置状态栏一体化
        StatusBarUtils.setTranslucentStatus(this, true);
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_task_card_detail);
        mianXiuBtn = (Button) findViewById(R.id.btn_mian_xiu);
        learned = (Button) findViewById(R.id.btn_learned);
        practiced = (Button) findViewById(R.id.btn_practiced);
        tested = (Button) findViewById(R.id.btn_tested);
        back = (LinearLayout) findViewById(R.id.ll_back);
        title = (TextView) findViewById(R.id.tv_task_title);
        progressDialog = new ProgressDialog(this);
        fragmentList = new ArrayList<>();
        mianXiuBtn.setOnClickListener(new BackAndExemptionClickListener());
        back.setOnClickListener(new BackAndExemptionClickListener());
        progressDialog.setOnCancelListener(this);
        // Falls back to 0 when the Intent has no taskId extra.
        taskId = getIntent().getIntExtra("taskId", 0);
        String mTitle = getIntent().getStringExtra("taskName");
        // Titles over 8 characters are cut to their first 8 plus "..."; a 10-character title shows
        // 8 characters and the ellipsis.
        if (mTitle.length() > 8) {
            title.setText(mTitle.substring(0, 8) + "...");
        } else {
            title.setText(mTitle);
        }
        userId = SharePrefUtil.getInt(Address.USER_ID);

        //实例化集合
        practicedFilePathMap = new HashMap<>();
        testedFilePathMap = new HashMap<>();
        //获取权限
        doPermissionCheck();

        //创建Fragment
        learnedFragment = new LearnedFragment();
        practicedFragment = new PracticedFragment();
        testedFragment = new TestedFragment();


        //放到集合中
        fragmentList.add(learnedFragment);
        fragmentList.add(practicedFragment);
        fragmentList.add(testedFragment);

        //初始化适配器
        FragmentManager manager = getSupportFragmentManager();
        adapter = new TaskCardFragmentAdapter(manager, fragmentList);
        //加载适配器
        viewPager.setAdapter(adapter);
        // There are three pages, so a limit of 2 keeps all three fragments alive and lets refresh
        // calls reach pages that are not on screen.
        viewPager.setOffscreenPageLimit(2);

        //实例化刷新接口
        learnedRefreshListener = new LearnedRefreshListener();
        practicedRefreshListener = new PracticedRefreshListener();
        testedRefreshListener = new TestedRefreshListener();

    }

    /**
     * 获取摄像头和录音权限
     */
    private void doPermissionCheck() {
        // Only CAMERA is checked. If it is missing, both CAMERA and RECORD_AUDIO are requested
        // with request code 101.
        if (ContextCompat.checkSelfPermission(TaskCardDetailActivity.this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(TaskCardDetailActivity.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 101);
        }
    }


    /**
     * 获取任务详情
     */
    private void getTaskCardDetail() {
        //显示加载框
        Constant.showProgressDialog(progressDialog);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", String.valueOf(userId));
        params.addBodyParameter("taskId", String.valueOf(taskId));
        // The result arrives in myResponse. The returned handler is kept so onCancel can stop this
        // request.
        httpHandler = MyHttpUtils2.send(this, Address.HOST + "webapp/studytaskgroup/toselectinfo2", params, myResponse);
    }


    //网络返回回调
    private MyResponse myResponse = new MyResponse() {
        @Override
        public void onSuccessful(String result) {
            Constant.exitProgressDialog(progressDialog);

            taskCardDetailEntity = JsonUtil.getJsonData(result, TaskCardDetailEntity.class);

            // On failure, or when the entity is null, the dialog is still closed but nothing else
            // changes, so the earlier data and flags remain.
            if (taskCardDetailEntity.isSuccess() && taskCardDetailEntity.getEntity() != null) {
                mTaskCardDetailEntity = taskCardDetailEntity;

                practicedSize = taskCardDetailEntity.getEntity().getPracticeLists().size();
                testedSize = taskCardDetailEntity.getEntity().getAssessLists().size();


                //设置点击事件
                learned.setOnClickListener(new StageTabClickListener());
                practiced.setOnClickListener(new StageTabClickListener());
                tested.setOnClickListener(new StageTabClickListener());

                //设置viewPager，显示对应的Fragment
                setViewPager(taskCardDetailEntity);
                //更新数据
                updateData();
            }
        }

        @Override
        public void onFailed(String result) {
            Constant.exitProgressDialog(progressDialog);
            ShowUtils.showMsg(TaskCardDetailActivity.this, result);
        }
    };


    /**
     * 设置ViewPager以显示对应的Fragment
     */
    private void setViewPager(TaskCardDetailEntity taskCardDetailEntity) {

        if (taskCardDetailEntity.getEntity().getStudyTask().getExemption() == 1) {
            //已申请免修
            isExemption = true;
        }
        // mTaskCardDetailEntity was assigned from the same object just before this call, so it
        // matches the parameter here.
        if (mTaskCardDetailEntity.getEntity().getStudyTask().getTaskStage() == 1) {
            //已经结束的任务
            isFinish = true;
        } else if (mTaskCardDetailEntity.getEntity().getStudyTask().getTaskStage() == 2) {
            //已过期的任务
            isOverdue = true;
        }
        // Stage 10 opens page 0, stage 11 opens page 1 and stage 12 opens page 2. Every other
        // stage, including finished (1) and overdue (2), opens page 0.
        switch (taskCardDetailEntity.getEntity().getStudyTask().getTaskStage()) {
            case 10:
                setBackground(0);
                viewPager.setCurrentItem(0);
                break;
            case 11:
                setBackground(1);
                viewPager.setCurrentItem(1);
                break;
            case 12:
                setBackground(2);
                viewPager.setCurrentItem(2);
                break;
            default:
                setBackground(0);
                viewPager.setCurrentItem(0);
                break;
        }
    }


    /**
     * 跟Activity通信时的回调函数
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的Intent对象
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent is treated as a camera capture; a non-null one carries the Uri of the
        // picked image.
        if (resultCode == RESULT_OK) {
            if (data == null) {  //拍照
                // Camera codes 1100–1199 go to the practice map and 2100–2199 to the test map,
                // with slot = code minus base. For example, code 1103 with practicedSize 5 stores
                // the saved practice photo path under key 3. At most one of these two calls
                // matches.
                getCreatePath(requestCode, 1100, 1200, practicedSize, "practicedPhotoPath", practicedFilePathMap);
                getCreatePath(requestCode, 2100, 2200, testedSize, "testedPhotoPath", testedFilePathMap);
                // Codes 1001–1999 refresh the practice fragment; any other code refreshes the test
                // fragment.
                if (requestCode > 1000 && requestCode < 2000) {
                    practicedFragment.refresh(practicedRefreshListener);
                } else {
                    testedFragment.refresh(testedRefreshListener);
                }
            } else {    //选图
                Uri uri = data.getData();
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor.moveToFirst()) {
                    // Gallery codes use bases 1200, 1300 and 1400 for practice and 2200, 2300 and
                    // 2400 for tests, all writing into the same map by offset. For example, codes
                    // 1202, 1302 and 1402 all write key 2, and code 2305 writes key 5 only if
                    // testedSize is above 5.
                    getChoosePath(requestCode, 1200, 1300, practicedSize, cursor, practicedFilePathMap);
                    getChoosePath(requestCode, 1300, 1400, practicedSize, cursor, practicedFilePathMap);
                    getChoosePath(requestCode, 1400, 1500, practicedSize, cursor, practicedFilePathMap);
                    getChoosePath(requestCode, 2200, 2300, testedSize, cursor, testedFilePathMap);
                    getChoosePath(requestCode, 2300, 2400, testedSize, cursor, testedFilePathMap);
                    getChoosePath(requestCode, 2400, 2500, testedSize, cursor, testedFilePathMap);
                    if (requestCode > 1000 && requestCode < 2000) {
                        practicedFragment.refresh(practicedRefreshListener);
                    } else {
                        testedFragment.refresh(testedRefreshListener);
                    }

                }
                // The cursor is closed whether or not it had a first row.
                cursor.close();
            }
        }

    }


    /**
     * 当从相册选取图片时候调用
     *
     * @param requestCode    请求码
     * @param minRequestCode 请求码的下限（含）
     * @param maxRequestCode 请求码应该小于的值
     * @param size           布局中图片的总数
     * @param cursor         游标
     * @param map            存放路径的集合
     */
    private void getChoosePath(int requestCode, int minRequestCode, int maxRequestCode, int size, Cursor cursor, Map<Integer, String> map) {
        // The loop only accepts an index below size. For example, with min 2200, code 2207 and
        // size 5, no i equals 7, so nothing is stored.
        if (requestCode >= minRequestCode && requestCode < maxRequestCode) {
            for (int i = 0; i < size; i++) {
                if (requestCode == minRequestCode + i) {
                    // Reads the DATA column of the cursor's current row, which is the first row
                    // after moveToFirst. getColumnIndexOrThrow throws IllegalArgumentException if
                    // that column is absent.
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    if (map != null) {
                        map.put(i, path);
                    }
                }
            }
        }
    }


    /**
     * 当调用系统相机照相时候调用
     *
     * @param requestCode    请求码
     * @param minRequestCode 请求码的下限（含）
     * @param maxRequestCode 请求码应该小于的值
     * @param size           布局中图片的总数
     * @param path           保存图片路径所用的键
     * @param map            存放路径的集合
     */
    private void getCreatePath(int requestCode, int minRequestCode, int maxRequestCode, int size, String path, Map<Integer, String> map) {
        if (requestCode >= minRequestCode && requestCode < maxRequestCode) {
            // The path argument is a SharePrefUtil key, and the string stored under it is used as
            // the photo's file path. Converting through Uri.fromFile and getPath yields that path
            // as a string.
            File file = new File(SharePrefUtil.getString(path));
            Uri uri = Uri.fromFile(file);
            for (int i = 0; i < size; i++) {
                if (requestCode == minRequestCode + i) {
                    if (map != null) {
                        map.put(i, uri.getPath());
                    }
                }
            }
        }

    }

    //进度条取消事件
    @Override
    public void onCancel(DialogInterface dialog) {
        // The handler is null before the first request, hence the check.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }

    /**
     * 该方法用来设置按钮的背景图片以指示已学按钮被点击
     * 白色按钮图片为未点击
     * 黑色按钮图片为点击
     *
     * @param position 分别是0,1,2
     */
    private void setBackground(int position) {
        // All three tabs are reset to white first. Only the selected one is then set to black, and
        // a position outside 0–2 leaves all three white.
        learned.setBackgroundResource(R.drawable.shape_btn_learned_white);
        practiced.setBackgroundResource(R.drawable.shape_btn_learned_white);
        tested.setBackgroundResource(R.drawable.shape_btn_learned_white);

        if (position == 0)
            learned.setBackgroundResource(R.drawable.shape_btn_learned_black);
        else if (position == 1)
            practiced.setBackgroundResource(R.drawable.shape_btn_learned_black);
        else if (position == 2)
            tested.setBackgroundResource(R.drawable.shape_btn_learned_black);
    }


    /**
     * 更新已学、已练、已测Fragment中的数据
     */
    private void updateData() {
        // Each fragment pulls its own data through its listener, so the order here does not change
        // what they read.
        learnedFragment.refresh(learnedRefreshListener);
        practicedFragment.refresh(practicedRefreshListener);
        testedFragment.refresh(testedRefreshListener);
    }


    //点击事件
    private class BackAndExemptionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_mian_xiu:
                    // The finished flag is checked before overdue, and either one blocks opening
                    // the exemption screen.
                    if (isFinish) {
                        ShowUtils.showMsg(TaskCardDetailActivity.this, "您的任务已完成，不能申请免修！");
                    } else if (isOverdue) {
                        ShowUtils.showMsg(TaskCardDetailActivity.this, "您的任务已过期，不能申请免修！");
                    } else {
                        Intent intent = new Intent(TaskCardDetailActivity.this, MianXiuActivity.class);
                        // Before the first successful response no studyTaskBean extra is added,
                        // and the screen still opens.
                        if (mTaskCardDetailEntity != null) {
                            intent.putExtra("studyTaskBean", mTaskCardDetailEntity.getEntity().getStudyTask());
                        }
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_back:
                    // Back only closes this activity.
                    finish();
                    break;
            }
        }
    }

    //学习、练习、测试 点击事件
    private class StageTabClickListener implements View.OnClickListener {
        /**
         * 点击处理
         *
         * @param view 连接布局对应的控件
         */
        @Override
        public void onClick(View view) {
            // Gating by stage: stage 10 allows only the learning tab, stage 11 allows learning and
            // practice, and stages 12, 1 and 2 allow all three. For any other stage, clicks do
            // nothing.
            if (mTaskCardDetailEntity.getEntity().getStudyTask().getTaskStage() == 10) {
                //学习
                switch (view.getId()) {
                    case R.id.btn_learned:
                        viewPager.setCurrentItem(0);
                        setBackground(0);
                        break;
                    case R.id.btn_practiced:
                    case R.id.btn_tested:
                        ShowUtils.showMsg(TaskCardDetailActivity.this, "请先通过所有学习！");
                        break;
                }
            } else if (mTaskCardDetailEntity.getEntity().getStudyTask().getTaskStage() == 11) {
                //练习
                switch (view.getId()) {
                    case R.id.btn_learned:
                        viewPager.setCurrentItem(0);
                        setBackground(0);
                        break;
                    case R.id.btn_practiced:
                        viewPager.setCurrentItem(1);
                        setBackground(1);
                        break;
                    case R.id.btn_tested:
                        ShowUtils.showMsg(TaskCardDetailActivity.this, "请先通过所有练习！");
                        break;
                }
            } else if (mTaskCardDetailEntity.getEntity().getStudyTask().getTaskStage() == 12
                    || mTaskCardDetailEntity.getEntity().getStudyTask().getTaskStage() == 1
                    || mTaskCardDetailEntity.getEntity().getStudyTask().getTaskStage() == 2) {
                //测试、已完成、已过期
                switch (view.getId()) {
                    case R.id.btn_learned:
                        viewPager.setCurrentItem(0);
                        setBackground(0);
                        break;
                    case R.id.btn_practiced:
                        viewPager.setCurrentItem(1);
                        setBackground(1);
                        break;
                    case R.id.btn_tested:
                        viewPager.setCurrentItem(2);
                        setBackground(2);
                        break;
                }
            }
        }
    }

    //对ViewPager中的数据进行操作，从而达到在Activity中对Fragment进行间接操作
    private class LearnedRefreshListener implements LearnedFragment.LearnedRefreshListener {
        @Override
        public List<TaskCardDetailEntity.EntityBean.CourseListsBean> refreshCourse() {
            // The listeners read mTaskCardDetailEntity at call time, so every refresh sees the
            // latest successful response rather than a copy.
            return mTaskCardDetailEntity.getEntity().getCourseLists();
        }

        @Override
        public List<TaskCardDetailEntity.EntityBean.PaperListsBean> refreshPaper() {
            return mTaskCardDetailEntity.getEntity().getPaperLists();
        }

        @Override
        public List<TaskCardDetailEntity.EntityBean.LibraryListsBean> refreshLibrary() {
            return mTaskCardDetailEntity.getEntity().getLibraryLists();
        }

        @Override
        public boolean isExemption() {
            return isExemption;
        }

        @Override
        public boolean isOverdue() {
            return isOverdue;
        }

    }

    private class PracticedRefreshListener implements PracticedFragment.PracticedRefreshListener {
        @Override
        public List<TaskCardDetailEntity.EntityBean.PracticeListsBean> refreshPractice() {
            // Returns the list held by the latest stored entity, not a copy.
            return mTaskCardDetailEntity.getEntity().getPracticeLists();
        }

        @Override
        public Map<Integer, String> refreshPracticedMap() {
            // Returns the activity's own map instance, so the fragment sees paths added later by
            // onActivityResult.
            return practicedFilePathMap;
        }

        @Override
        public boolean isExemption() {
            return isExemption;
        }

        @Override
        public boolean isOverdue() {
            return isOverdue;
        }

        @Override
        public boolean isFinish() {
            return isFinish;
        }
    }

    private class TestedRefreshListener implements TestedFragment.TestedRefreshListener {
        @Override
        public List<TaskCardDetailEntity.EntityBean.AssessListsBean> refreshTested() {
            // Assess lists feed the test page, and their size sets testedSize on each successful
            // response.
            return mTaskCardDetailEntity.getEntity().getAssessLists();
        }

        @Override
        public Map<Integer, String> refreshTestedMap() {
            // Returns the same map instance that test photo results are written into.
            return testedFilePathMap;
        }

        @Override
        public boolean isExemption() {
            return isExemption;
        }

        @Override
        public boolean isOverdue() {
            return isOverdue;
        }

        @Override
        public boolean isFinish() {
            return isFinish;
        }

    }

}
