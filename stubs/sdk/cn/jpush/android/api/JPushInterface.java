// Stand-in for JPush (cn.jpush.android.api): only the broadcast action the app listens on.
package cn.jpush.android.api;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
}
