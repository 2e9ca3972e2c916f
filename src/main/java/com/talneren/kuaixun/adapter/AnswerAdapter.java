/*
 * Draws one numbered answer-card cell per Record. The cell's circle background shows whether that
 * question has an answer yet.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.Record;
import com.talneren.kuaixun.utils.StringUtil;

import java.util.List;

/**
 * Answer-card cells of one question type: the question's number in the paper, white while
 * unanswered and filled once answered.
 */
public class AnswerAdapter extends MyBaseAdapter<Record> {

    public AnswerAdapter(Context context, List<Record> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_my_answer;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, MyBaseAdapter<Record>.ViewHolder holder, Context context) {
        TextView number = holder.getView(R.id.tv_topic_number);
        // An empty answer means the question is still open, so the cell stays white. Any other
        // value gives the filled circle.
        if (StringUtil.isEmpty(data.get(position).userAnswer)) {
            number.setBackgroundResource(R.drawable.circle_white);// 没答题
        } else {
            number.setBackgroundResource(R.drawable.circle_default);// 答题了
        }
        // count is zero-based, so a Record with count 4 is labelled "5".
        number.setText((data.get(position).count + 1) + "");
        return convertView;
    }
}
