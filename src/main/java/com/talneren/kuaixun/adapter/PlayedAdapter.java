/*
 * Fills each learning-record row with the course logo, course name and the name of the lesson last
 * played, through the base adapter's cached views.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.StudyEntity;
import com.talneren.kuaixun.utils.Address;

import java.util.List;

/**
 * Learning records: course logo, course name and the lesson last played.
 */
public class PlayedAdapter extends MyBaseAdapter<StudyEntity> {

    /**
     * Only the context and data are passed on. The list view argument is not stored.
     */
    public PlayedAdapter(Context context, List<StudyEntity> data, ListView listView) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_course_record;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, MyBaseAdapter<StudyEntity>.ViewHolder holder, Context context) {
        ImageView logo = holder.getView(R.id.iv_course_logo);
        TextView title = holder.getView(R.id.tv_course_title);
        TextView msg = holder.getView(R.id.tv_course_msg);
        StudyEntity study = data.get(position);
        title.setText(study.getCourseName());
        msg.setText(study.getKpointName());
        // The logo path is put after the image host prefix, and BitmapUtils loads it into the
        // row's image view.
        new BitmapUtils(context).display(logo, Address.IMAGE_NET + study.getLogo());
        return convertView;
    }
}
