/*
 * Shows one level of a department tree as a filter list and adds a trailing "返回上一级" row below the
 * first level. refreshData swaps in a level's departments and sets the first-level flag in the
 * same call, then redraws the list, so getCount and getItemView agree on where the back row sits.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.DepartmentEntity;

import java.util.List;

public class DepartmentFilterAdapter extends MyBaseAdapter<DepartmentEntity.EntityBean> {

    private boolean isFirstLevel = true;

    public DepartmentFilterAdapter(Context context, List<DepartmentEntity.EntityBean> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_department_filter;
    }

    // Below the first level an extra "back" row is appended
    @Override
    public int getCount() {
        // For example, three departments give 3 rows at the first level and 4 rows below it, with
        // position 3 as the back row.
        return isFirstLevel ? data.size() : data.size() + 1;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, MyBaseAdapter<DepartmentEntity.EntityBean>.ViewHolder holder, Context context) {
        TextView textView = holder.getView(R.id.tv_department);
        // The background is reset on every bind so that a recycled row does not keep a background
        // set elsewhere.
        textView.setBackgroundResource(R.drawable.rect_transparent);
        if (position == data.size()) {
            textView.setText("返回上一级");
        } else {
            textView.setText(data.get(position).getText());
        }

        return convertView;
    }

    public void refreshData(List<DepartmentEntity.EntityBean> data, boolean isFirstLevel) {
        this.data.clear();
        this.data.addAll(data);
        this.isFirstLevel = isFirstLevel;
        notifyDataSetChanged();
    }
}
