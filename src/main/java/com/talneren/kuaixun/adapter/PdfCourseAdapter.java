/*
 * Binds library course entries to rows that show an image, a name and a short intro, inflated
 * through the owning activity's layout inflater. getView reuses row views through a ViewHolder
 * stored as the view's tag, and setData fills the row for the current position.
 */
package com.talneren.kuaixun.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.activity.KonwCourseActivity;
import com.talneren.kuaixun.entity.AllCourse;
import com.talneren.kuaixun.utils.Address;

import java.util.List;

public class PdfCourseAdapter extends BaseAdapter{

	private KonwCourseActivity activity;
	private List<AllCourse.libraryList> list;
	
	/**
	 * The list is kept as given, so its size and contents decide the row count.
	 */
	public PdfCourseAdapter(KonwCourseActivity activity,List<AllCourse.libraryList> list) {
		this.activity=activity;
		this.list=list;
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
	
	private class ViewHolder{
		ImageView mImageView;
		TextView mName,viewcount,validStudyCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if(convertView==null){
			mHolder=new ViewHolder();
			convertView=activity.getLayoutInflater().inflate(R.layout.video_course_list, null);
			mHolder.mImageView=(ImageView) convertView.findViewById(R.id.image_video_logo);
			mHolder.mName=(TextView) convertView.findViewById(R.id.text_video_name);
			mHolder.viewcount=(TextView) convertView.findViewById(R.id.tv_viewcount);
			mHolder.validStudyCount=(TextView) convertView.findViewById(R.id.tv_validStudyCount);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}
		setData(convertView, position, mHolder);
		return convertView;
	}
	
	private void setData(View convertView, final int position, ViewHolder mHolder) {
		// The image URL is IMAGE_NET followed by the entry's imgUrl.
		new BitmapUtils(activity).display(mHolder.mImageView, Address.IMAGE_NET + list.get(position).imgUrl);
		mHolder.mName.setText(list.get(position).name);
		// The view count is always hidden in this list.
		mHolder.viewcount.setVisibility(View.GONE);
		// The entry's intro is shown in the view with the validStudyCount id.
		mHolder.validStudyCount.setText(list.get(position).intro);
	}
}
