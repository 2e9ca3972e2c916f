/*
 * Lists the user's finished exam papers with score, rank, time and pass state, and lets the user
 * open a paper's errors or start a make-up exam. onCreateView builds the list and a DBExamUtil
 * helper. onResume refetches the records from the server each time the page becomes visible, so
 * results of a make-up taken in another screen show on return. Each row compares the score with
 * the pass grade. For a failed paper it checks the local exam table to label the make-up button,
 * and it checks the make-up count before launching ExamBeginActivity.
 */
package com.talneren.kuaixun.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.activity.ErrorActivity;
import com.talneren.kuaixun.activity.ExamBeginActivity;
import com.talneren.kuaixun.db.DBExamUtil;
import com.talneren.kuaixun.entity.PaperResult;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

public class ExamScoreFragment extends Fragment {
    private ListView listView;
    /**
     * Rows for the adapter; only getData clears or fills this list, and the adapter reads it
     * directly.
     */
    private List<PaperResult.QueryPaperRecordList> queryPaperRecordLists;
    private MyAdapter adapter;
    private DBExamUtil dbExamUtil;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videocourse, null);
        queryPaperRecordLists = new ArrayList<>();
        dbExamUtil = new DBExamUtil(getActivity());
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.lv_video_course);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }
    private void getData() {
        // Old rows are cleared and the list redrawn before the request, so stale results never sit
        // next to new ones and the list stays empty if the request brings nothing.
        queryPaperRecordLists.clear();
        adapter.notifyDataSetChanged();
        RequestParams params = new RequestParams();
        // The user id comes from preferences; subjectId and page are sent as fixed values, so only
        // the first page of records is requested.
        params.addBodyParameter("userId", "" + SharePrefUtil.getInt(Address.USER_ID));
        params.addBodyParameter("subjectId","0");
        params.addBodyParameter("page","1");
        MyHttpUtils2.send(getActivity(), Address.HOST_PORT+"demo_exam_v21/webapp/exam/toAppMyPaperEvaluate", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                PaperResult paperResult = JsonUtil.getJsonData(response, PaperResult.class);
                // Rows are added only when the server reports success and sends a list; otherwise
                // the list stays empty after the clear above.
                if(paperResult.success && paperResult.entity.queryPaperRecordList!=null){
                    queryPaperRecordLists.addAll(paperResult.entity.queryPaperRecordList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(String exception) {

            }
        });
    }
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return queryPaperRecordLists.size();
        }

        @Override
        public Object getItem(int position) {
            return queryPaperRecordLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_score, parent, false);
                holder.tv_exam_name = (TextView) convertView.findViewById(R.id.tv_exam_name);
                holder.tv_exam_score = (TextView) convertView.findViewById(R.id.tv_exam_score);
                holder.tv_exam_rank = (TextView) convertView.findViewById(R.id.tv_exam_rank);
                holder.tv_exam_time = (TextView) convertView.findViewById(R.id.tv_exam_time);
                holder.tv_exam_status = (TextView) convertView.findViewById(R.id.tv_exam_status);
                holder.tv_error = (TextView) convertView.findViewById(R.id.tv_error);
                holder.tv_exam_again = (TextView) convertView.findViewById(R.id.tv_exam_again);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            final int thisPosition = position;

            holder.tv_exam_name.setText(queryPaperRecordLists.get(position).paperName);
            // Labels read score, rank over number of examinees, and exam time; rank shows as, for
            // example, "3/40".
            holder.tv_exam_score.setText("分数:"+queryPaperRecordLists.get(position).userScore);
            holder.tv_exam_rank.setText("名次/考试人数:"+queryPaperRecordLists.get(position).ranking+"/"+queryPaperRecordLists.get(position).paperUserCount);
            holder.tv_exam_time.setText("考试时间:"+queryPaperRecordLists.get(position).addTime);
            // A score equal to the pass grade counts as passed: with passGrade 60, a score of 60
            // shows "已通过" (passed) and hides the make-up button, while 59 shows "未通过" and shows
            // it.
            if(queryPaperRecordLists.get(position).userScore>=queryPaperRecordLists.get(position).passGrade){
                holder.tv_exam_status.setText("已通过");
                holder.tv_exam_again.setVisibility(View.GONE);
            }else{
                holder.tv_exam_status.setText("未通过");
                holder.tv_exam_again.setVisibility(View.VISIBLE);
                // The label is reset to "去补考" (take make-up) on each bind because a recycled row
                // may still carry the continue label from another paper.
                holder.tv_exam_again.setText("去补考");
                // A local exam row for this paper means a make-up was started and saved, so the
                // button offers to continue it.
                Cursor cursor = dbExamUtil.hasThisExam(queryPaperRecordLists.get(position).epId);
                // Rows are scanned for a matching examid; any match switches the label to
                // continue, and the cursor is closed after the scan.
                while (cursor.moveToNext()){
                    if(cursor.getInt(cursor.getColumnIndex("examid")) == queryPaperRecordLists.get(position).epId){
                        holder.tv_exam_again.setText("继续补考");
                    }
                }
                cursor.close();
            }
            holder.tv_exam_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The limit is checked on tap, not on bind: with makeup 2 and makeuped 2, the
                    // tap only shows the limit message and no exam starts.
                    if(queryPaperRecordLists.get(thisPosition).makeuped >= queryPaperRecordLists.get(thisPosition).makeup){
                        ShowUtils.showMsg(getActivity(), "已达到补考次数");
                    }else{
                        Intent intent = new Intent(getActivity(), ExamBeginActivity.class);
                        // The make-up starts with mode 2 and the paper's epId passed as paperId.
                        intent.putExtra("mode", 2);
                        intent.putExtra("paperId",queryPaperRecordLists.get(thisPosition).epId);
                        ExamScoreFragment.this.startActivity(intent);
                    }
                }
            });
            holder.tv_error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The error view is keyed by the record id, not the paper id, plus the paper's
                    // subject.
                    Intent intent = new Intent(getActivity(), ErrorActivity.class);
                    intent.putExtra("recordId", queryPaperRecordLists.get(thisPosition).id);
                    intent.putExtra("subjectId", queryPaperRecordLists.get(thisPosition).subjectId);
                    ExamScoreFragment.this.startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder{
            TextView tv_exam_name;
            TextView tv_exam_status;
            TextView tv_exam_time;
            TextView tv_exam_rank;
            TextView tv_exam_again;
            TextView tv_exam_score;
            TextView tv_error;
        }
    }
}
