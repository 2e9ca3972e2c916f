// Stand-in for RongCloud IMKit (io.rong.imkit.fragment.ConversationListFragment): a ListView of the
// connected user's conversations, latest first, through the adapter onResolveAdapter gives. A tap goes
// to the ConversationListBehaviorListener and, if it does not handle it, opens the conversation.
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import io.rong.imkit.LocalIMStore;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {

    private ConversationListAdapter mAdapter;

    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public ConversationListFragment() {
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    /** The conversation types to show; all of them here. */
    Conversation.ConversationType[] getConversationTypes() {
        return new Conversation.ConversationType[0];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        if (mAdapter == null) {
            mAdapter = onResolveAdapter(getActivity());
        }
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation conversation = mAdapter.getItem(position);
                RongIM.ConversationListBehaviorListener listener = LocalIMStore.get().getConversationListBehaviorListener();
                if (listener == null || !listener.onConversationClick(getActivity(), view, conversation)) {
                    RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                            conversation.getConversationTargetId(), conversation.getUIConversationTitle());
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationListBehaviorListener listener = LocalIMStore.get().getConversationListBehaviorListener();
                return listener != null && listener.onConversationLongClick(getActivity(), view, mAdapter.getItem(position));
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalIMStore.get().addObserver(mRefresh);
        refresh();
    }

    @Override
    public void onPause() {
        LocalIMStore.get().removeObserver(mRefresh);
        super.onPause();
    }

    private void refresh() {
        if (mAdapter != null && isAdded()) {
            mAdapter.setConversations(LocalIMStore.get().getUIConversations(getConversationTypes()));
        }
    }
}
