/*
 * Central table of string constants: flavor names, the SharedPreferences keys under which login
 * state, user data and third-party settings are stored, and the server base addresses that request
 * URLs are built from. The keys are read and written through SharePrefUtil, for example by
 * LoginDialog, which saves the login result and the decoded third-party settings under them.
 * Changing a key's value means data already saved under the old value is no longer found.
 */
package com.talneren.kuaixun.utils;

/**
 * 地址
 */
public class Address {

    // flavors--
    public static final String FLAVOR_KUAIXUN = "kuaixun";
    public static final String FLAVOR_BAISHANYUN = "baishanyun";
    public static final String FLAVOR_TUSHUGUAN = "tushuguan";


    // SharedPreferences的key值变量预置
    public static String USER_ID = "userId";// 用户id
    /**
     * LoginDialog.show reads this flag: when it is true the login request is skipped and the SDKs
     * are set up from values saved earlier.
     */
    public static String LOGIN = "login";// 是否登录
    public static String USER_NAME = "userName"; // 用户名
    public static String NOT_FIRST_LOGIN = "not_first_login_four"; // 是否首次登陆
    public static String TASK_STATUS = "task_status";// 任务状态
    public static String WT_USER_TOKEN = "wtUserToken";
    /**
     * Written after a successful login and read by LoginDialog.initConfig as the token passed to
     * connect.
     */
    public static String RC_TOKEN = "RC_Token";// 融云token
    public static String MY_SCORE = "my_score";// 我的积分
    public static String INIT_ZHUMU = "init_zhumu";
    public static String REAL_NAME = "real_name";
    public static String IS_RECEIVE_MSG = "is_receive_msg";
    public static String IS_DO_NOT_DISTURB_MSG = "is_do_not_disturb_msg";
    public static String START_TIME = "start_time";
    public static String END_TIME = "end_time";

    /**
     * Every key from here through RONGCLOUDXIAOMIAPPKEY is filled by LoginDialog.getConfig, which
     * stores each server value only after running it through decodeBase64.
     */
    public static final String UMENGKEY = "umengKey";
    public static final String UMENGWECHATKEY = "umengwechatKey";
    public static final String UMENGWECHATSECRET = "umengwechatSecret";
    public static final String UMENGQQKEY = "umengqqKey";
    public static final String UMENGQQSECRET = "umengqqSecret";
    public static final String CCAPPKEY = "ccappKEY";
    public static final String CCAPPKEY2 = "ccappKEY2";
    public static final String CCAPPKEYLIVE = "ccappKEYLive";
    public static final String CCAPPID = "ccappID";
    public static final String CCAPPID2 = "ccappID2";
    public static final String CCAPPIDLIVE = "ccappIDLive";
    public static final String JPUSHKEY = "jpushkey";
    public static final String JPUSHSECRET = "jpushSecret";
    public static final String RONGCLOUDKEY = "rongcloudkey";
    public static final String RONGCLOUDSECRET = "rongcloudSecret";
    public static final String ZHUMUACCOUNT = "zhumuAccount";
    public static final String ZHUMUAPPKEY = "zhumuappKey";
    public static final String ZHUMUAPPSECRET = "zhumuappSecret";
    public static final String RONGCLOUDGAODEAPPKEY = "rongcloudGaodeAppkey";
    public static final String RONGCLOUDXIAOMIAPPID = "rongcloudXiaomiAppid";
    public static final String RONGCLOUDXIAOMIAPPKEY = "rongcloudXiaomiAppkey";
    /**
     * Filled by LoginDialog.getUrlConfig; a failed request leaves any earlier value in place.
     */
    public static final String EXAMAGAIN = "examagain";

    // 地址
    public static String HOST = "http://app-server.example/";
    public static String HOST_PORT = "http://app-server.example:8024/";
    public static String IMAGE_NET = "http://static-server.example/";
    /**
     * Built from HOST once, when the class is initialized, so a later reassignment of the
     * non-final HOST does not change this URL.
     */
    public static String UPDATA = Address.HOST + "static/edu/downapp/v2.txt";
}
