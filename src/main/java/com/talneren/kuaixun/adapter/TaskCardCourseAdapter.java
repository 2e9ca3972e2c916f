/*
 * Lists the courses of a task card, each showing its name, a fixed "课程" (course) type label, its
 * completion status and its logo. The button in each row opens PlayVideoActivity with that
 * course's id and subject id.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.activity.PlayVideoActivity;
import com.talneren.kuaixun.entity.TaskCardDetailEntity;
import com.talneren.kuaixun.utils.Address;

import java.util.List;

public class TaskCardCourseAdapter extends MyBaseAdapter<TaskCardDetailEntity.EntityBean.CourseListsBean> {

    public TaskCardCourseAdapter(Context context, List<TaskCardDetailEntity.EntityBean.CourseListsBean> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_task_card_to_learn;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent, ViewHolder holder, final Context context) {
        TextView name = holder.getView(R.id.tv_learned_name);
        TextView type = holder.getView(R.id.tv_learned_type);
        TextView status = holder.getView(R.id.tv_learned_status);
        ImageView image = holder.getView(R.id.iv_task_card_learn);
        Button toLearn = holder.getView(R.id.btn_to_learn);
        if (data != null) {
            //去学习点击事件
            toLearn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //在这里跳到课程播放的界面
                    Intent intent = new Intent(context, PlayVideoActivity.class);
                    intent.putExtra("courseId", data.get(position).getId());
                    intent.putExtra("subjectId", data.get(position).getSubjectId());
                    context.startActivity(intent);
                }
            });
            name.setText(data.get(position).getName());
            // Status 0 shows "未完成" (not finished) with a "去学习" (go study) button; status 1 shows
            // "已完成" (finished) with "再学一次" (study again). Any other value leaves both texts as the
            // layout or the row's previous bind left them.
            switch (data.get(position).getStatus()) {
                case 0:
                    status.setText("未完成");
                    toLearn.setText("去学习");
                    break;
                case 1:
                    status.setText("已完成");
                    toLearn.setText("再学一次");
                    break;
                default:
                    break;
            }
            type.setText("课程");
            // The logo URL is Address.IMAGE_NET with the course's logo path appended.
            new BitmapUtils(context).display(image, Address.IMAGE_NET + data.get(position).getLogo());
        }
        return convertView;
    }
}
