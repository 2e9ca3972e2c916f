/*
 * Subclasses the library's conversation list adapter, changing nothing and only passing the
 * context up.
 */
package com.talneren.kuaixun.im;

import android.content.Context;

import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * 会话列表的适配器。
 */
public class ConversationListAdapterEX extends ConversationListAdapter {

    public ConversationListAdapterEX(Context context) {
        super(context);
    }
}
