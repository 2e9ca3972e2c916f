/*
 * Shows a filterable, pull-to-refresh list of teachers and opens a teacher's detail screen when a
 * row is tapped. The filter is four fields: level id (isStar), minimum and maximum average score,
 * and name. Every search, refresh, or dialog confirmation sends all four, plus the stored user id,
 * through getTeacherList. A successful response replaces both the teacher rows and the level
 * options used by the level dialog. Each filter dialog keeps its choice in a pending field and
 * copies it into the live filter only when the confirm button is pressed, so cancelling leaves the
 * current filter unchanged.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.MyBaseAdapter;
import com.talneren.kuaixun.adapter.TeacherAdapter;
import com.talneren.kuaixun.entity.TeacherListEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Helper;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.SystemBarTintManager;
import com.talneren.kuaixun.view.NoScrollGridView;
import com.talneren.kuaixun.view.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师列表界面
 *
 */
public class TeacherListActivity extends Activity {

    private EditText et_search;
    private TextView tv_teacher_level_text;
    private TextView tv_teacher_level_icon;
    private TextView tv_teacher_avgSorce_text;
    private TextView tv_teacher_avgSorce_icon;

    private Dialog teacherLevelDialog;
    private Dialog teacherAvgSorceDialog;

    private PullToRefreshListView lv_teacher;
    private TeacherAdapter teacherAdapter;

    // 筛选教师的条件
    private String isStar = "";
    /**
     * Scores are kept as decimal strings because they are sent as-is as request parameters and
     * parsed back when the score dialog opens.
     */
    private String minAvgScore = "0.0";
    private String maxAvgScore = "5.0";
    private String name = "";

    /**
     * Backing list shared with teacherAdapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<TeacherListEntity.EntityBean.TeacherListBean> teachers = new ArrayList<>();

    /**
     * Level options from the latest successful response; the level dialog's grid adapter reads
     * this list directly.
     */
    private List<TeacherListEntity.EntityBean.ProfessionalListBean> level = new ArrayList<>();

