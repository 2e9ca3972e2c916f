/*
 * Lists file messages from a chat, showing each file's type icon, name and readable size. Every
 * message in the list is read as a FileMessage, and the IM kit's FileTypeUtils picks the icon from
 * the file name and formats the byte size.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.kuaixun.R;

import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.util.List;

public class ChatFileAdapter extends MyBaseAdapter<Message> {

    public ChatFileAdapter(Context context, List<Message> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_chat_file;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, MyBaseAdapter<Message>.ViewHolder holder, Context context) {

        if (data != null) {

            ImageView imageView = holder.getView(R.id.iv_file_icon);
            TextView fileName = holder.getView(R.id.tv_file_name);
            TextView fileSize = holder.getView(R.id.tv_file_size);

            // The cast requires each message's content to be a FileMessage; any other content type
            // throws ClassCastException here.
            FileMessage fileMessage = (FileMessage) data.get(position).getContent();
            imageView.setImageResource(FileTypeUtils.getInstance().fileTypeImageId(fileMessage.getName()));
            fileName.setText(fileMessage.getName());
            fileSize.setText(String.valueOf(FileTypeUtils.getInstance().formatFileSize(fileMessage.getSize())));
        }
        return convertView;
    }
}
