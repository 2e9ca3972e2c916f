// Stand-in for RongCloud IMLib (io.rong.imlib.RongIMClient): the callback and listener types the app
// uses. The in-memory IM that answers them lives in io.rong.imkit.LocalIMStore.
package io.rong.imlib;

import io.rong.imlib.model.Message;

/**
 * The ErrorCode values here carry no numeric code, unlike RongCloud's, so only the ordinal tells
 * them apart.
 */
public class RongIMClient {

    /** Errors reported by the stand-in IM. The order matters: ordinal 5 is NOT_IN_DISCUSSION. */
    public enum ErrorCode {
        /** Also the answer when every member to add is already in the discussion. */
        UNKNOWN,
        PARAMETER_ERROR,
        NOT_INITIALIZED,
        NOT_CONNECTED,
        DISCUSSION_NOT_FOUND,
        NOT_IN_DISCUSSION
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class CreateDiscussionCallback {
        public abstract void onSuccess(String discussionId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTING,
            CONNECTED,
            DISCONNECTED
        }

        void onChanged(ConnectionStatus connectionStatus);
    }
}
