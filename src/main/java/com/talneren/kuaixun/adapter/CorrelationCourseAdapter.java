/*
 * Shows related courses as list rows, each with a logo, name, view count and valid study count
 * read from a string map. getView reuses a row handed back by the list, taking the cached views
 * from its tag, and setData fills them for the current position.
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
import com.talneren.kuaixun.utils.Address;

import java.util.List;
import java.util.Map;

/**
 * Plain list of related courses backed by string maps keyed by "logo", "name", "viewcount" and
 * "validStudyCount".
 */
public class CorrelationCourseAdapter extends BaseAdapter {

    private Context context;
    /**
     * Values are read from the maps afresh on every bind, so a changed map shows up when its row
     * is next bound.
     */
    private List<Map<String, String>> list;

    public CorrelationCourseAdapter(Context context, List<Map<String, String>> list) {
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
        // Only a new row inflates the layout and looks up its five views, storing them in a
        // ViewHolder tag so recycled rows skip findViewById.
        if (convertView == null) {
            mHolder = new ViewHolder();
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

        // The video icon is made visible on every bind, so a recycled row always shows it.
        mHolder.vadio.setVisibility(View.VISIBLE);
        setData(convertView, position, mHolder);
        return convertView;
    }

    private void setData(View convertView, int position, ViewHolder mHolder) {
        // The logo URL is Address.IMAGE_NET plus the map's "logo" value. The counts get a label
        // prefix, so a viewcount of "12" shows as "浏览量:12".
        new BitmapUtils(context).display(mHolder.mImageView, Address.IMAGE_NET + list.get(position).get("logo"));
        mHolder.mName.setText(list.get(position).get("name"));
        mHolder.viewcount.setText("浏览量:" + list.get(position).get("viewcount"));
        mHolder.validStudyCount.setText("有效学习量:" + list.get(position).get("validStudyCount"));
    }

    private class ViewHolder {
        ImageView mImageView, vadio;
        TextView mName, viewcount, validStudyCount;
    }
}
