/*
 * Shows a course's questions with title, summary and reply count in the shared item_question
 * layout, one row per question.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.NewQuestion;

import java.util.List;

/**
 * Questions of a course (hot or latest): title, summary and number of replies.
 */
public class QuestionSearchAdapter extends MyBaseAdapter<NewQuestion.SuggestList> {

    public QuestionSearchAdapter(Context context, List<NewQuestion.SuggestList> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_question;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, MyBaseAdapter<NewQuestion.SuggestList>.ViewHolder holder, Context context) {
        TextView title = holder.getView(R.id.tv_question_title);
        TextView summary = holder.getView(R.id.tv_question_summary);
        TextView replyCount = holder.getView(R.id.tv_question_replycount);
        NewQuestion.SuggestList question = data.get(position);
        title.setText(question.title);
        summary.setText(question.summary);
        // The reply count goes straight before the suffix, so 12 shows as "12回复".
        replyCount.setText(question.replycount + "回复");
        return convertView;
    }
}
