// Stand-in for the CC live push SDK (com.bokecc.sdk.mobile.push): the stream settings passed from
// the settings screen to the push screen as a Serializable Intent extra.
package com.bokecc.sdk.mobile.push.core;

import java.io.Serializable;

public class DWPushConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public int fps;
    public int bitrate;
    /** 1 portrait, 0 landscape */
    public int orientation;
    public int cameraType;
    public int rtmpNodeIndex;

    public static class DWPushConfigBuilder {
        private final DWPushConfig config = new DWPushConfig();

        public DWPushConfigBuilder fps(int fps) {
            config.fps = fps;
            return this;
        }

        public DWPushConfigBuilder bitrate(int bitrate) {
            config.bitrate = bitrate;
            return this;
        }

        public DWPushConfigBuilder orientation(int orientation) {
            config.orientation = orientation;
            return this;
        }

        public DWPushConfigBuilder cameraType(int cameraType) {
            config.cameraType = cameraType;
            return this;
        }

        public DWPushConfigBuilder rtmpNodeIndex(int rtmpNodeIndex) {
            config.rtmpNodeIndex = rtmpNodeIndex;
            return this;
        }

        public DWPushConfig build() {
            return config;
        }
    }
}
