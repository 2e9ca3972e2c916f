package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.Friend;

import java.util.List;

/**
 * Contacts sorted by first letter, each with a tick box. Tapping a row ticks or unticks it and
 * keeps the caller's id and name lists equal to the ticked contacts, in the order ticked.
 */
public class FriendSelAdapter extends FriendAdapter {

    private List<String> idList;
    private List<String> nameList;

    public FriendSelAdapter(Context context, List<Friend> data, List<String> idList, List<String> nameList) {
        super(context, data);
        this.idList = idList;
        this.nameList = nameList;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, MyBaseAdapter<Friend>.ViewHolder holder, Context context) {
        // The parent binds the letter, name and portrait first. This method only adds the tick
        // box.
        super.getItemView(position, convertView, parent, holder, context);
        final CheckBox check = holder.getView(R.id.cb_friend_sel);
        final Friend friend = data.get(position);
        check.setVisibility(View.VISIBLE);
        // The tick state comes from idList on each bind, so a recycled row never keeps another
        // contact's tick.
        check.setChecked(idList.contains(friend.getUserId()));
        // The listener is replaced on each bind, so it acts on the contact this row now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // idList and nameList share indexes, so removing at the id's index drops the
                // matching name. Both lists must stay in step.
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
