// Stand-in for JPush (cn.jpush.android.api): the broadcast action the app listens on, and what the push service does
// on this machine when a notification for the app arrives: it posts the notification and broadcasts
// NOTIFICATION_RECEIVED; tapping the notification broadcasts NOTIFICATION_OPENED (both with the app's package as
// category, as the SDK sends them).
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private static int lastId;

    /** A notification pushed to this app; returns its id in the NotificationManager. */
    public static int receive(Context context, String title, String content) {
        Context app = context.getApplicationContext();
        int id = ++lastId;
        Notification notification = new Notification.Builder(app)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(app, id, toApp(app, ACTION_NOTIFICATION_OPENED),
                        PendingIntent.FLAG_IMMUTABLE))
                .build();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        app.sendBroadcast(toApp(app, ACTION_NOTIFICATION_RECEIVED));
        return id;
    }

    private static Intent toApp(Context app, String action) {
        Intent intent = new Intent(action);
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        return intent;
    }
}
