// Stand-in for RongCloud IMKit (io.rong.imkit.widget.provider.IContainerItemProvider): how a message
// type is drawn in a conversation and summed up in the conversation list. A MessageProvider handles
// the MessageContent class given as its type argument (e.g. MessageProvider<FileMessage>); the
// subclass must name a concrete class there, because RongIM.registerMessageTemplate reads it.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {

    /**
     * Unlike RongCloud's MessageProvider, this stub declares no onItemLongClick.
     */
    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {

        /** Creates the view that shows one message of this type. */
        public abstract View newView(Context context, ViewGroup group);

        /** Fills a view made by newView with the given message. */
        public abstract void bindView(View v, int position, T content, UIMessage message);

        /** The one-line text shown for this message in the conversation list. */
        public abstract CharSequence getContentSummary(T data);

        /** Called when the user taps the message and no behaviour listener handled the tap. */
        public abstract void onItemClick(View view, int position, T content, UIMessage message);
    }
}
