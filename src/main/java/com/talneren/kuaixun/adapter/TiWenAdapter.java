/*
 * Shows the user's questions with title, summary and reply count, using the same item_question
 * layout as the other question lists.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.TiWenQuestion;

import java.util.List;

/**
 * The user's own questions or answered questions: title, summary and number of replies.
 */
public class TiWenAdapter extends MyBaseAdapter<TiWenQuestion.SugSuggestList> {

    public TiWenAdapter(Context context, List<TiWenQuestion.SugSuggestList> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_question;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, MyBaseAdapter<TiWenQuestion.SugSuggestList>.ViewHolder holder, Context context) {
        TextView title = holder.getView(R.id.tv_question_title);
        TextView summary = holder.getView(R.id.tv_question_summary);
        TextView replyCount = holder.getView(R.id.tv_question_replycount);
        TiWenQuestion.SugSuggestList question = data.get(position);
        title.setText(question.title);
        summary.setText(question.summary);
        // The count is put straight before the suffix with no space, so 0 shows as "0回复".
        replyCount.setText(question.replycount + "回复");
        return convertView;
    }
}
