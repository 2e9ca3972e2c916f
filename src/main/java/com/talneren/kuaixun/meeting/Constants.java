package com.talneren.kuaixun.meeting;

/**
 * Holds the SDK credentials and web domain. MeetingActivity implements this interface so it can
 * use the names without qualifying them.
 */
public interface Constants {

    // TODO For App, please set a public static final string field named API_KEY, and assign your api key to it.
    // TODO For App, please set a public static final string field named API_SECRET, and assign your api secret to it.
    // TODO For App, please set a public static final string field named APP_KEY, and assign your SDK key to it.
    // TODO For App, please set a public static final string field named APP_SECRET, and assign your SDK secret to it.
    // TODO For App, please set a public static final string field named WEB_DOMAIN, and assign your web domain to it.
    // TODO If you opened the DROPBOX storage feature of the meeting, please fill in the DROPBOX_APP_KEY and
    //  DROPBOX_APP_SECRET. Otherwise, you do not need to fill in.
    // TODO If you opened the ONEDRIVE storage feature of the meeting, please fill in the ONEDRIVE_CLIENT_ID.
    //  Otherwise, you do not need to fill in.

    public static final String API_KEY = "YOUR_API_KEY";
    /**
     * The "YOUR_..." values are placeholders that must be replaced before SDK initialisation can
     * succeed.
     */
    public static final String API_SECRET = "YOUR_API_SECRET";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    public static final String WEB_DOMAIN = "launcher.zhumu.me";
    /**
     * The Dropbox and OneDrive values stay null unless those storage features are enabled for the
     * meeting.
     */
    public static final String DROPBOX_APP_KEY = null;
    public static final String DROPBOX_APP_SECRET = null;
    public static final String ONEDRIVE_CLIENT_ID = null;
}
