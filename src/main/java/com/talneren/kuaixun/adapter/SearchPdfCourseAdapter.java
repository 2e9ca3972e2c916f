/*
 * Lists library search results in the same video_course_list layout used for video courses,
 * showing an image, a name and the intro. On first use, getView inflates a row and caches its four
 * views in a ViewHolder stored as the row's tag. Each later bind reuses that holder and setData
 * refills it.
 */
package com.talneren.kuaixun.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.SearchEntity;
import com.talneren.kuaixun.utils.Address;

import java.util.List;

public class SearchPdfCourseAdapter extends BaseAdapter {
    private Context activity;
    private List<SearchEntity.libraryList1> list;
    public SearchPdfCourseAdapter(Context activity,List<SearchEntity.libraryList1> list){
        this.activity = activity;
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            // The context is cast to Activity to reach its inflater, so the constructor needs an
            // Activity; any other Context throws ClassCastException here. Passing false lets the
            // parent's layout params apply without adding the row twice.
            convertView = ((Activity) activity).getLayoutInflater().inflate(R.layout.video_course_list, parent, false);
            mHolder.mImageView = (ImageView) convertView.findViewById(R.id.image_video_logo);
            mHolder.mName = (TextView) convertView.findViewById(R.id.text_video_name);
            mHolder.viewcount = (TextView) convertView.findViewById(R.id.tv_viewcount);
            mHolder.validStudyCount = (TextView) convertView.findViewById(R.id.tv_validStudyCount);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        setData(convertView, position, mHolder);
        return convertView;
    }

    private void setData(View convertView, int position, ViewHolder mHolder) {
        BitmapUtils utils = new BitmapUtils(activity);

        // The image URL is Address.IMAGE_NET with imgUrl appended directly, so imgUrl is expected
        // to be relative to that base.
        utils.display(mHolder.mImageView, Address.IMAGE_NET+list.get(position).imgUrl);
        mHolder.mName.setText(list.get(position).name);
        // Library entries have no view count, so that line is hidden, and the study-count line
        // shows the intro instead.
        mHolder.viewcount.setVisibility(View.GONE);
        mHolder.validStudyCount.setText(list.get(position).intro);
    }

    private class ViewHolder {
        ImageView mImageView;
        TextView mName;
        TextView viewcount;
        TextView validStudyCount;
    }
}
