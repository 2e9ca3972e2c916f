/*
 * Shows contacts already sorted by first letter. Each row is checked against the first row that
 * has its letter, and only that row shows the letter header. A portrait loads from the image host,
 * or a default picture is used when the contact has no portrait path.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.Friend;
import com.talneren.kuaixun.utils.Address;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * Contacts sorted by first letter; the first row of each letter shows the letter above it.
 */
public class FriendAdapter extends MyBaseAdapter<Friend> {

    public FriendAdapter(Context context, List<Friend> data) {
        super(context, data);
    }

    /**
     * Shows the given list (already sorted) in place of the current one.
     */
    public void updateListView(List<Friend> list) {
        // The adapter now holds the caller's list itself, so later changes the caller makes to it
        // show up after the next notify.
        data = list;
        notifyDataSetChanged();
    }

    /**
     * First row whose letter is the given section letter, -1 if there is none.
     */
    public int getPositionForSection(int section) {
        // This is a linear scan from the top, and the sorted order is what makes the first hit the
        // start of the section.
        for (int i = 0; i < data.size(); i++) {
            // The first char of the letters is compared with the int section by character code.
            if (data.get(i).getLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_friend;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, MyBaseAdapter<Friend>.ViewHolder holder, Context context) {
        TextView catalog = holder.getView(R.id.tv_friend_catalog);
        ImageView portrait = holder.getView(R.id.iv_friend_portrait);
        TextView name = holder.getView(R.id.tv_friend_name);
        Friend friend = data.get(position);
        // With letters A, A, B, row 0 shows "A", row 1 hides its header because A starts at 0, and
        // row 2 shows "B".
        if (position == getPositionForSection(friend.getLetters().charAt(0))) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(friend.getLetters());
        } else {
            catalog.setVisibility(View.GONE);
        }
        name.setText(friend.getRealname());
        // An empty portrait path sets the default drawable directly. Otherwise ImageLoader loads
        // the host-prefixed path with the shared options.
        if (TextUtils.isEmpty(friend.getPortraitUri())) {
            portrait.setImageResource(R.drawable.de_default_portrait);
        } else {
            ImageLoader.getInstance().displayImage(Address.IMAGE_NET + friend.getPortraitUri(), portrait, DemoApplication.getOptions());
        }
        return convertView;
    }
}
