/*
 * Drives app login and the setup of third-party SDKs that follows it. show either posts the
 * uid/token/timestamp to the login endpoint or, when a login flag is already saved, goes straight
 * to initConfig. A successful login saves the user's id, name and chat token, tells the listener,
 * and then fetches the third-party config and URL config as two separate requests. getConfig
 * decodes and saves each SDK key and runs initConfig once per process, guarded by
 * DemoApplication.is_inited. initConfig sets up sharing, location and the chat SDK from those
 * saved keys and connects with the saved token. Failed steps show non-cancelable dialogs whose OK
 * button retries.
 */
package com.talneren.kuaixun.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Base64;
import android.util.Log;

import com.amap.api.netlocation.AMapNetworkLocationClient;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.CcConfigEntity;
import com.talneren.kuaixun.entity.ConfigUrlEntity;
import com.talneren.kuaixun.entity.LoginEntity;
import com.talneren.kuaixun.im.ContactNotificationMessageProvider;
import com.talneren.kuaixun.im.HideContactNotificationMessage;
import com.talneren.kuaixun.im.ShowContactNotificationMessage;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.FileMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.push.RongPushClient;

/**
 * 登录 对话框
 */
public class LoginDialog {

    private static final String TAG = "LoginDialog";
    private ProgressDialog progressDialog;// 提示 正在加载
    private AlertDialog dialog;// 失败的提示语
    private Context mContext;// 上下文
    /**
     * Built in show and reused by login, including retries from the failure dialog, so show must
     * run before login.
     */
    private RequestParams params;// 要传递的参数
    /**
     * May be null; it is called only after a successful login reply, before the config requests
     * are sent.
     */
    private OnLoginSucceedListener mOnLoginSucceedListener;// 登录成功监听器

