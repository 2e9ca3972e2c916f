// Stand-in for RongCloud IMKit (io.rong.imkit.fragment.ConversationListFragment): a ListView of the
// connected user's conversations, latest first, through the adapter onResolveAdapter gives. The uri
// set by setUri names the types to show as query parameters, "true" gathering that type's
// conversations in one row; without it every type shows, none gathered. A tap goes to the
// ConversationListBehaviorListener and, if it does not handle it, opens the conversation, or for a
// gathered row rong://<package>/subconversationlist?type=<type>.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.LocalIMStore;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {

    private ConversationListAdapter mAdapter;
    private Uri mUri;

    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public ConversationListFragment() {
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    /** The conversation types to show: those the uri names, all of them without one. */
    Conversation.ConversationType[] getConversationTypes() {
        List<Conversation.ConversationType> types = new ArrayList<>();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (mUri != null && mUri.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
        return types.toArray(new Conversation.ConversationType[0]);
    }

    private boolean isGathered(Conversation.ConversationType type) {
        return mUri != null && "true".equals(mUri.getQueryParameter(type.getName()));
    }

    /** The title of a gathered row. */
    private static String gatheredTitle(Conversation.ConversationType type) {
        switch (type) {
            case GROUP:
                return "我的群组";
            case DISCUSSION:
                return "我的讨论组";
            case SYSTEM:
                return "系统消息";
            default:
                return "我的私人会话";
        }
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
                if (listener != null && listener.onConversationClick(getActivity(), view, conversation)) {
                    return;
                }
                if (conversation.getConversationGatherState()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + getActivity().getPackageName())
                            .buildUpon().appendPath("subconversationlist")
                            .appendQueryParameter("type", conversation.getConversationType().getName()).build());
                    intent.setPackage(getActivity().getPackageName());
                    startActivity(intent);
                } else {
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
            List<UIConversation> rows = new ArrayList<>();
            Map<Conversation.ConversationType, List<UIConversation>> gathered = new HashMap<>();
            // Conversations come synchronously from the in-memory LocalIMStore on every resume and
            // store change, whereas the real IMKit fragment loads its list from RongIMClient
            // through an asynchronous callback.
            for (UIConversation conversation : LocalIMStore.get().getUIConversations(getConversationTypes())) {
                Conversation.ConversationType type = conversation.getConversationType();
                if (!isGathered(type)) {
                    rows.add(conversation);
                } else if (gathered.containsKey(type)) {
                    gathered.get(type).add(conversation);
                } else {
                    gathered.put(type, new ArrayList<UIConversation>());
                    gathered.get(type).add(conversation);
                    rows.add(conversation);
                }
            }
            for (int i = 0; i < rows.size(); i++) {
                Conversation.ConversationType type = rows.get(i).getConversationType();
                if (isGathered(type)) {
                    rows.set(i, new UIConversation(gathered.get(type), gatheredTitle(type)));
                }
            }
            mAdapter.setConversations(rows);
        }
    }
}
