/*
 * Subclasses the library's conversation list adapter, adding nothing beyond forwarding the
 * context.
 */
package com.talneren.kuaixun.im;

import android.content.Context;

import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * 聚合会话列表（群组、私人会话、讨论组、系统消息）的适配器。
 */
public class SubConversationListAdapterEX extends ConversationListAdapter {

    public SubConversationListAdapterEX(Context context) {
        super(context);
    }
}
