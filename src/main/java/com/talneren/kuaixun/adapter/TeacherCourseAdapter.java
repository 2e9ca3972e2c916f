/*
 * Lists a teacher's courses, one row per CourseListBean. getView inflates a new row or reuses a
 * recycled one through ViewHolder, makes the video icon visible, and hands off to setData. setData
 * loads the logo with xUtils BitmapUtils from Address.IMAGE_NET joined to the item's logo path,
 * then fills in the name, the view count and the total score.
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
import com.talneren.kuaixun.entity.TeacherDetailEntity;
import com.talneren.kuaixun.utils.Address;

import java.util.List;

/**
 * 老师的授课
 */
public class TeacherCourseAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must be non-null: its size sets the row count and each position reads from it directly.
     */
    private List<TeacherDetailEntity.EntityBean.CourseListBean> list;

    public TeacherCourseAdapter(Context context,List<TeacherDetailEntity.EntityBean.CourseListBean> list){
        this.context=context;
        this.list=list;
    }
    //视频列表的条目数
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
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Inflating with parent and false keeps the parent's layout params without attaching the
        // row, as the adapter contract requires.
        if (convertView==null){
            mHolder=new ViewHolder();
            //加载布局
            convertView=LayoutInflater.from(context).inflate(R.layout.video_course_list,parent,false);
            mHolder.mImageView = (ImageView) convertView.findViewById(R.id.image_video_logo);
            mHolder.mName = (TextView) convertView.findViewById(R.id.text_video_name);
            mHolder.viewcount =(TextView)convertView.findViewById(R.id.tv_viewcount);
            mHolder.validStudyCount=(TextView)convertView.findViewById(R.id.tv_validStudyCount);
            mHolder.vadio = (ImageView) convertView.findViewById(R.id.iv_vadio_icon);

            convertView.setTag(mHolder);
        }else{
            mHolder=(ViewHolder)convertView.getTag();
        }
        //显示视频图标
        mHolder.vadio.setVisibility(View.VISIBLE);
        setData(convertView,position,mHolder);

        return convertView;
    }

    /**
     * 设置数据
     */
    private void setData(View convertView, int position, ViewHolder mHolder) {
        //使用xUtils加载网络图片
        new BitmapUtils(context).display(mHolder.mImageView, Address.IMAGE_NET+ list.get(position).logo);

        // Each text is set on every bind, so a recycled row never shows a previous course's
        // values.
        mHolder.mName.setText(list.get(position).name);
        mHolder.viewcount.setText("浏览量:"+list.get(position).viewcount);
        // The view held in validStudyCount shows sumscore with the "总分:" label.
        mHolder.validStudyCount.setText("总分:"+list.get(position).sumscore);
    }

    //条目控件缓存
    private class ViewHolder{
        ImageView mImageView;
        TextView mName;
        TextView viewcount;
        TextView validStudyCount;
        ImageView vadio;
    }
}
