/*
 * Renders a ShowContactNotificationMessage as one plain TextView in a conversation, mapping the
 * operation string to a fixed summary and opening NewFriendListActivity when a request item is
 * tapped. bindView casts the view that newView built, so the two must stay in step.
 */
package com.talneren.kuaixun.im;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talneren.kuaixun.activity.NewFriendListActivity;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 好友通知消息在会话中的显示。
 */
public class ContactNotificationMessageProvider extends IContainerItemProvider.MessageProvider<ShowContactNotificationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    @Override
    public void bindView(View v, int position, ShowContactNotificationMessage content, UIMessage message) {
        ((TextView) v).setText(getContentSummary(content));
    }

    @Override
    public CharSequence getContentSummary(ShowContactNotificationMessage data) {
        // Comparing against the constant makes a null operation fall through safely; anything
        // unrecognised gives an empty, blank row.
        if ("Request".equals(data.getOperation())) {
            return "好友请求";
        } else if ("AcceptResponse".equals(data.getOperation())) {
            return "已同意你的好友请求";
        }
        return "";
    }

    @Override
    public void onItemClick(View view, int position, ShowContactNotificationMessage content, UIMessage message) {
        // Only requests navigate; taps on other operations do nothing.
        if ("Request".equals(content.getOperation())) {
            Intent intent = new Intent(view.getContext(), NewFriendListActivity.class);
            view.getContext().startActivity(intent);
        }
    }
}
