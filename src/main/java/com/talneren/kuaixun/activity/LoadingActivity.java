/*
 * Splash screen that starts two configuration requests, writes first-run preference defaults and
 * starts a 3000 ms timer thread. getConfig decodes each returned field with decodeBase64, stores
 * it in SharePrefUtil, and then initConfig reads those stored values back to set up the share,
 * location and IM SDKs. The timer thread and the config success callback can each open the next
 * screen: HomeActivity when the LOGIN flag is set, LoginActivity otherwise. The synchronized
 * timeUp/configArrived pair decides which one does. For a logged-in user, the timer thread also
 * posts four sync requests to the UI thread that refresh the local RongContext tables, and sends a
 * login-log request.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.amap.api.netlocation.AMapNetworkLocationClient;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.db.GroupInfo;
import com.talneren.kuaixun.db.MyGroupInfo;
import com.talneren.kuaixun.db.MyUserInfos;
import com.talneren.kuaixun.db.UserInfos;
import com.talneren.kuaixun.entity.AUserInfoEntity;
import com.talneren.kuaixun.entity.CcConfigEntity;
import com.talneren.kuaixun.entity.ConfigUrlEntity;
import com.talneren.kuaixun.entity.GroupListEntity;
import com.talneren.kuaixun.im.ContactNotificationMessageProvider;
import com.talneren.kuaixun.im.HideContactNotificationMessage;
import com.talneren.kuaixun.im.ShowContactNotificationMessage;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.HttpManager;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.RongCloudEvent;
import com.talneren.kuaixun.utils.RongContext;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.StatusBarUtils;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.FileMessageItemProvider;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.push.RongPushClient;

import java.util.List;

/**
 * 开屏页面，获取配置信息并进行一些第三方SDK的初始化
 */

