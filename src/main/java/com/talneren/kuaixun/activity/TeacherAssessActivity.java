/*
 * Shows a course's teacher rating and, when the user has not rated yet, lets them submit one score
 * per rating item. onCreate reads the course id and calls initTeacherSorceData. That method
 * fetches the course info, fills the summary views and the item list, and sets hasRated. When
 * hasRated is "0", it seeds the MY_SCORE preference with one empty score per item and calls submit
 * to attach the click handler. That handler reads MY_SCORE back, joins it with the item ids and
 * posts it. After a successful post it calls initTeacherSorceData again, so the views switch to
 * the rated state.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.TeacherAssessAdapter;
import com.talneren.kuaixun.entity.TeacherAssessEntity;
import com.talneren.kuaixun.entity.TeacherAssessResultEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师评价
 */

public class TeacherAssessActivity extends Activity {
    private TextView tv_assess_count;
    private TextView tv_teacher_avgSorce;
    private TextView tv_teacher_sumSorce;
    private TextView tv_my_assess, tv_submit;
    private LinearLayout ll_assess;
    private MyListView lv_teacher_assess;
    private TeacherAssessEntity.TeacherRateInfoBean teacherRateInfoBean;
    private TeacherAssessAdapter assessAdapter;
    private int courseId;
    private ProgressDialog progressDialog;
    // 只有hasRated为0时，才可以评价
    private String hasRated = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_assess);
        progressDialog = new ProgressDialog(this);
        tv_assess_count = (TextView) findViewById(R.id.tv_assess_count);
        tv_teacher_avgSorce = (TextView) findViewById(R.id.tv_teacher_avgSorce);
        tv_teacher_sumSorce = (TextView) findViewById(R.id.tv_teacher_sumSorce);
        tv_my_assess = (TextView) findViewById(R.id.tv_my_assess);
        lv_teacher_assess = (MyListView) findViewById(R.id.lv_teacher_assess);
        ll_assess = (LinearLayout) findViewById(R.id.ll_assess);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        // When the extra is absent, -1 is used and sent to the server as the course id.
        courseId = getIntent().getIntExtra("courseId", -1);
        System.out.println("courseId:" + courseId);
        //---------------------------------获取老师评分信息---------------------------------
        initTeacherSorceData(courseId);
    }

    public void initTeacherSorceData(int courseId) {
        // The course id and the stored user id travel in the query string; the RequestParams
        // object is empty.
        MyHttpUtils2.send(this, Address.HOST + "webapp/showcourseinfo?courseId=" + courseId + "&userId=" + SharePrefUtil.getInt(Address.USER_ID), new RequestParams(), new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                // A literal "ERROR" reply is handled before parsing, because it is not JSON.
                if (response.equals("ERROR")) {//如果连接超时弹个提示
                    ShowUtils.showMsg(TeacherAssessActivity.this, "网络连接超时，请检查网络设置！");
                    Constant.exitProgressDialog(progressDialog);
                } else {
                    TeacherAssessEntity teacherAssessEntity = JsonUtil.getJsonData(response, TeacherAssessEntity.class);
                    String backMessage = teacherAssessEntity.message;
                    if (teacherAssessEntity.success) {
                        // When the teacher list is null or empty, no view is updated and no
                        // adapter is set.
                        if (teacherAssessEntity.entity.course.teacherList != null
                                && teacherAssessEntity.entity.course.teacherList.size() != 0) {
                            tv_assess_count.setText(teacherAssessEntity.entity.course.teacherRateInfo.ratedCount + "");
                            // Only the first teacher's scores are shown, and only its id is later
                            // used for submission.
                            tv_teacher_avgSorce.setText(teacherAssessEntity.entity.course.teacherList.get(0).avgscore + "");
                            tv_teacher_sumSorce.setText(teacherAssessEntity.entity.course.teacherList.get(0).sumscore + "");
                            // 1.判断hasRated为0还是1
                            hasRated = teacherAssessEntity.entity.course.teacherRateInfo.hasRated;
                            if (hasRated.equals("0")) {
                                // 未评分
                                // 默认空字串，先清空原来的评分
                                List<String> myScore = new ArrayList<>();
                                // The seed holds exactly one empty entry per rated item. For
                                // example, 3 items store ["","",""], so submit can pair score i
                                // with item i by index.
                                for (int i = 0; i < teacherAssessEntity.entity.course.teacherRateInfo.ratedItems.size(); i++) {
                                    myScore.add("");
                                }
                                Gson gson = new Gson();
                                String gsonMyScore = gson.toJson(myScore);
                                // Overwriting the key removes scores left from an earlier course
                                // or visit. The commit makes them readable by the click handler.
                                SharePrefUtil.putString(Address.MY_SCORE, gsonMyScore);
                                SharePrefUtil.commit();

                                tv_submit.setVisibility(View.VISIBLE);
                                // -------------------------------------提交-------------------------------------
                                submit(teacherAssessEntity.entity.course.teacherList.get(0).id, teacherAssessEntity.entity.course.teacherRateInfo.ratedItems);
                            } else if (hasRated.equals("1")) {
                                // 已评分
                                tv_my_assess.setVisibility(View.VISIBLE);
                                tv_my_assess.setText(teacherAssessEntity.entity.course.teacherRateInfo.ratedScore + "");
                            }
                            // 2.为listview填充数据

                            teacherRateInfoBean = teacherAssessEntity.entity.course.teacherRateInfo;
                            // The adapter gets hasRated as well as the rate info, so it can render
                            // rated and unrated states differently.
                            assessAdapter = new TeacherAssessAdapter(TeacherAssessActivity.this, teacherRateInfoBean, hasRated);
                            lv_teacher_assess.setAdapter(assessAdapter);
                            ll_assess.setVisibility(View.VISIBLE);
                            Constant.exitProgressDialog(progressDialog);
                        }
                    } else {
                        ShowUtils.showMsg(TeacherAssessActivity.this, backMessage);
                        Constant.exitProgressDialog(progressDialog);
                    }
                }
            }

            @Override
            public void onFailed(String exception) {
                ShowUtils.showMsg(TeacherAssessActivity.this, "请检测网络状态");
                Constant.exitProgressDialog(progressDialog);
            }
        });

    }

    /**
     * Only attaches the click listener; nothing is sent until the user taps tv_submit.
     */
    public void submit(final int teacherId, final List<TeacherAssessEntity.RatedItemsBean> ratedItemsBeen) {
        // 3.点击提交
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scores come from the preference seeded in initTeacherSorceData, not from
                // ratedItemsBeen.
                String gsonMyScore = SharePrefUtil.getString(Address.MY_SCORE);
                // When the stored value is missing or blank, the click does nothing.
                if (gsonMyScore != null && !gsonMyScore.trim().equals("")) {

                    RequestParams params = new RequestParams();
                    params.addBodyParameter("userId", SharePrefUtil.getInt(Address.USER_ID) + "");
                    params.addBodyParameter("teacherId", teacherId + "");// 老师id
                    params.addBodyParameter("bussinessId", courseId + "");
                    params.addBodyParameter("bussinessType", "1");
                    Gson gson = new Gson();
                    List<String> myScore = gson.fromJson(gsonMyScore, new TypeToken<List<String>>() {
                    }.getType());
                    String allIds = "";
                    String allScores = "";
                    // The loop builds two parallel comma lists. For item ids 5 and 7 with scores
                    // "4" and "5", allIds becomes "5,7" and allScores becomes "4,5". It needs
                    // myScore to be no longer than ratedItemsBeen.
                    for (int i = 0; i < myScore.size(); i++) {
                        // Any unscored item aborts before the request, so every item must have a
                        // score.
                        if (myScore.get(i).equals("")) {
                            ShowUtils.showMsg(TeacherAssessActivity.this, "评价项不能为空");
                            return;
                        }
                        // 不是最后一项，加逗号，最后一项不加逗号
                        if (i != (myScore.size() - 1)) {
                            allIds += ratedItemsBeen.get(i).id + ",";
                            allScores += myScore.get(i) + ",";
                        } else {
                            allIds += ratedItemsBeen.get(i).id;
                            allScores += myScore.get(i);
                        }
                    }

                    System.out.println("itemIds2:" + allIds);
                    System.out.println("scores2:" + allScores);
                    params.addBodyParameter("itemIds2", allIds);
                    params.addBodyParameter("scores2", allScores);
                    // Logs a query-string form of the same values; the request itself carries them
                    // as body parameters.
                    System.out.println(Address.HOST + "webapp/teacherRated/rated?userId="
                            + SharePrefUtil.getInt(Address.USER_ID) + "&teacherId="
                            + teacherId + "&bussinessId=" + courseId + "&bussinessType=1&itemIds2=" + allIds
                            + "&scores2=" + allScores);

                    // The progress dialog is shown only here, just before the post.
                    Constant.showProgressDialog(progressDialog);
                    MyHttpUtils2.send(TeacherAssessActivity.this, Address.HOST + "webapp/teacherRated/rated", params, new MyResponse() {
                        @Override
                        public void onSuccessful(String response) {
                            TeacherAssessResultEntity entity = JsonUtil.jsonToObj(response, TeacherAssessResultEntity.class);
                            // A reply that is not JSON (the "ERROR" text of a timeout) parses to null.
                            if (entity != null && entity.isSuccess()) {
                                // The button is disabled and hidden at once, so a second tap
                                // cannot resubmit while the re-fetch runs.
                                tv_submit.setEnabled(false);
                                tv_submit.setClickable(false);
                                tv_submit.setVisibility(View.GONE);
                                // When the server reports earned points, a dialog shows them;
                                // otherwise a plain success message is shown.
                                if (!TextUtils.isEmpty(entity.getEntity().getIntegral())) {
                                    new AlertDialog.Builder(TeacherAssessActivity.this).setMessage("您获得了" + entity.getEntity().getIntegral() + "积分").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                                } else {
                                    ShowUtils.showMsg(TeacherAssessActivity.this, "评价成功");
                                }
                                // 提交成功后，重新拿新的数据
                                initTeacherSorceData(courseId);
                            } else {
                                ShowUtils.showMsg(TeacherAssessActivity.this, "评价失败");
                                // The button is re-enabled on failure so the user can retry with
                                // the same stored scores.
                                tv_submit.setEnabled(true);
                                tv_submit.setClickable(true);
                                Constant.exitProgressDialog(progressDialog);
                            }
                        }

                        @Override
                        public void onFailed(String exception) {
                            ShowUtils.showMsg(TeacherAssessActivity.this, "评价失败");
                            tv_submit.setEnabled(true);
                            tv_submit.setClickable(true);
                            Constant.exitProgressDialog(progressDialog);
                        }
                    });
                }
            }
        });
    }
}
