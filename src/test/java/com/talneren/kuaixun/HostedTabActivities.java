/*
 * Keeps one ActivityController and one lifecycle state per id, both maps in insertion order.
 * startActivity builds a controller the first time it sees an id and reuses it after that, and
 * moveTo steps any controller between stopped, started and resumed. groupResumed holds the last
 * dispatchResume or dispatchPause call, so a newly current activity is resumed only while the
 * group is. dispatchStop and dispatchDestroy walk every id, and destroy then empties both maps.
 */
package com.talneren.kuaixun;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shadow named in robolectric.properties: an ActivityGroup's LocalActivityManager starts its embedded activities through
 * ActivityThread.startActivityNow, which Robolectric's ActivityThread cannot run. This shadow starts them the way
 * Robolectric starts a screen (an ActivityController) and moves them through their lifecycle as the group's does:
 * one current activity, resumed while the group is resumed, all destroyed with the group.
 */
@Implements(LocalActivityManager.class)
public class HostedTabActivities {

    /**
     * The states are ordered so that moveTo can compare them with < and >; a resumed activity is
     * also started.
     */
    private static final int STOPPED = 0;
    private static final int STARTED = 1;
    private static final int RESUMED = 2;

    /**
     * controllers and states always share the same keys: an id is added to both in startActivity
     * and removed from both only by dispatchDestroy.
     */
    private final Map<String, ActivityController<? extends Activity>> controllers = new LinkedHashMap<>();
    private final Map<String, Integer> states = new LinkedHashMap<>();
    private String currentId;
    private boolean groupResumed;

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        // The previous activity is only paused: Math.min turns RESUMED (2) into STARTED (1) and
        // leaves STARTED or STOPPED as they are. Restarting the same id skips this.
        if (currentId != null && !currentId.equals(id)) {
            moveTo(currentId, Math.min(states.get(currentId), STARTED));
        }
        if (!controllers.containsKey(id)) {
            // The intent must name its component; Class.forName throws ClassNotFoundException for
            // an unknown class, and asSubclass throws ClassCastException for a non-Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // A new controller runs create, start and postCreate only and is recorded as STARTED,
            // so resuming is left to the check below.
            controllers.put(id, Robolectric.buildActivity(type, intent).create().start().postCreate(null));
            states.put(id, STARTED);
        }
        currentId = id;
        if (groupResumed) {
            moveTo(id, RESUMED);
        }
        // A reused id returns the same activity's window.
        return controllers.get(id).get().getWindow();
    }

    /**
     * The checks run in order, and `now` is updated after a restart, so STOPPED to RESUMED runs
     * restart then resume, and RESUMED to STOPPED runs pause then stop. Moving to the state
     * already held runs no call.
     */
    private void moveTo(String id, int state) {
        ActivityController<? extends Activity> c = controllers.get(id);
        int now = states.get(id);
        if (now == STOPPED && state > STOPPED) {
            c.restart();
            now = STARTED;
        }
        if (now == STARTED && state == RESUMED) {
            c.resume();
        }
        if (now == RESUMED && state < RESUMED) {
            c.pause();
        }
        if (now > STOPPED && state == STOPPED) {
            c.stop();
        }
        // The target state is recorded even when no lifecycle call was needed.
        states.put(id, state);
    }

    @Implementation
    protected Activity getActivity(String id) {
        // An id never started gives null.
        return controllers.containsKey(id) ? controllers.get(id).get() : null;
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return currentId == null ? null : controllers.get(currentId).get();
    }

    @Implementation
    protected String getCurrentId() {
        return currentId;
    }

    @Implementation
    protected void dispatchResume() {
        // The flag is set first so that a later startActivity also resumes whatever becomes
        // current.
        groupResumed = true;
        if (currentId != null) {
            moveTo(currentId, RESUMED);
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        // finishing is not used; only the current activity is paused, and others stay as they are.
        groupResumed = false;
        if (currentId != null) {
            moveTo(currentId, STARTED);
        }
    }

    @Implementation
    protected void dispatchStop() {
        // Every activity is stopped, not only the current one; ones already stopped get no call.
        for (String id : controllers.keySet()) {
            moveTo(id, STOPPED);
        }
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        // Each activity is stopped before it is destroyed, so destroy always follows pause and
        // stop. The maps are cleared only after the loop, because removing inside it would break
        // the keySet iteration.
        for (String id : controllers.keySet()) {
            moveTo(id, STOPPED);
            controllers.get(id).destroy();
        }
        controllers.clear();
        states.clear();
        currentId = null;
    }
}
