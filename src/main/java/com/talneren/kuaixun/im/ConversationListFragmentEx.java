/*
 * Makes the conversation list use ConversationListAdapterEX, returned from the onResolveAdapter
 * hook, in place of the default adapter.
 */
package com.talneren.kuaixun.im;

import android.content.Context;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

public class ConversationListFragmentEx extends ConversationListFragment {

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapterEX(context);
    }
}
