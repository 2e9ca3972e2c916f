/*
 * Shows the user's tasks, one row each with a logo, name, card count, end date and coloured
 * status. The logo is loaded from the image host prefix plus the item's logo path, and the end
 * date is cut down to its day part. The status label depends first on expiry, then on whether the
 * task has been viewed, then on progress.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.TaskEntity;
import com.talneren.kuaixun.utils.Address;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的任务
 */
public class AllTaskAdapter extends MyBaseAdapter<TaskEntity.Task> {

    public AllTaskAdapter(Context context, List<TaskEntity.Task> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_all_task;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, MyBaseAdapter<TaskEntity.Task>.ViewHolder holder, Context context) {

        if (data != null) {
            ImageView icon = holder.getView(R.id.iv_icon);
            TextView title = holder.getView(R.id.tv_title);
            TextView cardNum = holder.getView(R.id.tv_card_num);
            TextView endDate = holder.getView(R.id.tv_end_date);
            TextView status = holder.getView(R.id.tv_status);

            //图标
            new BitmapUtils(context).display(icon, Address.IMAGE_NET + data.get(position).logo);

            title.setText(data.get(position).taskName);
            cardNum.setText("任务卡：共" + data.get(position).passCount + "张");

            String lastTime = data.get(position).endDate;
            // The stored end date must match yyyy-MM-dd HH:mm:ss; on a ParseException, date stays
            // null and no day string is produced.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = format.parse(lastTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat format_simple = new SimpleDateFormat("yyyy-MM-dd");
            String time = null;
            // Reformatting keeps only the year, month and day and drops the time of day.
            if (date != null) {
                time = format_simple.format(date);
            }

            endDate.setText("截止时间：" + time);
            // An expired task (status -1) is grey whatever its isScan is, and isScan 0 marks it
            // red as new. Only a viewed task (isScan 1) looks at status: 0 and 1 both read "进行中"
            // in green, and 2 reads "已完成" in yellow.
            if (data.get(position).status == -1) {
                status.setText("已过期");
                status.setTextColor(ContextCompat.getColor(context, R.color.gray3));
            } else if (data.get(position).isScan == 0) {
                status.setText("新任务");
                status.setTextColor(ContextCompat.getColor(context, R.color.red2));
            } else if (data.get(position).isScan == 1) {
                switch (data.get(position).status) {
                    case 0:
                        status.setText("进行中");
                        status.setTextColor(ContextCompat.getColor(context, R.color.green));
                        break;
                    case 1:
                        status.setText("进行中");
                        status.setTextColor(ContextCompat.getColor(context, R.color.green));
                        break;
                    case 2:
                        status.setText("已完成");
                        status.setTextColor(ContextCompat.getColor(context, R.color.yellow));
                        break;
                }
            }
        }
        return convertView;
    }
}
