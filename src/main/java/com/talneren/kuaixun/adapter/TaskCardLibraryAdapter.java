/*
 * Binds one library-document row: the name, a fixed document type label and a completion status
 * that also sets the button text. A thumbnail is loaded through xUtils BitmapUtils from
 * Address.IMAGE_NET plus the item's image path. The button starts PDFActivity with the item's
 * idocview id, id and name, read from data at click time.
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
import com.talneren.kuaixun.activity.PDFActivity;
import com.talneren.kuaixun.entity.TaskCardDetailEntity;
import com.talneren.kuaixun.utils.Address;

import java.util.List;

public class TaskCardLibraryAdapter extends MyBaseAdapter<TaskCardDetailEntity.EntityBean.LibraryListsBean> {
    public TaskCardLibraryAdapter(Context context, List<TaskCardDetailEntity.EntityBean.LibraryListsBean> data) {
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
            // A new listener is set on each bind, so a recycled button opens the document at its
            // current position.
            toLearn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PDFActivity.class);
                    intent.putExtra("idocviewId", data.get(position).getIdocviewId());
                    intent.putExtra("pdfId", data.get(position).getId());
                    intent.putExtra("name", data.get(position).getName());
                    context.startActivity(intent);
                }
            });
            name.setText(data.get(position).getName());
            type.setText("文档");
            // Status 0 pairs not-done with go-learn, and 1 pairs done with learn-again. Other
            // values leave both texts as the recycled view had them.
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
            // A BitmapUtils instance is created on each bind, and the URL is Address.IMAGE_NET
            // followed by the item's image path.
            new BitmapUtils(context).display(image, Address.IMAGE_NET + data.get(position).getImgUrl());
        }
        return convertView;
    }


}
