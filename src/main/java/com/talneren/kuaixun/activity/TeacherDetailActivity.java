/*
 * Shows one teacher's profile, scores and the courses they teach, and opens a course's video page
 * when a course row is tapped. onCreate makes the status bar translucent on KitKat and later,
 * binds the views, and hands the shared list to the adapter. It then posts the teacherId extra to
 * the detail endpoint. On a successful reply, getTeacherDetail fills the profile views and
 * replaces the list's contents in place. A failed request leaves the views as laid out.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.TeacherCourseAdapter;
import com.talneren.kuaixun.entity.TeacherDetailEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.SystemBarTintManager;
import com.talneren.kuaixun.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师详情页
 */

public class TeacherDetailActivity extends Activity {
    private ImageView iv_teacher;
    private TextView tv_teacher_name;
    private TextView tv_teacher_level;
    private TextView tv_teacher_sumSorce;
    private TextView tv_teacher_avgSorce;
    private TextView tv_teacher_info;
    private BitmapUtils bitmapUtils;
    private TeacherCourseAdapter adapter;
    /**
     * The adapter holds this same list instance. Updates clear and refill it, then call
     * notifyDataSetChanged, instead of assigning a new list.
     */
    private List<TeacherDetailEntity.EntityBean.CourseListBean> list = new ArrayList<>();
    private TextView tv_teacher_course_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_detail);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, which is why the status-bar setup is limited
        // to KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            setTranslucentStatus(true);
            // 创建状态栏的管理实例
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏设置
            tintManager.setStatusBarTintEnabled(true);
            // 设置一个颜色给系统栏
            tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));
        }
        ((ScrollView) findViewById(R.id.srcoll_view)).smoothScrollTo(0, 20);
        MyListView lv_teacher_course = (MyListView) findViewById(R.id.lv_teacher_course);
        bitmapUtils = new BitmapUtils(this);
        iv_teacher = (ImageView) findViewById(R.id.iv_teacher);
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        tv_teacher_level = (TextView) findViewById(R.id.tv_teacher_level);
        tv_teacher_sumSorce = (TextView) findViewById(R.id.tv_teacher_sumSorce);
        tv_teacher_avgSorce = (TextView) findViewById(R.id.tv_teacher_avgSorce);
        tv_teacher_info = (TextView) findViewById(R.id.tv_teacher_info);
        tv_teacher_course_num = (TextView) findViewById(R.id.tv_teacher_course_num);
        adapter = new TeacherCourseAdapter(TeacherDetailActivity.this, list);
        lv_teacher_course.setAdapter(adapter);
        // The row position indexes the shared list, so the ids passed on match the row the adapter
        // rendered.
        lv_teacher_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(TeacherDetailActivity.this, PlayVideoActivity.class);
                intent.putExtra("courseId", list.get(position).id);
                intent.putExtra("subjectId", list.get(position).subjectId);
                startActivity(intent);
            }
        });

        // A missing extra gives -1, which is still sent as "-1".
        int teacherId = getIntent().getIntExtra("teacherId", -1);
        getTeacherDetail(teacherId);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getTeacherDetail(int teacherId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("teacherId", teacherId + "");
        params.addBodyParameter("userId", SharePrefUtil.getInt(Address.USER_ID) + "");
        MyHttpUtils2.send(TeacherDetailActivity.this, Address.HOST + "webapp/teacherRated/detail", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                TeacherDetailEntity teacherDetailEntity = JsonUtil.getJsonData(response, TeacherDetailEntity.class);
                // An unsuccessful reply changes nothing on screen.
                if (teacherDetailEntity.success) {
                    // The image URL is IMAGE_NET followed by the teacher's picPath.
                    bitmapUtils.display(iv_teacher, Address.IMAGE_NET + teacherDetailEntity.entity.teacher.picPath);
                    tv_teacher_name.setText(teacherDetailEntity.entity.teacher.name);
                    tv_teacher_level.setText(teacherDetailEntity.entity.teacher.isStarName);
                    tv_teacher_sumSorce.setText(teacherDetailEntity.entity.teacher.sumscore + "");
                    tv_teacher_avgSorce.setText(teacherDetailEntity.entity.teacher.avgscore + "");
                    tv_teacher_info.setText(teacherDetailEntity.entity.teacher.career);
                    // A null course list shows a count of 0 and empties the shared list.
                    if (teacherDetailEntity.entity.courseList == null) {
                        tv_teacher_course_num.setText("所讲课程(共0门)");
                        list.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        tv_teacher_course_num.setText("所讲课程(共" + teacherDetailEntity.entity.courseList.size() + "门)");
                        // A non-null but empty list updates only the count text and leaves the
                        // shared list's previous contents in place.
                        if (teacherDetailEntity.entity.courseList.size() != 0) {
                            list.clear();
                            list.addAll(teacherDetailEntity.entity.courseList);
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
            }

            // Network failure is ignored: no message is shown and the views keep their layout
            // defaults.
            @Override
            public void onFailed(String exception) {
            }
        });
    }

    @SuppressLint("InlinedApi")
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The modified flags take effect only once the attributes are set back on the window.
        win.setAttributes(winParams);
    }
}
