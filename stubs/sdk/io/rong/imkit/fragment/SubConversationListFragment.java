// Stand-in for RongCloud IMKit (io.rong.imkit.fragment.SubConversationListFragment): the conversation
// list limited to one type, taken from the hosting activity's data URI query parameter "type"
// (group, private, discussion or system; all types when it is missing or unknown).
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;

import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class SubConversationListFragment extends ConversationListFragment {

    private ConversationListAdapter mSubAdapter;

    public SubConversationListFragment() {
    }

    public void setAdapter(ConversationListAdapter adapter) {
        mSubAdapter = adapter;
    }

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        return mSubAdapter != null ? mSubAdapter : super.onResolveAdapter(context);
    }

    @Override
    Conversation.ConversationType[] getConversationTypes() {
        Uri data = getActivity().getIntent().getData();
        String type = data == null ? null : data.getQueryParameter("type");
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.getName().equals(type)) {
                return new Conversation.ConversationType[]{t};
            }
        }
        return new Conversation.ConversationType[0];
    }
}
