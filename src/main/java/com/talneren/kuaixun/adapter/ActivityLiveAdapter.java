/*
 * Fills each live row of an activity with its title, start time and teacher, through views cached
 * by the base adapter's ViewHolder.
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
 * Lives of an activity: start time, title and teacher.
 */
public class ActivityLiveAdapter extends MyBaseAdapter<ActivityDetailData.VedioList> {

    public ActivityLiveAdapter(Context context, List<ActivityDetailData.VedioList> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_activity_live;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, MyBaseAdapter<ActivityDetailData.VedioList>.ViewHolder holder, Context context) {
        // These views are looked up once per row and then reused each time the row is bound again.
        TextView title = holder.getView(R.id.tv_live_title);
        TextView time = holder.getView(R.id.tv_live_time);
        TextView teacher = holder.getView(R.id.tv_live_teacher);
        ActivityDetailData.VedioList live = data.get(position);
        title.setText(live.title);
        time.setText(live.liveTime);
        teacher.setText(live.teacher);
        // This returns the row that MyBaseAdapter inflated or recycled, so no new view is made
        // here.
        return convertView;
    }
}
