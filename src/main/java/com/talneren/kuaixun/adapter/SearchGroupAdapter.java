/*
 * Shows the department name of each group search result in an item_search_group row, using
 * MyBaseAdapter's holder for view lookup.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.GroupInfoEntity;

import java.util.List;

public class SearchGroupAdapter extends MyBaseAdapter<GroupInfoEntity.EntityBean> {

    public SearchGroupAdapter(Context context, List<GroupInfoEntity.EntityBean> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_search_group;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, ViewHolder holder, Context context) {
        // When data is null, the row is returned without its name being set.
        if (data != null) {
            TextView groupName = holder.getView(R.id.tv_group_name);
            groupName.setText(data.get(position).getDepartmentName());

        }
        return convertView;
    }
}
