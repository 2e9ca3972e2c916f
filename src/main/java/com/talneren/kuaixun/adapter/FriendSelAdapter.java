package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.Friend;
import com.talneren.kuaixun.utils.Address;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * Contacts sorted by first letter, each with a tick box. Tapping a row ticks or unticks it and
 * keeps the caller's id and name lists equal to the ticked contacts, in the order ticked.
 */
public class FriendSelAdapter extends MyBaseAdapter<Friend> {

    private List<String> idList;
    private List<String> nameList;

    public FriendSelAdapter(Context context, List<Friend> data, List<String> idList, List<String> nameList) {
        super(context, data);
        this.idList = idList;
        this.nameList = nameList;
    }

    /**
     * First row whose letter is the given section letter, -1 if there is none.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < data.size(); i++) {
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
        final CheckBox check = holder.getView(R.id.cb_friend_sel);
        ImageView portrait = holder.getView(R.id.iv_friend_portrait);
        TextView name = holder.getView(R.id.tv_friend_name);
        final Friend friend = data.get(position);
        if (position == getPositionForSection(friend.getLetters().charAt(0))) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(friend.getLetters());
        } else {
            catalog.setVisibility(View.GONE);
        }
        name.setText(friend.getRealname());
        if (TextUtils.isEmpty(friend.getPortraitUri())) {
            portrait.setImageResource(R.drawable.de_default_portrait);
        } else {
            ImageLoader.getInstance().displayImage(Address.IMAGE_NET + friend.getPortraitUri(), portrait, DemoApplication.getOptions());
        }
        check.setVisibility(View.VISIBLE);
        check.setChecked(idList.contains(friend.getUserId()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = idList.indexOf(friend.getUserId());
                if (index == -1) {
                    idList.add(friend.getUserId());
                    nameList.add(friend.getRealname());
                    check.setChecked(true);
                } else {
                    idList.remove(index);
                    nameList.remove(index);
                    check.setChecked(false);
                }
            }
        });
        return convertView;
    }
}
