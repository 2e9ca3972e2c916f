package com.talneren.kuaixun;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadow named in robolectric.properties: Robolectric's own TabHost shadow keeps the tab specs in a list and never builds
 * a tab's content, so an ActivityGroup's tab activities (the player's catalogue, download, Q&A and assess tabs) never
 * start under it. This shadow implements nothing, so TabHost runs its own code as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Likewise for Robolectric's TabSpec shadow, which keeps indicator and content to itself. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
