// Stand-in for the CC live push SDK (com.bokecc.sdk.mobile.push): one RTMP node offered after login.
package com.bokecc.sdk.mobile.push.entity;

public class SpeedRtmpNode {
    private final int index;

    public SpeedRtmpNode(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