    private LinearLayout ll_teacher_level;
    private LinearLayout ll_teacher_avgSorce;
    /**
     * Pending level choice inside the level dialog; it is copied into isStar only when that dialog
     * is confirmed.
     */
    private String clickIsStart = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacherlist);

        //设置头部颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_TRANSLUCENT_STATUS only exists from API 19, which is why this block is guarded
            // by the KITKAT check.
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(Color.parseColor("#00000000")); // 状态栏颜色按自己的需求设置
        }
        ll_teacher_level = (LinearLayout) findViewById(R.id.ll_teacher_level);
        ll_teacher_avgSorce = (LinearLayout) findViewById(R.id.ll_teacher_avgSorce);

        tv_teacher_level_text = (TextView) findViewById(R.id.tv_teacher_level_text);
        tv_teacher_level_icon = (TextView) findViewById(R.id.tv_teacher_level_icon);
        tv_teacher_avgSorce_text = (TextView) findViewById(R.id.tv_teacher_avgSorce_text);
        tv_teacher_avgSorce_icon = (TextView) findViewById(R.id.tv_teacher_avgSorce_icon);

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the keyboard's search action triggers a query and returns true; other
                // editor actions return false and get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Stored in the field so later refreshes and filter dialogs keep using the
                    // same name filter.
                    name = et_search.getText().toString().trim();
                    getTeacherList(isStar, minAvgScore, maxAvgScore, name);
                    InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    flag = true;

                }
                return flag;
            }
        });

        ll_teacher_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Highlights the level header and greys the score header while the level dialog is
                // open; the dialog's dismiss listener resets both to white.
                tv_teacher_level_text.setTextColor(getResources().getColor(R.color.new_df_color));
                tv_teacher_level_icon.setTextColor(getResources().getColor(R.color.new_df_color));
                tv_teacher_avgSorce_text.setTextColor(getResources().getColor(R.color.new_gray_color));
                tv_teacher_avgSorce_icon.setTextColor(getResources().getColor(R.color.new_gray_color));

                showTeacherLevelDialog();
            }
        });


        ll_teacher_avgSorce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirror of the level header click: highlights the score header and greys the
                // level one.
                tv_teacher_level_text.setTextColor(getResources().getColor(R.color.new_gray_color));
                tv_teacher_level_icon.setTextColor(getResources().getColor(R.color.new_gray_color));
                tv_teacher_avgSorce_text.setTextColor(getResources().getColor(R.color.new_df_color));
                tv_teacher_avgSorce_icon.setTextColor(getResources().getColor(R.color.new_df_color));
                showTeacherAvgSorceDialog();
            }
        });


        lv_teacher = (PullToRefreshListView) findViewById(R.id.lv_teacher);
        teacherAdapter = new TeacherAdapter(TeacherListActivity.this, teachers);
        lv_teacher.setAdapter(teacherAdapter);

        lv_teacher.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-to-refresh repeats the query with the current filter rather than
                // resetting it.
                getTeacherList(isStar, minAvgScore, maxAvgScore, name);
            }
        });
        // Initial load with the default filter: no level, scores 0.0 to 5.0, empty name.
        getTeacherList(isStar, minAvgScore, maxAvgScore, name);

        lv_teacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到教师详细信息界面
                Intent intent = new Intent(TeacherListActivity.this, TeacherDetailActivity.class);
                // The click position is one ahead of the teachers index, so position 1 maps to
                // teachers.get(0); the code assumes exactly one row sits above the first teacher.
                intent.putExtra("teacherId", teachers.get(position - 1).getId());
                startActivity(intent);
            }
        });

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds a new dialog on every call, with a two-thumb seek bar for the score range; the chosen
     * range is applied and re-queried only when confirmed.
     */
    public void showTeacherAvgSorceDialog() {

        View popup = View.inflate(this, R.layout.dialog_teacher_avgsorce, null);
        teacherAvgSorceDialog = new Dialog(this, R.style.MyNewDialogStyle);
        teacherAvgSorceDialog.setContentView(popup);
        teacherAvgSorceDialog.show();

        Window dialogWindow = teacherAvgSorceDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With TOP gravity, y is the offset from the top of the window: 114dp plus the search
        // box's measured height.
        lp.y = Helper.dipTopx(this, 114) + et_search.getHeight();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        lp.gravity = Gravity.TOP;
        dialogWindow.setAttributes(lp);

        final TextView tv_minAvgScore = (TextView) popup.findViewById(R.id.tv_minAvgScore);
        final TextView tv_maxAvgScore = (TextView) popup.findViewById(R.id.tv_maxAvgScore);
        // 初始化一个RangeSeekBar
        RangeSeekBar<Integer> seekBar = new RangeSeekBar<>(0, 10, this);
        // The bar runs from 0 to 10 in half-point steps, so a score maps to twice its value, e.g.
        // "3.5" becomes 7 and "5.0" becomes 10.
        seekBar.setSelectedMinValue((int) (Double.parseDouble(minAvgScore) * 2));
        seekBar.setSelectedMaxValue((int) (Double.parseDouble(maxAvgScore) * 2));

        tv_minAvgScore.setText(minAvgScore);
        tv_maxAvgScore.setText(maxAvgScore);
        // Seeded from the current filter so that confirming without moving a thumb keeps the same
        // range.
        doubleMinValue = Double.parseDouble(minAvgScore);
        doubleMaxValue = Double.parseDouble(maxAvgScore);
        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                // 滑块值为分数的两倍,换算回分数
                doubleMinValue = (((double) Math.round(minValue * 10 / 2)) / 10);
                // minValue*10/2 is integer arithmetic equal to minValue*5, so the result is exact
                // before dividing by 10, e.g. 7 → 35 → 3.5 and 10 → 50 → 5.0.
                doubleMaxValue = (((double)Math.round(maxValue * 10 / 2)) / 10);

                tv_minAvgScore.setText(doubleMinValue + "");
                tv_maxAvgScore.setText(doubleMaxValue + "");
            }
        });

        ViewGroup layout = (ViewGroup) popup.findViewById(R.id.rootview);
        layout.addView(seekBar);

        popup.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teacherAvgSorceDialog.dismiss();
            }
        });

        popup.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button turns the pending doubles back into the filter strings;
                // cancel and outside dismissal discard them.
                minAvgScore = doubleMinValue + "";
                maxAvgScore = doubleMaxValue + "";

                getTeacherList(isStar, minAvgScore, maxAvgScore, name);
                teacherAvgSorceDialog.dismiss();
            }
        });
        teacherAvgSorceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                tv_teacher_level_text.setTextColor(getResources().getColor(R.color.white));
                tv_teacher_level_icon.setTextColor(getResources().getColor(R.color.white));
                tv_teacher_avgSorce_text.setTextColor(getResources().getColor(R.color.white));
                tv_teacher_avgSorce_icon.setTextColor(getResources().getColor(R.color.white));


            }
        });
    }

    /**
     * Pending score range for the open score dialog, written by the seek bar listener and read by
     * its confirm button.
     */
    private double doubleMinValue;
    private double doubleMaxValue;

    /**
     * Shows the level options from the last response in a grid; tapping an item marks it and
     * records its id as pending, and confirming applies it and re-queries.
     */
    public void showTeacherLevelDialog() {
        View popup = View.inflate(this, R.layout.dialog_teacher_level, null);
        teacherLevelDialog = new Dialog(this, R.style.MyNewDialogStyle);
        teacherLevelDialog.setContentView(popup);
        // Starting from the live value means confirming without tapping anything keeps the current
        // level filter.
        clickIsStart = isStar;

        teacherLevelDialog.show();

        Window dialogWindow = teacherLevelDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = Helper.dipTopx(this, 114) + et_search.getHeight();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        lp.gravity = Gravity.TOP;
        dialogWindow.setAttributes(lp);

        NoScrollGridView levelGridView = (NoScrollGridView) popup.findViewById(R.id.nsgv_level);
        levelGridView.setAdapter(new MyBaseAdapter<TeacherListEntity.EntityBean.ProfessionalListBean>(this, level) {

            // Collects the label of each item as it is bound, so a click can clear the highlight
            // on all of them before marking the tapped one.
            List<TextView> textViews = new ArrayList<>();

            @Override
            public int getItemResource() {
                return R.layout.item_teacher_level;
            }

            @Override
            public View getItemView(final int position, View convertView, ViewGroup parent, ViewHolder holder, Context context) {
                if (data != null) {

                    final TextView level = holder.getView(R.id.tv_level);
                    level.setText(data.get(position).getName());

                    textViews.add(level);

                    // 给筛选教师等级职位的条目设置监听器
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            for (TextView view : textViews) {
                                view.setBackgroundResource(R.drawable.rect_transparent);
                            }

                            level.setBackgroundResource(R.drawable.rect_default);

                            // The level filter is sent as the item's numeric id converted to a
                            // string.
                            clickIsStart = String.valueOf(data.get(position).getId());
                        }
                    });
                }
                return convertView;
            }
        });


        popup.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teacherLevelDialog.dismiss();
            }
        });

        popup.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the pending choice before dismissing and re-querying, so the request
                // uses the new level.
                isStar = clickIsStart;
                teacherLevelDialog.dismiss();
                // 点击确定时重新进行网络请求筛选教师列表
                getTeacherList(isStar, minAvgScore, maxAvgScore, name);
            }
        });

        teacherLevelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                tv_teacher_level_text.setTextColor(getResources().getColor(R.color.white));
                tv_teacher_level_icon.setTextColor(getResources().getColor(R.color.white));
                tv_teacher_avgSorce_text.setTextColor(getResources().getColor(R.color.white));
                tv_teacher_avgSorce_icon.setTextColor(getResources().getColor(R.color.white));

            }
        });
    }

    /**
     * Posts the filter and user id to the teacher list endpoint; on success it replaces level and
     * teachers and notifies the adapter. A response with success false leaves both lists
     * untouched.
     */
    public void getTeacherList(String isStar, String minAvgScore, String maxAvgScore, String name) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("isStar", isStar);
        params.addBodyParameter("minAvgScore", minAvgScore);
        params.addBodyParameter("maxAvgScore", maxAvgScore);
        params.addBodyParameter("name", name);
        params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
        MyHttpUtils2.send(TeacherListActivity.this, Address.HOST + "webapp/teacher/list", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                TeacherListEntity teacherListEntity = JsonUtil.getJsonData(response, TeacherListEntity.class);
                // 请求成功,将返回数据中的老师的list集合封装到教师列表集合中
                if (teacherListEntity.isSuccess()) {
                    level.clear();
                    level.addAll(teacherListEntity.getEntity().getProfessionalList());

                    // 判断教师列表是不是空,不为空才添加到教师列表集合中
                    if (teacherListEntity.getEntity().getTeacherList() == null || teacherListEntity.getEntity().getTeacherList().size() == 0) {
                        teachers.clear();
                        teacherAdapter.notifyDataSetChanged();
                    } else {
                        teachers.clear();
                        teachers.addAll(teacherListEntity.getEntity().getTeacherList());
                        teacherAdapter.notifyDataSetChanged();
                    }
                }
                // 刷新加载完成
                lv_teacher.onRefreshComplete();
            }

            @Override
            public void onFailed(String exception) {
                // Also stops the indicator on failure; the visible list is kept as it was.
                lv_teacher.onRefreshComplete();
                System.out.println(exception);
            }
        });
    }

    /**
     * 设置状态栏透明
     *
     * @param on 是否开启透明状态栏
     */
    @SuppressLint("InlinedApi")
    public void setTranslucentStatus(boolean on) {
        // Sets or clears only the translucent-status bit, using OR or AND-NOT, and leaves the
        // other window flags as they were.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
