/*
 * Shows the score options of one rating item. The option equal to selectedScore gets a filled
 * background and the rest are transparent. When hasRated is "1", every row reports itself
 * disabled, so the list stops taking clicks on it.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talneren.kuaixun.R;

import java.util.List;

/**
 * Score options of one rating item. The chosen score is marked; once rated ("1") the options
 * can no longer be picked.
 */
public class ScoreAdapter extends MyBaseAdapter<Integer> {

    private String hasRated;
    private int selectedScore;

    public ScoreAdapter(Context context, String hasRated, List<Integer> scores, int selectedScore) {
        super(context, scores);
        this.hasRated = hasRated;
        this.selectedScore = selectedScore;
    }

    @Override
    public boolean isEnabled(int position) {
        // hasRated must be non-null because equals is called on it. Every position gets the same
        // answer.
        return !hasRated.equals("1");
    }

    @Override
    public int getItemResource() {
        return R.layout.item_score_option;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, MyBaseAdapter<Integer>.ViewHolder holder, Context context) {
        TextView score = holder.getView(R.id.tv_score_option);
        score.setText(data.get(position) + "");
        // The Integer is unboxed before the compare, so values are matched, not references. With
        // selectedScore 3, only the row showing 3 is filled.
        if (data.get(position) == selectedScore) {
            score.setBackgroundResource(R.drawable.rect_default);
        } else {
            score.setBackgroundResource(R.drawable.rect_transparent);
        }
        return convertView;
    }
}
