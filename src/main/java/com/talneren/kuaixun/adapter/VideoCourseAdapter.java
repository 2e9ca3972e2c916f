/*
 * Fills a list of courses, one row each with a logo loaded from the network, a name, a view count
 * and an effective-study count. Row views are reused through a holder stored as the view tag, and
 * the list is held by reference, so changes to it appear after the owning list view is refreshed.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.AllCourse;
import com.talneren.kuaixun.utils.Address;

import java.util.List;

/**
 * 点击视频分类出现视频的列表，内容区域的adapter
 *
 */

public class VideoCourseAdapter extends BaseAdapter {

    private Context context;
    private List<AllCourse.CourseList> list;

    public VideoCourseAdapter(Context context, List<AllCourse.CourseList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null from construction on.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Views are inflated and looked up only when no recycled row is offered.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.video_course_list, parent, false);
            mHolder.mImageView = (ImageView) convertView.findViewById(R.id.image_video_logo);
            mHolder.viewcount = (TextView) convertView.findViewById(R.id.tv_viewcount);
            mHolder.validStudyCount = (TextView) convertView.findViewById(R.id.tv_validStudyCount);
            mHolder.mName = (TextView) convertView.findViewById(R.id.text_video_name);
            mHolder.vadio = (ImageView) convertView.findViewById(R.id.iv_vadio_icon);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Set visible on every bind because a recycled row is reused as it was.
        mHolder.vadio.setVisibility(View.VISIBLE);
        setData(convertView, position, mHolder);
        return convertView;
    }

    private void setData(View convertView, int position, ViewHolder mHolder) {
        // A new BitmapUtils is created on each bind; the image address is the IMAGE_NET prefix
        // followed by the course's logo path.
        new BitmapUtils(context).display(mHolder.mImageView, Address.IMAGE_NET + list.get(position).logo);
        mHolder.viewcount.setText("浏览量:" + list.get(position).viewcount);
        mHolder.validStudyCount.setText("有效学习量:" + list.get(position).validStudyCount);
        mHolder.mName.setText(list.get(position).name);
    }

    private class ViewHolder {
        ImageView mImageView;
        TextView mName;
        ImageView vadio;
        TextView viewcount;
        TextView validStudyCount;
    }

}
