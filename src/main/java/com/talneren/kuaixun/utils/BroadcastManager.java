package com.talneren.kuaixun.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * Broadcasts inside the app by action name. Receivers are registered on the application context,
 * one per action (adding a second one for the same action replaces the first), until destroy.
 * A value sent with sendBroadcast(action, value) is the String extra VALUE.
 */
public class BroadcastManager {

    public static final String VALUE = "value";

    private static BroadcastManager instance;

    private Context mContext;
    private Map<String, BroadcastReceiver> receiverMap = new HashMap<String, BroadcastReceiver>();

    private BroadcastManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static BroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastManager(context);
        }
        return instance;
    }

    /**
     * 注册广播接收者
     *
     * @param action      广播的action
     * @param packageName 应用包名，作为广播的category
     * @param receiver    接收者
     */
    public void addReceiver(String action, String packageName, BroadcastReceiver receiver) {
        // Unregisters any receiver already held for this action first, so only the newest receiver
        // for an action keeps receiving.
        destroy(action);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(packageName);
        mContext.registerReceiver(receiver, filter);
        receiverMap.put(action, receiver);
    }

    /**
     * 发送广播
     */
    public void sendBroadcast(String action) {
        sendBroadcast(action, null);
    }

    /**
     * 发送带字符串参数的广播
     */
    public void sendBroadcast(String action, String value) {
        Intent intent = new Intent(action);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(mContext.getPackageName());
        // With sendBroadcast(action) the extra is still put, holding null.
        intent.putExtra(VALUE, value);
        mContext.sendBroadcast(intent);
    }

    /**
     * 注销该action的接收者
     */
    public void destroy(String action) {
        // remove returns null for an action never added, so destroy then does nothing.
        BroadcastReceiver receiver = receiverMap.remove(action);
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
    }
}
