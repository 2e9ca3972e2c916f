/*
 * Shows a list of courses in a Gallery that scrolls without end. It reports Integer.MAX_VALUE
 * items and maps every position onto the list with a modulo, so the courses repeat in a loop. Each
 * row shows the course logo, loaded by BitmapUtils from Address.IMAGE_NET followed by getLogo(),
 * and the course name. The list is kept in a static field, so every instance reads whichever list
 * was passed to the most recent constructor. A private Handler refreshes the adapter when it
 * receives message 0.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.CourseAllEntivity;
import com.talneren.kuaixun.utils.Address;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context context;
	public static List<CourseAllEntivity> imageUrls;
	/**
	 * Same object as this; mHandler calls notifyDataSetChanged through it.
	 */
	private ImageAdapter self;

	public ImageAdapter(List<CourseAllEntivity> mList, Context context) {
		ImageAdapter.imageUrls = mList;
		this.context = context;
		self = this;

	}

	@Override
	public int getCount() {
		// 无限循环,设置成int的最大值
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Wraps the position into the list, so with 5 courses position 12 gives index 2; an empty
		// list makes the modulo throw ArithmeticException.
		return imageUrls.get(position % imageUrls.size());
	}

	@Override
	public long getItemId(int position) {
		// The id is the raw position, not the wrapped index, so one course shows at positions 2
		// and 7 with different ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_home_horizontai, null);
			// The row is inflated with no parent, so it gets Gallery layout params here: width
			// follows the content and height fills the Gallery.
			Gallery.LayoutParams mParams = new Gallery.LayoutParams(
					Gallery.LayoutParams.WRAP_CONTENT,
					Gallery.LayoutParams.MATCH_PARENT);
			convertView.setLayoutParams(mParams);
			mHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.item_horizontal_imageView);
			mHolder.mName = (TextView) convertView
					.findViewById(R.id.item_horizontal_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// 设置图片
		BitmapUtils mBitmapUtils = new BitmapUtils(context);

		// The image URL is the IMAGE_NET prefix with the course's logo path appended.
		mBitmapUtils.display(mHolder.mImageView,Address.IMAGE_NET
				+imageUrls.get(position % imageUrls.size())
				.getLogo());
		mHolder.mName
				.setText(imageUrls.get(position % imageUrls.size()).getName());

		return convertView;
	}

	/**
	 * Only what == 0 triggers a refresh; other codes go straight to super, and any exception is
	 * caught and dropped.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {

				case 0:

					self.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {

			}
		}
	};

	private class ViewHolder {
		ImageView mImageView;
		TextView mName;

	}
}
