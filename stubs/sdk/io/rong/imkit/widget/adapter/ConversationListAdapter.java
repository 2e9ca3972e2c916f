// Stand-in for RongCloud IMKit (io.rong.imkit.widget.adapter.ConversationListAdapter): the rows of the
// conversation list, built in code: the title (with the unread count) over the latest message's summary.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.LocalIMStore;
import io.rong.imkit.model.UIConversation;

public class ConversationListAdapter extends BaseAdapter {

    protected final Context mContext;
    private final List<UIConversation> mConversations = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        mContext = context;
    }

    /** Replaces the rows; called by the list fragments. */
    public void setConversations(List<UIConversation> conversations) {
        mConversations.clear();
        mConversations.addAll(conversations);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mConversations.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return mConversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are plain text built in code, a title with the unread count over a one-line
        // summary; the real IMKit adapter inflates its own row layout, which also shows the
        // portrait and the time.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            TextView title = new TextView(mContext);
            title.setTextSize(16);
            row.addView(title);
            TextView summary = new TextView(mContext);
            summary.setSingleLine(true);
            row.addView(summary);
        }
        UIConversation conversation = getItem(position);
        String title = conversation.getUIConversationTitle();
        if (conversation.getUnReadMessageCount() > 0) {
            title += " (" + conversation.getUnReadMessageCount() + ")";
        }
        ((TextView) row.getChildAt(0)).setText(title);
        ((TextView) row.getChildAt(1)).setText(LocalIMStore.get().getSummary(conversation.getMessageContent()));
        return row;
    }
}
