/*
 * Binds each course of an activity's detail into a one-line row that shows the course name in the
 * row's title text view, using the row layout that getItemResource returns.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.ActivityDetailData;

import java.util.List;

public class ActivityDetailCourseAdapter extends MyBaseAdapter<ActivityDetailData.CourseList> {

    public ActivityDetailCourseAdapter(Context context, List<ActivityDetailData.CourseList> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_acitivity_detial_course;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, MyBaseAdapter<ActivityDetailData.CourseList>.ViewHolder holder, Context context) {
        // With null data, the row is returned as it was inflated, with no text set.
        if (data != null) {
            TextView textView = holder.getView(R.id.tv_title);
            textView.setText(data.get(position).name);

        }
        return convertView;
    }
}
