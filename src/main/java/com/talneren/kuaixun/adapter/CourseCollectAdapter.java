/*
 * Lists collected courses as rows that can slide sideways. Each row is built once, wrapped in a
 * SlideView and recycled. On each bind, the MessageBean at that position is pointed at the
 * SlideView now showing it, so code holding the bean can reach its row.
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
import com.talneren.kuaixun.view.MessageBean;
import com.talneren.kuaixun.view.SlideView;

import java.util.ArrayList;

/**
 * Collected courses: each row is a SlideView holding the course logo, title and name; the row
 * is kept in its MessageBean.
 */
public class CourseCollectAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MessageBean> mMessageItems;

    public CourseCollectAdapter(Context context) {
        this.context = context;
    }

    /**
     * getCount and getItem read this list directly, so it must be set before the list view asks
     * for rows.
     */
    public void setmMessageItems(ArrayList<MessageBean> mMessageItems) {
        this.mMessageItems = mMessageItems;
    }

    @Override
    public int getCount() {
        return mMessageItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Every row this adapter hands out is a SlideView, so a recycled convertView can be cast
        // back to one.
        SlideView slideView = (SlideView) convertView;
        if (slideView == null) {
            // The layout is inflated with no parent because it is placed inside the SlideView, not
            // straight in the list.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_course_record, null);
            slideView = new SlideView(context);
            slideView.setContentView(itemView);
            holder = new ViewHolder();
            holder.logo = (ImageView) itemView.findViewById(R.id.iv_course_logo);
            holder.title = (TextView) itemView.findViewById(R.id.tv_course_title);
            holder.msg = (TextView) itemView.findViewById(R.id.tv_course_msg);
            slideView.setTag(holder);
        } else {
            holder = (ViewHolder) slideView.getTag();
            // A recycled row may still be slid open for the course it showed before.
            slideView.shrink();
        }
        MessageBean item = mMessageItems.get(position);
        // The link is rewritten on every bind, so the bean points at the SlideView it currently
        // shows in. A bean from an older bind can still hold a view that has since been reused.
        item.slideView = slideView;
        holder.title.setText(item.title);
        holder.msg.setText(item.msg);
        // The logo URL is the image host prefix followed by the bean's iconRes path.
        new BitmapUtils(context).display(holder.logo, Address.IMAGE_NET + item.iconRes);
        return slideView;
    }

    private static class ViewHolder {
        ImageView logo;
        TextView title;
        TextView msg;
    }
}
