/*
 * Shows one course catalogue that mixes chapter rows and lesson rows. Each row uses the same
 * layout and shows either the chapter block or the lesson block. A lesson's number is worked out
 * on each bind by counting the lesson rows up to and including it.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.MuLuBean;

import java.util.ArrayList;

/**
 * Course catalogue: chapter rows (type 1) show the chapter title, lesson rows (type 0) show the
 * lesson's number (course serial prefix plus its place among the lessons) and name. The lesson
 * set by setSeclection is the one playing and is drawn in colour.
 */
public class MuLuBaseAdapter extends MyBaseAdapter<MuLuBean> {

    private String serialNumber;
    /**
     * -1 matches no position, so no lesson is highlighted until a selection is set.
     */
    private int selection = -1;

    public MuLuBaseAdapter(Context context, ArrayList<MuLuBean> data, String serialNumber) {
        super(context, data);
        this.serialNumber = serialNumber;
    }

    /**
     * This only stores the position. The colour changes the next time the row is bound.
     */
    public void setSeclection(int position) {
        selection = position;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_mulu;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, MyBaseAdapter<MuLuBean>.ViewHolder holder, Context context) {
        TextView chapter = holder.getView(R.id.tv_mulu_chapter);
        LinearLayout lesson = holder.getView(R.id.ll_mulu_lesson);
        TextView number = holder.getView(R.id.tv_mulu_number);
        TextView name = holder.getView(R.id.tv_mulu_name);
        MuLuBean bean = data.get(position);
        if (bean.getType() == 1) {
            chapter.setVisibility(View.VISIBLE);
            lesson.setVisibility(View.GONE);
            chapter.setText(bean.getTitle());
        } else {
            chapter.setVisibility(View.GONE);
            lesson.setVisibility(View.VISIBLE);
            // For row types [1, 0, 0, 1, 0], position 4 counts three lessons and shows
            // serialNumber + "-03". Chapter rows do not add to the count.
            int count = 0;
            for (int i = 0; i <= position; i++) {
                if (data.get(i).getType() == 0) {
                    count++;
                }
            }
            // Counts below 10 get a leading zero, so 7 becomes "07" and 12 stays "12".
            number.setText(serialNumber + "-" + (count < 10 ? "0" + count : "" + count));
            name.setText(bean.getVoName());
            // The selected row gets #ff6600 and the others get #333333. Both the number and the
            // name are set, because a recycled row may still carry the previous colour.
            int color = position == selection ? Color.parseColor("#ff6600") : Color.parseColor("#333333");
            number.setTextColor(color);
            name.setTextColor(color);
        }
        return convertView;
    }
}
