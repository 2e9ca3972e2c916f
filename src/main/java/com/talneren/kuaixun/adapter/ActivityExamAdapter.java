/*
 * Gives each exam of an activity a row with its name and one status label. The first matching rule
 * wins: passed, then not started (examStatus 0), then ended (examStatus 2), then no retake left,
 * else "go to exam".
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.ActivityDetailData;

import java.util.List;

/**
 * Exams of an activity: name and a status label, in the order ActivityDetail checks a tap
 * (passed, not started, ended, no retake left).
 */
public class ActivityExamAdapter extends MyBaseAdapter<ActivityDetailData.ActivityPaperList> {

    public ActivityExamAdapter(Context context, List<ActivityDetailData.ActivityPaperList> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.exam_subject_item;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, MyBaseAdapter<ActivityDetailData.ActivityPaperList>.ViewHolder holder, Context context) {
        TextView exam = holder.getView(R.id.tv_exam);
        TextView status = holder.getView(R.id.tv_status);
        ActivityDetailData.ActivityPaperList paper = data.get(position);
        exam.setText(paper.name);
        // For example, passStatus 0, examStatus 1, makeuped 2 and makeup 2 skip the first three
        // branches and show "无补考机会". A pass is shown even after the exam has ended.
        if (paper.passStatus == 1) {
            status.setText("已通过");
        } else if (paper.examStatus == 0) {
            status.setText("未开始");
        } else if (paper.examStatus == 2) {
            status.setText("已结束");
        } else if (paper.makeuped >= paper.makeup) {
            status.setText("无补考机会");
        } else {
            status.setText("去考试");
        }
        return convertView;
    }
}
