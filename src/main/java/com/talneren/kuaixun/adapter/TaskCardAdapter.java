/*
 * Drives an expandable list in which each group is a task category and its one child is a
 * two-column grid of that category's task passes. getGroupView shows the category name with an
 * expand or collapse indicator. getChildView builds a new grid on each call, or an empty
 * placeholder when the category has no passes. Tapping a grid cell checks access and then lock
 * state: it either opens TaskCardDetailActivity2 with the task's name and id, or shows a toast
 * giving the reason.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.activity.TaskCardDetailActivity2;
import com.talneren.kuaixun.entity.TaskCardEntity;
import com.talneren.kuaixun.view.MyGridView;

import java.util.List;

public class TaskCardAdapter extends BaseExpandableListAdapter {

    /**
     * Holds only the most recently built grid, because each setMyGridView call overwrites it.
     */
    private MyGridView myGridView;
    private Context context;

    private List<TaskCardEntity.EntityBean.StudyTaskCategorysBean> studyTaskCategorysBeanList;

    public TaskCardAdapter(Context context, List<TaskCardEntity.EntityBean.StudyTaskCategorysBean> studyTaskCategorysBeanList) {
        this.context = context;
        this.studyTaskCategorysBeanList = studyTaskCategorysBeanList;
    }

    @Override
    public int getGroupCount() {
        return studyTaskCategorysBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child, the whole grid, however many passes the category
        // holds.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return studyTaskCategorysBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Returns null for a category with no passes; otherwise it returns the pass at
        // childPosition, which is the first pass, since each group reports a single child.
        if (studyTaskCategorysBeanList.get(groupPosition).getTaskGroupPassList().size() == 0) {
            return null;
        } else {
            return studyTaskCategorysBeanList.get(groupPosition).getTaskGroupPassList().get(childPosition);
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are reported as unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null root, so the layout root's own params are not resolved against
            // a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_task_category, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_task_category_name);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_groupIndicator);
            holder.word = (TextView) convertView.findViewById(R.id.tv_groupIndicator);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(studyTaskCategorysBeanList.get(groupPosition).getName());
        // When expanded, the group shows the up arrow and "收起" (collapse); when collapsed, it
        // shows the down arrow and "展开" (expand).
        if (isExpanded) {
            holder.imageView.setImageResource(R.drawable.icon_up);
            holder.word.setText("收起");
        } else {
            holder.imageView.setImageResource(R.drawable.icon_down);
            holder.word.setText("展开");
        }
        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final List<TaskCardEntity.EntityBean.StudyTaskCategorysBean.TaskGroupPassListBean> taskGroupPassListBeanList = studyTaskCategorysBeanList.get(groupPosition).getTaskGroupPassList();
        View view;
        // convertView is never reused: every call inflates a new view, using item_null when the
        // category is empty.
        if (taskGroupPassListBeanList.size() == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_null, null);
        } else {
            view = setMyGridView(taskGroupPassListBeanList);
        }
        return view;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View setMyGridView(final List<TaskCardEntity.EntityBean.StudyTaskCategorysBean.TaskGroupPassListBean> taskGroupPassListBeanList) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_card_gridview, null);
        myGridView = (MyGridView) view.findViewById(R.id.mygridview_task_card);
        // Fixed at two columns, with 40 px vertical and 11 px horizontal spacing.
        myGridView.setNumColumns(2);
        myGridView.setVerticalSpacing(40);
        myGridView.setHorizontalSpacing(11);
        myGridView.setGravity(Gravity.CENTER);
        myGridView.setAdapter(new TaskCardGridViewAapter(context, taskGroupPassListBeanList));
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (taskGroupPassListBeanList.size() != 0) {
                    // Checks run in order. An IsAuthVisit of 0 shows "该关卡未开放！" (level not open).
                    // Otherwise, an IsLock of 0 opens the detail screen with the taskName and
                    // taskId extras. Any other lock value shows the LockTaskIds that must be
                    // completed first.
                    if (taskGroupPassListBeanList.get(position).getIsAuthVisit() == 0) {
                        Toast.makeText(context, "该关卡未开放！", Toast.LENGTH_LONG).show();
                    } else {
                        if (taskGroupPassListBeanList.get(position).getIsLock() == 0) {
                            Intent intent = new Intent(context, TaskCardDetailActivity2.class);
                            intent.putExtra("taskName", taskGroupPassListBeanList.get(position).getTaskName());
                            intent.putExtra("taskId", taskGroupPassListBeanList.get(position).getTaskId());
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "需要完成的任务卡序号（" + taskGroupPassListBeanList.get(position).getLockTaskIds() + ")", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        TextView textView;
        ImageView imageView;
        TextView word;
    }
}
