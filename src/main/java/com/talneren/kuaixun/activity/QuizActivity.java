/*
 * Lists the question suggestions for one course, reloading them on every resume so the list also
 * refreshes after returning from the ask or detail screens. onResume picks one of two requests by
 * subjectId; both parse a NewQuestion and replace suggestList together with a new adapter. The
 * item-click listener reads suggestList by position to open QuestionDetailActivity, and the ask
 * button passes subjectId and courseId on to IssueQuizActivity. The activity registers itself with
 * DemoApplication's stack in onCreate and removes itself in onDestroy.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.QuestionSearchAdapter;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.NewQuestion;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

public class QuizActivity extends Activity {

    private RelativeLayout layout_hot, layout_time;
    private ImageView iv_issue_quiz;
    private TextView tv_hot, tv_time;
    /**
     * subjectId chooses the request in onResume and is forwarded to IssueQuizActivity; courseId is
     * filled from the intent in onCreate.
     */
    private int courseId, subjectId = 0;

    private LinearLayout layout_order;
    private ListView lv_hot;
    private TextView prompt;
    /**
     * Rows behind the current adapter; null until the first response with a suggestion list
     * arrives.
     */
    private List<NewQuestion.SuggestList> suggestList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_text_course);
        DemoApplication.app.addStack(this);
        // A missing extra yields 0, which is still sent to the server as the course id.
        courseId = getIntent().getIntExtra("courseId", 0);
        initView();
    }

    @Override
    protected void onDestroy() {
        DemoApplication.app.removeStack(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // With subjectId at 0, searchSuggest is used with the course id sent as "id"; otherwise
        // showcourseinfo is used with it sent as "courseId".
        if (subjectId == 0) {
            getData();
        } else {
            getDatas();
        }
        super.onResume();
    }

    /**
     * Posts courseId and userId, then swaps in the list exactly as getData does.
     */
    private void getDatas() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("courseId", courseId + "");
        params.addBodyParameter("userId", SharePrefUtil.getInt(Address.USER_ID) + "");
        MyHttpUtils2.send(QuizActivity.this,
                Address.HOST + "webapp/showcourseinfo", params, new MyResponse() {
                    @Override
                    public void onSuccessful(String result) {
                        NewQuestion newQuestion = JsonUtil.getJsonData(result, NewQuestion.class);
                        // A response without entity or suggestList leaves the previous list and
                        // adapter on screen.
                        if (newQuestion.entity != null && newQuestion.entity.suggestList != null) {
                            suggestList = new ArrayList<>();
                            suggestList.addAll(newQuestion.entity.suggestList);
                            QuestionSearchAdapter adapter = new QuestionSearchAdapter(getApplicationContext(), suggestList);
                            lv_hot.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onFailed(String exception) {

                    }
                });
    }

    public void getData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("subjectId", subjectId + "");
        // Only the first page of ten rows is requested, so the screen never shows more than ten
        // suggestions.
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("Page", "1");
        params.addBodyParameter("order", "0");
        // The stored user id goes into the request body as text.
        params.addBodyParameter("userId", SharePrefUtil.getInt(Address.USER_ID) + "");
        params.addBodyParameter("id", String.valueOf(courseId));
        MyHttpUtils2.send(QuizActivity.this,
                Address.HOST + "webapp/app/searchSuggest", params, new MyResponse() {
                    @Override
                    public void onSuccessful(String result) {
                        NewQuestion newQuestion = JsonUtil.getJsonData(result, NewQuestion.class);
                        // The list and the adapter are only replaced together when data arrives,
                        // so the rows shown keep matching suggestList.
                        if (newQuestion.entity != null && newQuestion.entity.suggestList != null) {
                            suggestList = new ArrayList<>();
                            suggestList.addAll(newQuestion.entity.suggestList);
                            QuestionSearchAdapter adapter = new QuestionSearchAdapter(getApplicationContext(), suggestList);
                            lv_hot.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onFailed(String exception) {


                    }
                });
    }

    private void initView() {
        iv_issue_quiz = (ImageView) findViewById(R.id.iv_issue_quiz);
        layout_order = (LinearLayout) findViewById(R.id.layout_order);
        // The order bar is hidden, and the two tabs below only recolor their labels without
        // sending any request.
        layout_order.setVisibility(View.GONE);
        layout_hot = (RelativeLayout) findViewById(R.id.layout_hot);
        layout_time = (RelativeLayout) findViewById(R.id.layout_time);
        tv_hot = (TextView) findViewById(R.id.tv_hot);
        tv_time = (TextView) findViewById(R.id.tv_time);
        layout_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped tab gets the accent color and the other is reset to white.
                tv_hot.setTextColor(Color.parseColor("#F2BE46"));
                tv_time.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });
        layout_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_time.setTextColor(Color.parseColor("#F2BE46"));
                tv_hot.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });

        iv_issue_quiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), IssueQuizActivity.class);
                intent.putExtra("subjectId", subjectId);
                intent.putExtra("courseId", courseId);
                startActivity(intent);
            }
        });

        prompt = (TextView) findViewById(R.id.tv_video_course_prompt);
        lv_hot = (ListView) findViewById(R.id.lv_hot);
        lv_hot.setVisibility(View.VISIBLE);
        // The prompt view replaces the list while no adapter is set or the adapter has no rows.
        lv_hot.setEmptyView(prompt);
        lv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), QuestionDetailActivity.class);
                // Position indexes suggestList directly because the adapter was built on that same
                // list.
                intent.putExtra("suggestId", suggestList.get(position).id);
                intent.putExtra("title", suggestList.get(position).title);
                startActivity(intent);
            }
        });
    }
}
