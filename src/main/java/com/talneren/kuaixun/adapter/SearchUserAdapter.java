/*
 * Binds user search results into item_search_friends rows, showing the username and the avatar
 * through MyBaseAdapter's holder.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.UserInfoEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.view.SelectableRoundedImageView;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class SearchUserAdapter extends MyBaseAdapter<UserInfoEntity.EntityBean> {

    public SearchUserAdapter(Context context, List<UserInfoEntity.EntityBean> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_search_friends;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, ViewHolder holder, Context context) {
        TextView userName = holder.getView(R.id.tv_search_friends_name);
        SelectableRoundedImageView imageView = holder.getView(R.id.sriv_search_friends_portrait);
        userName.setText(data.get(position).getUsername());
        // An empty avatar path shows the bundled default portrait; any other path is prefixed with
        // IMAGE_NET and loaded. Because equals is called on getAvatar(), entries are expected to
        // carry a non-null avatar string.
        if (data.get(position).getAvatar().equals("")) {
            imageView.setImageResource(R.drawable.de_default_portrait);
        } else {
            ImageLoader.getInstance().displayImage(Address.IMAGE_NET + data.get(position).getAvatar(), imageView, DemoApplication.getOptions());
        }
        return convertView;
    }
}