public class LoadingActivity extends Activity {
    private static final String TAG = "LoadingActivity";
    /**
     * Set through configArrived by the config success callback and read by the timer thread
     * through timeUp; both methods synchronize on this activity, so each side sees the other's
     * write.
     */
    private boolean isGetConfigSucceed;
    // Set by the timer thread once its 3000 ms are over; read and written only under the lock of
    // timeUp and configArrived.
    private boolean isTimeUp;
    /**
     * Kept as a field so onBackPressed can reach the running timer thread.
     */
    private LoadingThread loadingThread;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getConfig and getUrlConfig are sent first; the timer thread is started only at the end,
        // after the first-run block has committed, so on a first launch it reads the freshly reset
        // LOGIN flag and takes the LoginActivity branch.
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_loading);

        StatusBarUtils.setTranslucentStatus(this, true);

        DemoApplication.app.addStack(this);// 添加到acitivity栈管理
        //获取配置信息
        getConfig();
        getUrlConfig();
        // A stored 0 is treated as unset and replaced by 10, the same value the first-run block
        // below writes.
        if (SharePrefUtil.getInt("select_number") == 0) {
            SharePrefUtil.putInt("select_number", 10);
            SharePrefUtil.commit();
        }

        // Runs only until NOT_FIRST_LOGIN has been stored as true: it clears the user id, login
        // flag, name and token, then sets the flag so later launches skip the block.
        if (!SharePrefUtil.getBoolean(Address.NOT_FIRST_LOGIN)) {
            SharePrefUtil.putInt(Address.USER_ID, 0);
            SharePrefUtil.putBoolean(Address.LOGIN, false);
            SharePrefUtil.putString(Address.USER_NAME, "");
            SharePrefUtil.putString(Address.WT_USER_TOKEN, "");
            SharePrefUtil.putBoolean(Address.NOT_FIRST_LOGIN, true);
            SharePrefUtil.putInt("select_number", 10);
            SharePrefUtil.commit();
        }


        loadingThread = new LoadingThread();
        loadingThread.start();
    }

    @Override
    protected void onDestroy() {
        // Pairs with addStack in onCreate, so the application's activity stack does not keep this
        // screen after it is destroyed.
        DemoApplication.app.removeStack(this);
        super.onDestroy();
    }


    @SuppressLint("InlinedApi")
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onBackPressed() {
        // The timer thread is interrupted in its sleep and the config callback checks isFinishing,
        // so neither opens a screen after the user has left.
        loadingThread.interrupt();
        finish();
        super.onBackPressed();
    }


    /**
     * Splash timer thread. It waits 3000 ms and then opens the next screen only if the config
     * request has already succeeded. If the config request finishes later, getConfig's success
     * callback does the navigation instead, because by then this thread's time is up. timeUp and
     * configArrived share one lock, so exactly one of the two paths opens the next screen.
     */
    private class LoadingThread extends Thread {

        @Override
        public void run() {
            try {
                // LOGIN is read once when the thread starts; it picks both the preload work and
                // the screen opened after the wait.
                if (SharePrefUtil.getBoolean(Address.LOGIN)) {
                    // The four sync requests are posted to the UI thread, so their callbacks and
                    // getMyGroup's network check and message run there; requestLoginLog below is
                    // sent directly from this worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getFriends();
                            getGroup();
                            getCurrentUserInfo();
                            getMyGroup();
                        }
                    });
                    requestLoginLog();
                    // The sleep runs off the UI thread, so the splash stays responsive.
                    sleep(3000);
                    // When timeUp returns false the config has not arrived yet, so this thread
                    // just ends and the later config callback opens the screen instead.
                    if (timeUp()) {
                        Intent intent = new Intent(LoadingActivity.this,
                                HomeActivity.class);
                        startActivity(intent);
                        LoadingActivity.this.finish();
                    }
                } else {
                    sleep(3000);
                    if (timeUp()) {
                        Intent intent = new Intent(LoadingActivity.this,
                                LoginActivity.class);
                        startActivity(intent);
                        LoadingActivity.this.finish();
                    }

                }
            } catch (InterruptedException e) {
                // An interrupt from onBackPressed ends the sleep here, so timeUp is never called;
                // configArrived then keeps returning false, and neither path opens a screen.
                e.printStackTrace();
            }
            // The thread was created without a Runnable, so Thread.run has nothing further to do
            // here.
            super.run();
        }

    }

    /** The timer thread's 3000 ms are over: true if the config has already arrived. */
    private synchronized boolean timeUp() {
        // Example order: the timer finishes first, sets isTimeUp and gets false; later
        // configArrived sees isTimeUp true and returns true, so only the callback navigates.
        isTimeUp = true;
        return isGetConfigSucceed;
    }

    /** The config has arrived: true if the timer thread's time is already up. */
    private synchronized boolean configArrived() {
        // Reverse order: the config arrives first and gets false here; the later timeUp returns
        // true, so only the timer thread navigates.
        isGetConfigSucceed = true;
        return isTimeUp;
    }

    // 获取朋友列表
    private void getFriends() {
        // Sends the server the id and updateDateLong of each locally stored user; nothing is sent
        // when the local list is null or empty.
        List<UserInfos> userInfosList = RongContext.getInstance().loadAllUserInfos();

        if (userInfosList != null && userInfosList.size() > 0) {
            // Each user adds one object plus a comma; users 7 (time 100) and 9 (time 200) give
            // [{"userId":7,"updateDateLong":100},{"userId":9,"updateDateLong":200}] once the last
            // comma is dropped.
            StringBuffer stb = new StringBuffer();
            stb.append("[");
            for (UserInfos info :
                    userInfosList) {
                stb.append("{");
                stb.append("\"userId\":");
                stb.append(info.getUserid());
                stb.append(",\"updateDateLong\":");
                stb.append(info.getUpdateDateLong());
                stb.append("},");
            }
            // Drops the comma after the last object; the size check above guarantees one exists,
            // since with no entries this would remove the opening bracket instead.
            stb.deleteCharAt(stb.length() - 1);
            stb.append("]");
            Log.i(TAG, "getFriends: " + stb.toString());
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
            params.addBodyParameter("userInfoStr", stb.toString());
            MyHttpUtils2.send(this, Address.HOST + "webapp/rongcloud/userlist", params, new MyResponse() {
                @Override
                public void onSuccessful(String response) {
                    MyUserInfos myUserInfos = JsonUtil.jsonToObj(response, MyUserInfos.class);
                    if (myUserInfos.isSuccess()) {
                        for (MyUserInfos.EntityBean friend : myUserInfos.getEntity()) {
                            // An updateDateLong of -1 removes the user: the local record is looked
                            // up by id and passed to deleteUserInfo. Any other value rebuilds the
                            // user from the reply and writes it.
                            if (friend.getUpdateDateLong() == -1) {
                                RongContext.getInstance().deleteUserInfo(RongContext.getInstance().getUserInfosById(String.valueOf(friend.getUserId())));
                            } else {
                                UserInfos f = new UserInfos();
                                f.setUserid(String.valueOf(friend.getUserId()));
                                f.setUsername(friend.getUsername());
                                // The reply carries only the avatar path, so Address.IMAGE_NET is
                                // prefixed to form the stored portrait.
                                f.setPortrait(Address.IMAGE_NET + friend.getAvatar());
                                f.setUpdateDateLong(friend.getUpdateDateLong());
                                // An empty realname is replaced by the username, so the display
                                // name stored locally is not blank when the username is set.
                                if (friend.getRealname().equals("")) {
                                    f.setRealname(friend.getUsername());
                                } else {
                                    f.setRealname(friend.getRealname());
                                }
                                // Known ids are updated in place; new ids go through
                                // insertOrReplaceUserInfos.
                                if (RongContext.getInstance().hasUserId(f.getUserid())) {
                                    RongContext.getInstance().updateUserInfos(f);
                                } else {
                                    RongContext.getInstance().insertOrReplaceUserInfos(f);
                                }
                            }
                        }
                    } else {
                        ShowUtils.showMsg(LoadingActivity.this, myUserInfos.getMessage());
                    }
                }

                @Override
                public void onFailed(String exception) {
                    ShowUtils.showMsg(LoadingActivity.this, "请检测网络状态");
                }
            });
        }
    }
    private void getMyGroup() {
        // Uses the same endpoint and parameters as getGroup, but writes the groups into the
        // MyGroupInfo table, checks the network first and shows a message on any failure.
        if (!HttpManager.isNetworkAvailable(this)) {
            ShowUtils.showMsg(this, "请检测网络状态");
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
            params.addBodyParameter("type", "");
            MyHttpUtils2.send(this, Address.HOST + "webapp/rongcloud/mygrouplist", params, new MyResponse() {
                @Override
                public void onSuccessful(String response) {
                    GroupListEntity groupListEntity = JsonUtil.getJsonData(response, GroupListEntity.class);
                    if (groupListEntity.isSuccess()) {
                        for (GroupListEntity.EntityBean groupBean : groupListEntity.getEntity()) {
                            MyGroupInfo group = new MyGroupInfo();
                            group.setDepartmentName(groupBean.getDepartmentName());
                            group.setGroupId(String.valueOf(groupBean.getId()));
                            // Groups from this list are always stored with an empty portrait.
                            group.setPortrait("");
                            if (RongContext.getInstance().hasMyGroupId(group.getGroupId())) {
                                RongContext.getInstance().updateMyGroupInfo(group);
                            } else {
                                RongContext.getInstance().insertOrReplaceMyGroup(group);
                            }
                        }
                    } else {
                        ShowUtils.showMsg(LoadingActivity.this, groupListEntity.getMessage());
                    }
                }

                @Override
                public void onFailed(String exception) {
                    ShowUtils.showMsg(LoadingActivity.this, "服务器数据异常");
                }
            });
        }
    }
    private void getGroup() {
        // Fills the GroupInfo table from the mygrouplist reply, updating known group ids and
        // inserting new ones; a failed request is ignored.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
        params.addBodyParameter("type", "");
        MyHttpUtils2.send(this, Address.HOST + "webapp/rongcloud/mygrouplist", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                GroupListEntity groupListEntity = JsonUtil.getJsonData(response, GroupListEntity.class);
                if (groupListEntity.isSuccess()) {
                    for (GroupListEntity.EntityBean groupBean : groupListEntity.getEntity()) {
                        GroupInfo group = new GroupInfo();
                        group.setDepartmentName(groupBean.getDepartmentName());
                        group.setGroupId(String.valueOf(groupBean.getId()));
                        group.setPortrait("");
                        if (RongContext.getInstance().hasGroupId(group.getGroupId())) {
                            RongContext.getInstance().updateGroupInfo(group);
                        } else {
                            RongContext.getInstance().insertOrReplaceGroup(group);
                        }
                    }
                } else {
                    ShowUtils.showMsg(LoadingActivity.this, groupListEntity.getMessage());
                }

            }

            @Override
            public void onFailed(String exception) {

            }
        });
    }

    private void requestLoginLog() {
        // Both callbacks are empty, so the reply has no effect on this screen. It is called from
        // the timer thread just before the 3000 ms sleep.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
        MyHttpUtils2.send(this, Address.HOST + "/webapp/addloginLog", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {

            }

            @Override
            public void onFailed(String exception) {

            }
        });
    }


    /**
     * 获取第三方平台的配置信息
     */
    private void getConfig() {
        // The request carries no body parameters. Until one request succeeds, configArrived is
        // never called and timeUp keeps returning false, so the splash cannot move on without the
        // config.
        MyHttpUtils2.send(this, Address.HOST + "/webapp/getThirdPartyConfig?type=all", null, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                Log.i(TAG, "onSuccessful");
                CcConfigEntity ccConfigEntity = JsonUtil.jsonToObj(response, CcConfigEntity.class);
                if (ccConfigEntity == null) {
                    // An empty or unparsable answer is taken as a failed request.
                    onFailed(response);
                } else if (ccConfigEntity.isSuccess()) {
                    CcConfigEntity.EntityBean entityBean = ccConfigEntity.getEntity();
                    // Every field passes through decodeBase64 before it is stored; initConfig
                    // later reads these stored, decoded values and not the raw entity.
                    SharePrefUtil.putString(Address.CCAPPKEY, decodeBase64(entityBean.getCcappKEY()));
                    SharePrefUtil.putString(Address.CCAPPKEY2, decodeBase64(entityBean.getCcappKEY2()));
                    SharePrefUtil.putString(Address.CCAPPKEYLIVE, decodeBase64(entityBean.getCcappKEYLive()));
                    SharePrefUtil.putString(Address.CCAPPID, decodeBase64(entityBean.getCcappID()));
                    SharePrefUtil.putString(Address.CCAPPID2, decodeBase64(entityBean.getCcappID2()));
                    SharePrefUtil.putString(Address.CCAPPIDLIVE, decodeBase64(entityBean.getCcappIDLive()));
                    //JPush key
                    SharePrefUtil.putString(Address.JPUSHKEY, decodeBase64(entityBean.getJpushkey()));
                    //JPush Secret
                    SharePrefUtil.putString(Address.JPUSHSECRET, decodeBase64(entityBean.getJpushSecret()));
                    //rongcloud key
                    SharePrefUtil.putString(Address.RONGCLOUDKEY, decodeBase64(entityBean.getRongcloudkey()));
                    //rongcloud Secret
                    SharePrefUtil.putString(Address.RONGCLOUDSECRET, decodeBase64(entityBean.getRongcloudSecret()));
                    //umeng key
                    SharePrefUtil.putString(Address.UMENGKEY, decodeBase64(entityBean.getUmengKey()));
                    //umeng qq key
                    SharePrefUtil.putString(Address.UMENGQQKEY, decodeBase64(entityBean.getUmengqqKey()));
                    //umeng qq Secret
                    SharePrefUtil.putString(Address.UMENGQQSECRET, decodeBase64(entityBean.getUmengqqSecret()));
                    //umeng wechat key
                    SharePrefUtil.putString(Address.UMENGWECHATKEY, decodeBase64(entityBean.getUmengwechatKey()));
                    //umeng wechat Secret
                    SharePrefUtil.putString(Address.UMENGWECHATSECRET, decodeBase64(entityBean.getUmengwechatSecret()));

                    //zhumu account
                    SharePrefUtil.putString(Address.ZHUMUACCOUNT, decodeBase64(entityBean.getZhumuAccount()));
                    //zhumu key
                    SharePrefUtil.putString(Address.ZHUMUAPPKEY, decodeBase64(entityBean.getZhumuappKey()));
                    //zhumu Secret
                    SharePrefUtil.putString(Address.ZHUMUAPPSECRET, decodeBase64(entityBean.getZhumuappSecret()));
                    //gaode appkey
                    SharePrefUtil.putString(Address.RONGCLOUDGAODEAPPKEY, decodeBase64(entityBean.getRongcloudGaodeAppkey()));
                    //xiaomi
                    SharePrefUtil.putString(Address.RONGCLOUDXIAOMIAPPID, decodeBase64(entityBean.getRongcloudXiaomiAppid()));
                    SharePrefUtil.putString(Address.RONGCLOUDXIAOMIAPPKEY, decodeBase64(entityBean.getRongcloudXiaomiAppkey()));

                    // Committed before initConfig, which reads every key back through
                    // SharePrefUtil.getString.
                    SharePrefUtil.commit();
                    initConfig();
                    // isGetConfigSucceed is set (in configArrived) only after initConfig has run,
                    // so whichever path navigates, the SDKs have already been initialised with
                    // the fetched keys.
                    // Second half of the navigation handshake. While the timer thread is still
                    // sleeping, it will see isGetConfigSucceed and navigate itself. Only once its
                    // time is up without navigating does this callback start the next screen,
                    // which avoids launching it twice; after a back press neither does.
                    if (configArrived() && !isFinishing()) {
                        // 跳转
                        Intent intent = new Intent();
                        // LOGIN is read again here instead of being taken from the timer thread,
                        // so the target matches the flag at the moment the config arrives.
                        if (SharePrefUtil.getBoolean(Address.LOGIN)) {
                            intent.setClass(LoadingActivity.this, HomeActivity.class);
                        } else {
                            intent.setClass(LoadingActivity.this, LoginActivity.class);
                        }
                        startActivity(intent);

                        LoadingActivity.this.finish();
                    }
                } else {
                    // A reply that parses but reports failure only shows its message: no retry
                    // dialog appears and configArrived is not called, so neither path opens a
                    // screen.
                    ShowUtils.showMsg(LoadingActivity.this, ccConfigEntity.getMessage());
                }
            }

            @Override
            public void onFailed(String exception) {
                // The dialog cannot be cancelled and its only button calls getConfig again, so
                // each failure leads to either another retry or a later success.
                new AlertDialog.Builder(LoadingActivity.this).setMessage("获取配置失败，请重新获取").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getConfig();
                    }
                }).setCancelable(false).show();
            }
        });
    }

    private void getUrlConfig() {
        // Runs alongside getConfig and has no part in navigation: it stores EXAMAGAIN only when
        // the reply parses and reports success, and it ignores failures.
        MyHttpUtils2.send(this, Address.HOST + "/webapp/getThirdPartyUrl?type=all", null, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                ConfigUrlEntity configUrlEntity = JsonUtil.jsonToObj(response, ConfigUrlEntity.class);
                if (configUrlEntity != null && configUrlEntity.isSuccess()) {
                    SharePrefUtil.putString(Address.EXAMAGAIN, configUrlEntity.getEntity().getExamagain());
                    SharePrefUtil.commit();
                }
            }

            @Override
            public void onFailed(String exception) {

            }
        });
    }

    //解码：三次Base64解码，每次解码后反转并去除首尾空白
    private String decodeBase64(String str) {
        // Each of the three rounds Base64-decodes the text, builds a String with the platform
        // charset, reverses its characters and trims it; for example, decoded text "abc " becomes
        // " cba" after reversing and "cba" after trimming. If a round's input is not valid Base64,
        // Base64.decode throws IllegalArgumentException, which is not caught here.
        for (int i = 0; i < 3; i++) {
            str = new String(Base64.decode(str, Base64.DEFAULT));
            StringBuffer sbf = new StringBuffer(str);
            str = sbf.reverse().toString().trim();
        }
        return str;
    }


    private void getCurrentUserInfo() {
        // Stores REAL_NAME for the current user, falling back to the username when realname is
        // null or empty (TextUtils.isEmpty covers both); a failure is only logged.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
        MyHttpUtils2.send(this, Address.HOST + "webapp/rongcloud/getuserinfo", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                AUserInfoEntity aUserInfoEntity = JsonUtil.getJsonData(response, AUserInfoEntity.class);
                if (aUserInfoEntity.isSuccess()) {
                    if (!TextUtils.isEmpty(aUserInfoEntity.getEntity().getRealname())) {
                        SharePrefUtil.putString(Address.REAL_NAME, aUserInfoEntity.getEntity().getRealname());
                    } else {
                        SharePrefUtil.putString(Address.REAL_NAME, aUserInfoEntity.getEntity().getUsername());
                    }
                    SharePrefUtil.commit();
                }
            }

            @Override
            public void onFailed(String exception) {
                Log.d("RongCloudEvent", "--getNewUserInfo--  get new user info failed");
            }
        });

    }

    private void initConfig() {
        // All keys come from preferences, so this must run after getConfig has stored and
        // committed them; with nothing stored, the SDKs get whatever getString returns.
        UMShareAPI.init(LoadingActivity.this, SharePrefUtil.getString(Address.UMENGKEY));
        UMShareAPI.get(LoadingActivity.this);
        PlatformConfig.setWeixin(SharePrefUtil.getString(Address.UMENGWECHATKEY), SharePrefUtil.getString(Address.UMENGWECHATSECRET));
        PlatformConfig.setQQZone(SharePrefUtil.getString(Address.UMENGQQKEY), SharePrefUtil.getString(Address.UMENGQQSECRET));

        // 高德地图
        AMapNetworkLocationClient amapClient = new AMapNetworkLocationClient(this);
        amapClient.setApiKey(SharePrefUtil.getString(Address.RONGCLOUDGAODEAPPKEY));
        // 初始化融云SDK
        if (getApplicationInfo().packageName.equals(DemoApplication.getCurProcessName(getApplicationContext())) ||
                "io.rong.push".equals(DemoApplication.getCurProcessName(getApplicationContext()))) {
            RongPushClient.registerHWPush(this);
            RongIM.init(this, SharePrefUtil.getString(Address.RONGCLOUDKEY));
            RongCloudEvent.init(this);
            // If registering any message type or template throws, the remaining registrations are
            // skipped and the exception is only printed.
            try {
                RongIM.registerMessageType(GroupNotificationMessage.class);
                RongIM.registerMessageType(FileMessage.class);
                RongIM.registerMessageType(ShowContactNotificationMessage.class);
                RongIM.registerMessageType(HideContactNotificationMessage.class);
                RongIM.registerMessageTemplate(new ContactNotificationMessageProvider());
                RongIM.registerMessageTemplate(new FileMessageItemProvider());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Set in every process once this method finishes, whether or not the RongIM block ran.
        DemoApplication.is_inited = true;
    }
}
