// Stand-in for Umeng share (com.umeng.socialize): a web link to share. No platform app is reached
// from here (ShareAction.share reports it missing), so its parts are not kept.
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
