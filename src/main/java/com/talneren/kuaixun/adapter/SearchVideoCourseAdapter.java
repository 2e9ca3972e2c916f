/*
 * Lists video course search results with a logo, name, view count and valid study count, sharing
 * video_course_list with the library adapter but also showing the video icon. getView builds the
 * row and a ViewHolder once, keeps the holder as the row's tag, and refills it through setData on
 * each bind.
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
import com.talneren.kuaixun.entity.SearchEntity;
import com.talneren.kuaixun.utils.Address;

import java.util.List;

public class SearchVideoCourseAdapter extends BaseAdapter {
    private Context context;
    private List<SearchEntity.CourseList1> list;

    public SearchVideoCourseAdapter(Context context, List<SearchEntity.CourseList1> list) {
        this.context = context;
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
            // LayoutInflater.from accepts any Context, so this adapter needs no Activity.
            convertView = LayoutInflater.from(context).inflate(R.layout.video_course_list, parent, false);
            mHolder.mImageView = (ImageView) convertView.findViewById(R.id.image_video_logo);
            mHolder.mName = (TextView) convertView.findViewById(R.id.text_video_name);
            mHolder.viewcount = (TextView) convertView.findViewById(R.id.tv_viewcount);
            mHolder.validStudyCount = (TextView) convertView.findViewById(R.id.tv_validStudyCount);
            mHolder.vadio = (ImageView) convertView.findViewById(R.id.iv_vadio_icon);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // The video icon is made visible on every bind, whatever the layout's default visibility
        // is.
        mHolder.vadio.setVisibility(View.VISIBLE);
        setData(convertView, position, mHolder);
        return convertView;
    }

    private void setData(View convertView, int position, ViewHolder mHolder) {
        BitmapUtils utils = new BitmapUtils(context);
        // The logo URL is Address.IMAGE_NET with the entry's logo path appended directly.
        utils.display(mHolder.mImageView, Address.IMAGE_NET + list.get(position).logo);
        mHolder.mName.setText(list.get(position).name);
        // Fixed labels precede the numbers ("浏览量:" for views, "有效学习量:" for valid study count); for
        // example, viewcount 12 shows "浏览量:12".
        mHolder.viewcount.setText("浏览量:" + list.get(position).viewcount);
        mHolder.validStudyCount.setText("有效学习量:" + list.get(position).validStudyCount);
    }

    private class ViewHolder {
        ImageView mImageView;
        TextView mName;
        TextView viewcount;
        TextView validStudyCount;
        ImageView vadio;
    }
}
