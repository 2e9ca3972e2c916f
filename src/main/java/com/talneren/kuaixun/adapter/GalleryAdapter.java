/*
 * Shows recommended courses in a horizontal strip, each item a logo image and name sized to the
 * screen. For each new view, getView inflates the item layout with the home activity's inflater,
 * sizes its frame from ScreenUtil and caches the views in a tag holder. It then sets the name and
 * loads the logo for the position.
 */
package com.talneren.kuaixun.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.activity.HomeActivity;
import com.talneren.kuaixun.entity.CourseAllEntivity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.ScreenUtil;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

    /**
     * Held as a HomeActivity because its layout inflater and the image loader both use it.
     */
    private HomeActivity context;

    private List<CourseAllEntivity> mRecommendList;

    public GalleryAdapter(List<CourseAllEntivity> mRecommendList, HomeActivity context) {
        this.mRecommendList = mRecommendList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mRecommendList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecommendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.item_home_horizontai, null);
            mHolder = new ViewHolder();
            mHolder.mImageView = (ImageView) convertView.findViewById(R.id.item_horizontal_imageView);
            mHolder.mLayout = (FrameLayout) convertView.findViewById(R.id.item_horizontal_layout);
            // Each item takes a third of the screen width and a seventh of its height
            ViewGroup.LayoutParams lp = mHolder.mLayout.getLayoutParams();
            int width = ScreenUtil.getInstance(context).getScreenWidth();
            int height = ScreenUtil.getInstance(context).getScreenHeight();
            // Integer division drops fractions, so a 1080 by 1920 screen gives items 360 wide and
            // 274 high.
            lp.width = width / 3;
            lp.height = height / 7;
            mHolder.mLayout.setLayoutParams(lp);
            mHolder.mName = (TextView) convertView.findViewById(R.id.item_horizontal_name);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.mName.setText(mRecommendList.get(position).getName());
        // The logo URL is Address.IMAGE_NET plus the course's logo path, and a new BitmapUtils is
        // made for each bind.
        new BitmapUtils(context).display(mHolder.mImageView, Address.IMAGE_NET + mRecommendList.get(position).getLogo());
        return convertView;
    }


    /**
     * Sizing happens only when a view is created, so recycled views keep the size computed from
     * the screen.
     */
    private class ViewHolder {
        ImageView mImageView;
        FrameLayout mLayout;

        TextView mName;
    }


}