    /**
     * Both dialogs are built once per instance and cannot be cancelled, so the only way out of the
     * failure dialog is its OK button, which retries login.
     */
    public LoginDialog(Context context) {
        mContext = context;
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        dialog = new AlertDialog.Builder(context).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The spinner is shown again because login's callbacks are what dismiss
                        // it.
                        dialog.dismiss();
                        Constant.showProgressDialog(progressDialog);
                        login();
                    }
                }).create();
    }

    /**
     * 显示登录提示框
     *
     * @param uId
     * @param token     密钥
     * @param timestamp 时间戳
     */
    public void show(String uId, String token, String timestamp) {

        // The spinner stays up until login's callbacks or initConfig dismiss it.
        Constant.showProgressDialog(progressDialog);

        // A fresh set of parameters replaces any from an earlier show call.
        params = new RequestParams();
        // 用户id
        params.addBodyParameter("uid", uId);
        // 加密密钥
        params.addBodyParameter("token", token);
        // 时间戳
        params.addBodyParameter("timestamp", timestamp);

        // 判断是否登陆
        if (!SharePrefUtil.getBoolean(Address.LOGIN)) {
            // Not logged in, so authenticate first. Otherwise the else branch calls initConfig
            // with no request at all, using keys and the token saved by an earlier login.
            login();
        } else {
            // 已登录则直接初始化
            initConfig();
        }
    }

    /**
     * 登录
     */
    private void login() {
        MyHttpUtils2.send(mContext, Address.HOST + "webapp/appauthlogin",
                params, new MyResponse() {

                    @Override
                    public void onSuccessful(String json) {
                        // The spinner is closed before the reply is examined, so it goes away on
                        // every outcome.
                        Constant.exitProgressDialog(progressDialog);
                        LoginEntity loginEntity = JsonUtil.jsonToObj(json,
                                LoginEntity.class);
                        // jsonToObj returns null for an empty or unparseable body; that case is
                        // routed into the same failure dialog as a network error.
                        if (loginEntity == null) {
                            // 空的或无法解析的应答同请求失败
                            onFailed(json);
                        } else if (loginEntity.isSuccess()) {
                            // This token is what initConfig later passes to connect.
                            SharePrefUtil.putString(Address.RC_TOKEN,
                                    loginEntity.getEntity().getRongcloudToken());
                            SharePrefUtil.putInt(Address.USER_ID, loginEntity
                                    .getEntity().getId());
                            SharePrefUtil.putBoolean(Address.LOGIN, true);
                            SharePrefUtil.putString(Address.USER_NAME,
                                    loginEntity.getEntity().getNickname());
                            SharePrefUtil.commit();

                            // The listener is optional and runs before the config requests are
                            // sent.
                            if (mOnLoginSucceedListener != null) {
                                mOnLoginSucceedListener.onSucceed();
                            }

                            // The two requests run independently and in no set order; only
                            // getConfig can lead to initConfig.
                            getConfig();
                            getUrlConfig();
                        } else {
                            // The server refused the login: its message is shown, and OK retries
                            // login with the same params.
                            dialog.setMessage(loginEntity.getMessage());
                            dialog.show();
                        }
                    }

                    @Override
                    public void onFailed(String exception) {
                        Constant.exitProgressDialog(progressDialog);
                        // Transport failure: a generic message is shown, with the same OK-to-retry
                        // behaviour.
                        dialog.setMessage("登录异常");
                        dialog.show();
                    }
                });
    }

    /**
     * 获取第三方配置
     */
    private void getConfig() {
        MyHttpUtils2.send(mContext, Address.HOST + "/webapp/getThirdPartyConfig?type=all", null, new MyResponse() {
            @Override
            public void onSuccessful(String json) {
                CcConfigEntity ccConfigEntity = JsonUtil.jsonToObj(json, CcConfigEntity.class);
                // A null result goes to onFailed, which shows the retry dialog.
                if (ccConfigEntity == null) {
                    // 空的或无法解析的应答同请求失败
                    onFailed(json);
                } else if (ccConfigEntity.isSuccess()) {
                    // Every value is decoded by decodeBase64 before it is saved.
                    CcConfigEntity.EntityBean config = ccConfigEntity.getEntity();
                    SharePrefUtil.putString(Address.CCAPPKEY,
                            decodeBase64(config.getCcappKEY()));
                    SharePrefUtil.putString(Address.CCAPPKEY2,
                            decodeBase64(config.getCcappKEY2()));
                    SharePrefUtil.putString(Address.CCAPPKEYLIVE,
                            decodeBase64(config.getCcappKEYLive()));
                    SharePrefUtil.putString(Address.CCAPPID,
                            decodeBase64(config.getCcappID()));
                    SharePrefUtil.putString(Address.CCAPPID2,
                            decodeBase64(config.getCcappID2()));
                    SharePrefUtil.putString(Address.CCAPPIDLIVE,
                            decodeBase64(config.getCcappIDLive()));
                    SharePrefUtil.putString(Address.JPUSHKEY,
                            decodeBase64(config.getJpushkey()));
                    SharePrefUtil.putString(Address.JPUSHSECRET,
                            decodeBase64(config.getJpushSecret()));
                    SharePrefUtil.putString(Address.RONGCLOUDKEY,
                            decodeBase64(config.getRongcloudkey()));
                    SharePrefUtil.putString(Address.RONGCLOUDSECRET,
                            decodeBase64(config.getRongcloudSecret()));
                    SharePrefUtil.putString(Address.UMENGKEY,
                            decodeBase64(config.getUmengKey()));
                    SharePrefUtil.putString(Address.UMENGQQKEY,
                            decodeBase64(config.getUmengqqKey()));
                    SharePrefUtil.putString(Address.UMENGQQSECRET,
                            decodeBase64(config.getUmengqqSecret()));
                    SharePrefUtil.putString(Address.UMENGWECHATKEY,
                            decodeBase64(config.getUmengwechatKey()));
                    SharePrefUtil.putString(Address.UMENGWECHATSECRET,
                            decodeBase64(config.getUmengwechatSecret()));
                    SharePrefUtil.putString(Address.ZHUMUACCOUNT,
                            decodeBase64(config.getZhumuAccount()));
                    SharePrefUtil.putString(Address.ZHUMUAPPKEY,
                            decodeBase64(config.getZhumuappKey()));
                    SharePrefUtil.putString(Address.ZHUMUAPPSECRET,
                            decodeBase64(config.getZhumuappSecret()));
                    SharePrefUtil.putString(Address.RONGCLOUDGAODEAPPKEY,
                            decodeBase64(config.getRongcloudGaodeAppkey()));
                    SharePrefUtil.putString(Address.RONGCLOUDXIAOMIAPPID,
                            decodeBase64(config.getRongcloudXiaomiAppid()));
                    SharePrefUtil.putString(Address.RONGCLOUDXIAOMIAPPKEY,
                            decodeBase64(config.getRongcloudXiaomiAppkey()));
                    SharePrefUtil.commit();

                    // is_inited is set at the end of initConfig, so a later login in the same
                    // process saves the new keys without running setup again.
                    if (!DemoApplication.is_inited) {
                        initConfig();
                    }
                } else {
                    // A business failure only shows a message: no retry is offered and initConfig
                    // is not reached.
                    ShowUtils.showMsg(mContext, ccConfigEntity.getMessage());
                }
            }

            @Override
            public void onFailed(String exception) {
                // Each failure builds a new non-cancelable dialog whose OK button calls getConfig
                // again, so repeated failures keep prompting until a request succeeds.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("获取配置失败，请重新获取")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                getConfig();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });
    }

    /**
     * 获取第三方地址配置
     */
    private void getUrlConfig() {
        MyHttpUtils2.send(mContext, Address.HOST + "/webapp/getThirdPartyUrl?type=all", null, new MyResponse() {
            @Override
            public void onSuccessful(String json) {
                ConfigUrlEntity configUrlEntity = JsonUtil.jsonToObj(json,
                        ConfigUrlEntity.class);
                // Failures and refusals are ignored, and EXAMAGAIN keeps whatever value was saved
                // before.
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

    /**
     * 三次Base64解码并反转字符串
     */
    private String decodeBase64(String content) {
        // Each of three rounds Base64-decodes the text, turns the bytes into a String with the
        // platform default charset, reverses the characters and trims whitespace. Input that is
        // not valid Base64 makes Base64.decode throw IllegalArgumentException, which reaches the
        // caller.
        String result = content;
        for (int i = 0; i < 3; i++) {
            result = new String(Base64.decode(result, Base64.DEFAULT));
            StringBuffer sbf = new StringBuffer(result);
            sbf = sbf.reverse();
            result = sbf.toString().trim();
        }
        return result;
    }

    private void initConfig() {
        // Closes the spinner that show leaves up on the already-logged-in path.
        Constant.exitProgressDialog(progressDialog);

        // 分享
        UMShareAPI.init(mContext, SharePrefUtil.getString(Address.UMENGKEY));
        // Both UMShareAPI calls and the PlatformConfig setters read keys saved by getConfig, so
        // they see empty or stale values if that request never succeeded.
        UMShareAPI.get(mContext);
        PlatformConfig.setWeixin(
                SharePrefUtil.getString(Address.UMENGWECHATKEY),
                SharePrefUtil.getString(Address.UMENGWECHATSECRET));
        PlatformConfig.setQQZone(
                SharePrefUtil.getString(Address.UMENGQQKEY),
                SharePrefUtil.getString(Address.UMENGQQSECRET));
        // 高德
        new AMapNetworkLocationClient(mContext).setApiKey(SharePrefUtil.getString(Address.RONGCLOUDGAODEAPPKEY));

        // 仅在主进程或融云推送进程中注册华为Push并初始化融云
        if (mContext.getApplicationInfo().packageName
                .equals(DemoApplication.getCurProcessName(DemoApplication
                        .getInstance()))
                || "io.rong.push".equals(DemoApplication.getCurProcessName
                (DemoApplication.getInstance()))) {
            // Runs only in the main process or the io.rong.push process; other processes skip SDK
            // setup but still reach connect, which itself acts only in the main process.
            RongPushClient.registerHWPush(mContext);

            RongIM.init(mContext, SharePrefUtil.getString(Address.RONGCLOUDKEY));
            RongCloudEvent.init(mContext);
            // Failures while registering message types are printed and swallowed, and setup is
            // still marked done.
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

        // 融云
        connect(SharePrefUtil.getString(Address.RC_TOKEN));

        // Set last, so getConfig's guard stops any further initConfig call in this process.
        DemoApplication.is_inited = true;
    }

    /**
     * 连接融云
     *
     * @param token
     */
    private void connect(String token) {

        // Connects only in the main process; all three callbacks just log, so a wrong token or a
        // connection error is not reported to the user.
        if (mContext.getApplicationInfo().packageName
                .equals(DemoApplication.getCurProcessName(DemoApplication
                        .getInstance()))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    Log.i(TAG, "onTokenIncorrect: ");
                }

                @Override
                public void onSuccess(String userid) {
                    Log.i(TAG, "--onSuccess" + userid);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.i(TAG, "--onError" + errorCode);
                }
            });
        }
    }

    /**
     * Must be set before the login reply arrives for the callback to fire.
     */
    public void setOnloginSucceedListener(OnLoginSucceedListener listener) {
        mOnLoginSucceedListener = listener;
    }

    /**
     * 登录成功监听器
     */
    public interface OnLoginSucceedListener {
        void onSucceed();
    }
}
