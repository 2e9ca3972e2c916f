package com.talneren.kuaixun;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shadow named in robolectric.properties: Robolectric records the services an app starts and answers a bind with no
 * binder, but runs no service. As a device does, this creates the app's service on its first start or bind (one
 * instance each), hands it each start's intent on the main looper, and hands a bound connection what the service's
 * onBind gives. Starts are still recorded as Robolectric does.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class HostedServices extends ShadowContextImpl {

    /**
     * Keyed by class name, so each service class has exactly one instance for the whole test.
     */
    private static final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();
    private static int startId;

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        // The start is still recorded, so getNextStartedService and similar checks keep working.
        ComponentName name = super.startService(intent);
        // Copied so that later changes the caller makes to its intent do not reach the delivery.
        final Intent started = new Intent(intent);
        // Posted so that the service runs later on the main looper, as on a device, not inside the
        // caller's call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Start ids count from 1 across all services and restart at each reset.
                service(started).withIntent(started).startCommand(0, ++startId);
            }
        });
        return name;
    }

    @Implementation
    @Override
    protected boolean bindService(final Intent intent, final ServiceConnection connection, int flags) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // onBind is called on every bind, and the connection hears it only when the main
                // looper runs.
                connection.onServiceConnected(intent.getComponent(), service(intent).get().onBind(intent));
            }
        });
        return true;
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        // The service runs on, as a started service does on a device.
    }

    private static ServiceController<? extends Service> service(Intent intent) {
        String type = intent.getComponent().getClassName();
        if (!running.containsKey(type)) {
            try {
                // create() runs the service's onCreate once, before its first start or bind.
                running.put(type, Robolectric.buildService(Class.forName(type).asSubclass(Service.class), intent).create());
            } catch (ClassNotFoundException e) {
                // An unknown class fails on the main looper, not in the caller's start or bind.
                throw new IllegalArgumentException(type, e);
            }
        }
        return running.get(type);
    }

    @Resetter
    public static void reset() {
        ShadowContextImpl.reset();
        running.clear();
        startId = 0;
    }
}
