// Stand-in for RongCloud IMKit (io.rong.imkit.fragment.ConversationFragment): the messages of the
// conversation named by the hosting activity's data URI (last path segment = type, query "targetId"),
// oldest first, in a ListView built in code. Each row is the sender's name over the message, drawn by
// the registered message provider or as plain text. Taps go to the ConversationBehaviorListener
// (the name counts as the portrait), then to the provider. Opening it clears the unread count.
// Below the list, an input bar sends what is typed as a TextMessage.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.LocalIMStore;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {

    private Conversation.ConversationType mType;
    private String mTargetId;
    private final List<Message> mMessages = new ArrayList<>();
    private MessageAdapter mAdapter;

    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public ConversationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri data = getActivity().getIntent().getData();
        mType = Conversation.ConversationType.valueOf(data.getLastPathSegment().toUpperCase(Locale.US));
        mTargetId = data.getQueryParameter("targetId");
        ListView listView = new ListView(getActivity());
        listView.setId(android.R.id.list);
        listView.setStackFromBottom(true);
        mAdapter = new MessageAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = mMessages.get(position);
                RongIM.ConversationBehaviorListener listener = LocalIMStore.get().getConversationBehaviorListener();
                if (listener != null && listener.onMessageClick(getActivity(), view, message)) {
                    return;
                }
                IContainerItemProvider.MessageProvider<MessageContent> provider = LocalIMStore.get().getProvider(message.getContent());
                if (provider != null) {
                    provider.onItemClick(((ViewGroup) view).getChildAt(1), position, message.getContent(), new UIMessage(message));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationBehaviorListener listener = LocalIMStore.get().getConversationBehaviorListener();
                return listener != null && listener.onMessageLongClick(getActivity(), view, mMessages.get(position));
            }
        });
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The page holds only the list and a plain text box with a send button. IMKit's
        // ConversationFragment inflates its own layout, whose RongExtension bar also offers voice,
        // emoji and plugin panels.
        page.addView(inputBar());
        return page;
    }

    /** A text box and a send button. */
    private View inputBar() {
        LinearLayout bar = new LinearLayout(getActivity());
        final EditText input = new EditText(getActivity());
        input.setId(android.R.id.edit);
        input.setHint("输入消息");
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setId(android.R.id.button1);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.trim().isEmpty()) {
                    return;
                }
                Message message = Message.obtain(mTargetId, mType, TextMessage.obtain(text));
                RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                        input.setText("");
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        if (isAdded()) {
                            Toast.makeText(getActivity(), "发送失败：" + errorCode, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        bar.addView(send);
        return bar;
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
            LocalIMStore.get().clearUnread(mType, mTargetId);
            mMessages.clear();
            // Each refresh reloads the whole conversation from the store, with no paging. IMKit's
            // fragment instead loads history in pages as the user scrolls up.
            mMessages.addAll(LocalIMStore.get().getMessages(mType, mTargetId));
            mAdapter.notifyDataSetChanged();
        }
    }

    private UserInfo senderInfo(String userId) {
        UserInfo info = LocalIMStore.get().getUserInfo(userId);
        return info != null ? info : new UserInfo(userId, userId, null);
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Message getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mMessages.get(position).getMessageId();
        }

        /** Rows are built anew each time, since each provider makes its own kind of view. */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = getActivity();
            final Message message = mMessages.get(position);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            final UserInfo sender = senderInfo(message.getSenderUserId());
            TextView name = new TextView(context);
            name.setText(sender.getName());
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener listener = LocalIMStore.get().getConversationBehaviorListener();
                    if (listener != null) {
                        listener.onUserPortraitClick(getActivity(), mType, sender);
                    }
                }
            });
            name.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationBehaviorListener listener = LocalIMStore.get().getConversationBehaviorListener();
                    return listener != null && listener.onUserPortraitLongClick(getActivity(), mType, sender);
                }
            });
            row.addView(name);

            MessageContent content = message.getContent();
            IContainerItemProvider.MessageProvider<MessageContent> provider = LocalIMStore.get().getProvider(content);
            if (provider != null) {
                View body = provider.newView(context, row);
                provider.bindView(body, position, content, new UIMessage(message));
                row.addView(body);
            } else {
                TextView body = new TextView(context);
                if (content instanceof RichContentMessage) {
                    // a card: the title over the content
                    RichContentMessage rich = (RichContentMessage) content;
                    body.setText(rich.getTitle());
                    row.addView(body);
                    body = new TextView(context);
                    body.setText(rich.getContent());
                } else {
                    body.setText(LocalIMStore.get().getSummary(content));
                }
                row.addView(body);
            }
            return row;
        }
    }
}
