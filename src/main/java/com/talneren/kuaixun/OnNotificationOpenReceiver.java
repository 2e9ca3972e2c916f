/*
 * Receiver that, for any intent it gets, logs the open and starts MessageActivity; the new-task
 * flag is needed because the start comes from a receiver's context, not from an activity.
 */
package com.talneren.kuaixun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talneren.kuaixun.activity.MessageActivity;

public class OnNotificationOpenReceiver extends BroadcastReceiver {
	private static final String TAG = "OnNotificationOpenRecei";
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.i(TAG, "System Notification onOpen: ");
		Intent i = new Intent(context, MessageActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
