/*
 * Shows the questions for one subject in two tabbed lists, one for order 2 and one for order 1,
 * and opens a question's details or the screen for asking a new question. Every resume and every
 * tab tap calls getData, which posts the subject, the current order and the saved user id and asks
 * for page 1 with a page size of 10. The reply fills the hot or the time list depending on order,
 * shows that list and hides the other, and sets a fresh adapter each time. The two lists share one
 * empty-state prompt.
 */
package com.talneren.kuaixun.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.activity.IssueQuizActivity;
import com.talneren.kuaixun.activity.QuestionDetailActivity;
import com.talneren.kuaixun.adapter.QuestionSearchAdapter;
import com.talneren.kuaixun.entity.NewQuestion;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

public class TextCourseFragment extends Fragment {
    private TextView tv_hot,tv_time;
    /**
     * Created in initView with the activity as its context.
     */
    private ProgressDialog dialog;
    private ListView lv_hot,lv_time;
    private List<NewQuestion.SuggestList> hotsuggestList;
    private List<NewQuestion.SuggestList> timesuggestList;
    /**
     * Starts at 2, so the first load fills lv_hot; the tab listeners change it before calling
     * getData.
     */
    private int  order = 2;//1 最新 2 最热
    /**
     * Replaced by the value from the arguments in onCreateView.
     */
    private int  subjectId = 0;
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_text_course, null);
        initView(mView);
        hotsuggestList = new ArrayList<>();
        timesuggestList = new ArrayList<>();
        // The fragment needs an arguments bundle; if it has no "subjectId" key, getInt yields 0.
        subjectId = getArguments().getInt("subjectId");
        return mView;
    }

    @Override
    public void onResume() {
        // Data is fetched on every resume, so coming back from the question or detail screens
        // reloads the current tab.
        getData();
        super.onResume();
    }

    public void getData() {
        // getData can run again before an earlier reply arrives, because requests are neither kept
        // nor cancelled.
        Constant.showProgressDialog(dialog);
        RequestParams params = new RequestParams();
        // All values are sent as strings: for example subjectId 5 and order 2 become "5" and "2".
        // Only the first 10 results are requested.
        params.addBodyParameter("subjectId",""+subjectId);
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("Page", "1");
        params.addBodyParameter("order", order+"");
        params.addBodyParameter("userId", ""+SharePrefUtil.getInt(Address.USER_ID));
        MyHttpUtils2.send(getActivity(), Address.HOST + "webapp/app/searchSuggest", params, new MyResponse() {

            @Override
            public void onSuccessful(String response) {
                Constant.exitProgressDialog(dialog);
                NewQuestion newQuestion  = JsonUtil.getJsonData(response,NewQuestion.class);
                // A reply without an entity or a suggestList leaves both lists as they were.
                if (newQuestion.entity != null){
                    if (newQuestion.entity.suggestList != null) {
                        // order is read when the reply arrives, so if the tab changed in the
                        // meantime the result fills the list of the newly selected tab.
                        if (order == 2){
                            lv_hot.setVisibility(View.VISIBLE);
                            lv_time.setVisibility(View.GONE);
                            hotsuggestList.clear();
                            hotsuggestList.addAll(newQuestion.entity.suggestList);
                            // A new adapter is set on each reply instead of updating the old one;
                            // the item listeners read hotsuggestList, the same list this adapter
                            // is built on.
                            QuestionSearchAdapter adapter = new QuestionSearchAdapter(getActivity(),hotsuggestList);
                            lv_hot.setAdapter(adapter);
                        }else if (order == 1){
                            lv_time.setVisibility(View.VISIBLE);
                            lv_hot.setVisibility(View.GONE);
                            timesuggestList.clear();
                            timesuggestList.addAll(newQuestion.entity.suggestList);
                            QuestionSearchAdapter adapter = new QuestionSearchAdapter(getActivity(),timesuggestList);
                            lv_time.setAdapter(adapter);
                        }

                    }
                }
            }
            @Override
            public void onFailed(String exception) {
                Constant.exitProgressDialog(dialog);
            }
        });
    }

    private void initView(View mView) {
        dialog = new ProgressDialog(getActivity());
        ImageView iv_issue_quiz  = (ImageView) mView.findViewById(R.id.iv_issue_quiz);
        RelativeLayout layout_hot = (RelativeLayout) mView.findViewById(R.id.layout_hot);
        RelativeLayout layout_time = (RelativeLayout) mView.findViewById(R.id.layout_time);
        tv_hot = (TextView) mView.findViewById(R.id.tv_hot);
        tv_time = (TextView) mView.findViewById(R.id.tv_time);
        // Each tab tap swaps the two text colours to mark the selected tab, then sets order and
        // reloads.
        layout_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_hot.setTextColor(Color.parseColor("#F2BE46"));
                tv_time.setTextColor(Color.parseColor("#FFFFFF"));
                order = 2;
                getData();
            }
        });
        iv_issue_quiz.setOnClickListener(new View.OnClickListener() {//发布提问
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),IssueQuizActivity.class);
                // The new-question screen receives the same subjectId as an int extra.
                intent.putExtra("subjectId",subjectId);
                getActivity().startActivity(intent);
            }
        });
        layout_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_time.setTextColor(Color.parseColor("#F2BE46"));
                tv_hot.setTextColor(Color.parseColor("#FFFFFF"));
                order = 1;
                getData();
            }
        });
        TextView prompt = (TextView) mView.findViewById(R.id.tv_video_course_prompt);
        lv_hot = (ListView) mView.findViewById(R.id.lv_hot);
        lv_time = (ListView) mView.findViewById(R.id.lv_time);
        // Both lists use the same prompt as their empty view, so an empty result on either tab
        // shows it.
        lv_hot.setEmptyView(prompt);
        lv_time.setEmptyView(prompt);
        lv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), QuestionDetailActivity.class);
                // Position indexes hotsuggestList, which matches the rows of the adapter built
                // from it in getData.
                intent.putExtra("suggestId", hotsuggestList.get(position).id);
                intent.putExtra("title", hotsuggestList.get(position).title);
                startActivity(intent);
            }
        });
        lv_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), QuestionDetailActivity.class);
                // Position indexes timesuggestList, which matches the rows of the adapter built
                // from it in getData.
                intent.putExtra("suggestId", timesuggestList.get(position).id);
                intent.putExtra("title", timesuggestList.get(position).title);
                startActivity(intent);
            }
        });
    }
}
