/*
 * Lists department groups by name, optionally with a checkbox on each row for picking groups. The
 * selecting constructor fills isChecked with one false per group. Each tick adds or removes the
 * group's id in the caller's ids list, so the calling screen reads the choices from that list.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.db.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends MyBaseAdapter<GroupInfo> {

    /**
     * Holds one flag per position, sized once in the constructor to the list given there.
     */
    private List<Boolean> isChecked;
    private List<String> ids;

    /**
     * 简单的群列表，不带checkbox
     *
     * @param context
     * @param data
     */
    public GroupListAdapter(Context context, List<GroupInfo> data) {
        super(context, data);
    }

    /**
     * 可选择的群列表，list中显示checkbox
     *
     * @param context
     * @param data
     * @param ids     用于保存选中的群 id
     */
    public GroupListAdapter(Context context, List<GroupInfo> data, List<String> ids) {
        super(context, data);
        this.ids = ids;

        //填充未被选中的checkbox
        isChecked = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            isChecked.add(false);
        }
    }

    @Override
    public int getItemResource() {
        return R.layout.item_group_list;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent, final MyBaseAdapter<GroupInfo>.ViewHolder holder, Context context) {
        TextView name = holder.getView(R.id.tv_group_list_name);
        final CheckBox checkBox = holder.getView(R.id.cb_group);
        name.setText(data.get(position).getDepartmentName());

        if (ids != null) {
            checkBox.setVisibility(View.VISIBLE);
            // Restoring the box from isChecked stops a recycled row from showing another group's
            // tick.
            if (isChecked.get(position)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ticking appends the group id and unticking removes its first occurrence from
                    // ids, so ids follows the per-position flags.
                    if (checkBox.isChecked()) {//group id
                        isChecked.set(position, true);
                        ids.add(data.get(position).getGroupId());
                    } else {
                        isChecked.set(position, false);
                        ids.remove(data.get(position).getGroupId());
                    }
                }
            });
        }
        return convertView;
    }
}
