/*
 * Signs a user in through either native form fields with a server-issued captcha image or an
 * embedded login web page, and on success stores the returned token, user id, login flag and
 * nickname through SharePrefUtil. Both paths then start the same three follow-up requests: current
 * user info, the group list saved as GroupInfo, and the group list saved as MyGroupInfo. The last
 * one, getMyGroup, closes the progress dialog and opens HomeActivity once its request returns,
 * whether it succeeds or fails. The web path loads pages in a WebView. When a page other than the
 * login page finishes loading, its body HTML is passed back through a JavaScript bridge and parsed
 * as JSON.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.db.GroupInfo;
import com.talneren.kuaixun.db.MyGroupInfo;
import com.talneren.kuaixun.entity.AUserInfoEntity;
import com.talneren.kuaixun.entity.GroupListEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.HttpManager;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.RongContext;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.StatusBarUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so the login button, the forgot-password text and the
 * captcha image are all routed through onClick.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private Button btn_login;
    private EditText etuser;
    private EditText etpassword;
    private EditText etCode;
    private ImageView ivCode;
    private TextView frogetpass;
    /**
     * One dialog is shared by every request. Login shows it, and it is dismissed in Login's
     * callbacks and again in getMyGroup's callbacks.
     */
    private ProgressDialog dialog;
    private WebView mWebView;
    private BitmapUtils bitmapUtils;
    private static final String TAG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_old);
        StatusBarUtils.setTranslucentStatus(this, true);
        dialog = new ProgressDialog(this);
        // initView has to run before getRandomCode, because the background load later posts its
        // image into ivCode, which must already be bound by then.
        initView();
        bitmapUtils = new BitmapUtils(this);
        getRandomCode();
        // The web page loads at startup, so the native form and the web login are both usable at
        // the same time.
        webLogin();
    }

    /**
     * Fetches the captcha image on a new thread, because Android does not allow network I/O on the
     * main thread. The image is scaled and then handed to ivCode on the UI thread. Each tap on the
     * image calls this again.
     */
    private void getRandomCode() {
        new Thread(new Runnable() {
            final Bitmap[] bitmap = new Bitmap[1];
            @Override
            public void run() {
                try {
                    URL url = new URL(Address.HOST + "/kaptchaImg");
                    InputStream is = url.openStream();
                    bitmap[0] = BitmapFactory.decodeStream(is);
                    // 返回的不是图片时保留原验证码图，点击可重新获取
                    if (bitmap[0] == null) {
                        return;
                    }
                    Matrix matrix = new Matrix();
                    // The scale doubles both axes, so a 60x20 image becomes 120x40. The final true
                    // argument to createBitmap turns on filtering, which smooths the enlarged
                    // pixels.
                    matrix.setScale(2, 2);
                    final Bitmap newBitmap = Bitmap.createBitmap(bitmap[0], 0, 0, bitmap[0].getWidth(), bitmap[0].getHeight(), matrix, true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ivCode.setImageBitmap(newBitmap);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Checks the fields in order: account, password, captcha, then password length from 2 to 20
     * inclusive. It shows the message for the first check that fails. For example, a one-character
     * password passes the empty check but falls through to the final else. Only when every check
     * passes are the three values posted to webapp/applogin.
     */
    private void Login() {


        if (etuser.getText().toString().equals("")) {
            ShowUtils.showMsg(LoginActivity.this, "用户名不能为空..");
        } else if (etpassword.getText().toString().equals("")) {
            ShowUtils.showMsg(LoginActivity.this, "密码不能为空..");
        } else if (etCode.getText().toString().equals("")) {
            ShowUtils.showMsg(LoginActivity.this, "请输入验证码");

        } else if(2 <= etpassword.getText().toString().length() && etpassword.getText().toString().length() <= 20){

            // The dialog goes up before the request and must be dismissed on every outcome, which
            // each callback branch below does.
            Constant.showProgressDialog(dialog);
            RequestParams params = new RequestParams();
            params.addBodyParameter("account", etuser.getText().toString());
            params.addBodyParameter("randomCode", etCode.getText().toString());
            params.addBodyParameter("userPassword", etpassword.getText().toString());
            MyHttpUtils2.send(LoginActivity.this, Address.HOST + "webapp/applogin", params, new MyResponse() {
                @Override
                public void onSuccessful(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // Credentials are saved and committed before the follow-ups start, because
                        // getCurrentUserInfo, getGroup and getMyGroup all read USER_ID back
                        // through SharePrefUtil.
                        if (object.getBoolean("success")) {
                            SharePrefUtil.putString(Address.RC_TOKEN, object.getJSONObject("entity").getString("rongcloudToken"));
                            SharePrefUtil.putInt(Address.USER_ID, object.getJSONObject("entity").getInt("id"));
                            SharePrefUtil.putBoolean(Address.LOGIN, true);
                            if (object.getJSONObject("entity").getString("nickname") != null) {
                                SharePrefUtil.putString(Address.USER_NAME, object.getJSONObject("entity").getString("nickname"));
                            }
                            SharePrefUtil.commit();
                            getCurrentUserInfo();
                            getGroup();
                            getMyGroup();
                        }
                        // This line runs for both true and false success. The dialog is dismissed
                        // right away instead of waiting for the follow-ups, and the server's
                        // message is shown either way.
                        Constant.exitProgressDialog(dialog);
                        ShowUtils.showMsg(LoginActivity.this, object.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Constant.exitProgressDialog(dialog);
                        ShowUtils.showMsg(LoginActivity.this, "服务器数据异常");
                    }
                }

                @Override
                public void onFailed(String exception) {
                    // The exception text from MyHttpUtils2 is shown to the user as it is.
                    Constant.exitProgressDialog(dialog);
                    ShowUtils.showMsg(LoginActivity.this, exception);
                }
            });
        }else {
            ShowUtils.showMsg(LoginActivity.this, "密码只能长度只能为：2--20之间..");
        }
    }



    private void initView() {
        etuser = (EditText) findViewById(R.id.etuser);
        etpassword = (EditText) findViewById(R.id.etpassword);
        etCode = (EditText) findViewById(R.id.et_code);
        btn_login = (Button) findViewById(R.id.btn_login);
        frogetpass = (TextView) findViewById(R.id.frogetpass);
        ivCode = (ImageView) findViewById(R.id.iv_random_code);
        btn_login.setOnClickListener(this);
        frogetpass.setOnClickListener(this);
        ivCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: log in, open the forgot-password screen, or fetch a new captcha.
        switch (v.getId()) {
            case R.id.btn_login:
                Login();
                break;
            case R.id.frogetpass:

                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
                break;
            case R.id.iv_random_code:
                getRandomCode();
                break;
        }
    }

    /**
     * 获取群组列表
     */
    private void getMyGroup() {
        // This is the only follow-up that checks the network first. When the check fails it shows
        // a message and stays on the login screen, so the dialog is not dismissed here and
        // HomeActivity is not opened.
        if (!HttpManager.isNetworkAvailable(LoginActivity.this)) {
            ShowUtils.showMsg(this, "请检测网络状态");
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
            params.addBodyParameter("type", "");
            MyHttpUtils2.send(LoginActivity.this, Address.HOST + "webapp/rongcloud/mygrouplist", params, new MyResponse() {
                @Override
                public void onSuccessful(String response) {
                    // Dismissed here too, because this is the callback that leaves the login
                    // screen.
                    Constant.exitProgressDialog(dialog);
                    GroupListEntity groupListEntity = JsonUtil.getJsonData(response, GroupListEntity.class);
                    if (groupListEntity.isSuccess()) {
                        for (GroupListEntity.EntityBean groupBean : groupListEntity.getEntity()) {
                            MyGroupInfo group = new MyGroupInfo();
                            group.setDepartmentName(groupBean.getDepartmentName());
                            group.setGroupId(String.valueOf(groupBean.getId()));
                            group.setPortrait("");
                            // Upserts each group by id into the MyGroupInfo records: an id already
                            // present is updated, and a new id is inserted.
                            if (RongContext.getInstance().hasMyGroupId(group.getGroupId())) {
                                RongContext.getInstance().updateMyGroupInfo(group);
                            } else {
                                RongContext.getInstance().insertOrReplaceMyGroup(group);
                            }
                        }

                    } else {
                        // A server-side failure only shows its message. Navigation to the home
                        // screen below still happens.
                        ShowUtils.showMsg(LoginActivity.this, groupListEntity.getMessage());
                    }
                    //跳转至主页面
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    startActivity(intent);
                    // finish() removes the login screen, so pressing Back on HomeActivity does not
                    // return here.
                    finish();
                }

                @Override
                public void onFailed(String exception) {
                    Constant.exitProgressDialog(dialog);
                    ShowUtils.showMsg(LoginActivity.this, "服务器数据异常");
                    //跳转至主页面
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * 获取群组列表
     */
    private void getGroup() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
        params.addBodyParameter("type", "");
        MyHttpUtils2.send(LoginActivity.this, Address.HOST + "webapp/rongcloud/mygrouplist", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                GroupListEntity groupListEntity = JsonUtil.getJsonData(response, GroupListEntity.class);
                if (groupListEntity.isSuccess()) {
                    for (GroupListEntity.EntityBean groupBean : groupListEntity.getEntity()) {
                        GroupInfo group = new GroupInfo();
                        group.setDepartmentName(groupBean.getDepartmentName());
                        group.setGroupId(String.valueOf(groupBean.getId()));
                        group.setPortrait("");
                        // Upserts by group id: existing records are updated and new ones inserted,
                        // so running it again after a repeat login does not add duplicate ids.
                        if (RongContext.getInstance().hasGroupId(group.getGroupId())) {
                            RongContext.getInstance().updateGroupInfo(group);
                        } else {
                            RongContext.getInstance().insertOrReplaceGroup(group);
                        }
                    }
                } else {
                    ShowUtils.showMsg(LoginActivity.this, groupListEntity.getMessage());
                }
            }

            @Override
            public void onFailed(String exception) {
            }
        });
    }

    /**
     * 获取当前用户信息
     */
    private void getCurrentUserInfo() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
        MyHttpUtils2.send(LoginActivity.this, Address.HOST + "webapp/rongcloud/getuserinfo", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                AUserInfoEntity aUserInfoEntity = JsonUtil.getJsonData(response, AUserInfoEntity.class);
                if (aUserInfoEntity.isSuccess()) {
                    // TextUtils.isEmpty treats both null and "" as empty. For example, a realname
                    // of "" with the username "li" stores "li", while a realname of "Wang" stores
                    // "Wang".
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
                // A failure is only logged, and REAL_NAME keeps whatever value it had before.
                Log.d("RongCloudEvent", "--getNewUserInfo--  get new user info failed");
            }
        });
    }

    /**
     * JavaScript must be enabled, or the javascript: URL injected in onPageFinished would not run.
     * The bridge is registered as local_obj, which is the name that injected script calls.
     */
    private void webLogin() {
        mWebView = (WebView) findViewById(R.id.wv_login);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(Address.HOST + "apph5login?msg=");
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 登录页以外的页面交给 JS 接口读取返回的 JSON
                if (!url.equals(Address.HOST + "apph5login?msg=")) {
                    // Runs inside the page and passes the whole body innerHTML to getData on the
                    // Java side.
                    view.loadUrl("javascript:window.local_obj.getData(document.body.innerHTML);");
                }
            }
        });
    }

    /**
     * The object exposed to the page's JavaScript. Its getData method is called on the WebView's
     * bridge thread, not the UI thread, so any WebView or activity navigation call inside it is
     * wrapped in runOnUiThread.
     */
    private class InJavaScriptLocalObj {
        public InJavaScriptLocalObj() {
        }

        @JavascriptInterface
        public void getData(String response) {
            // 去掉外层标签，取出其中的 JSON 文本
            String[] s = response.split(">", 2);
            // With limit 2, split breaks only at the first '>', so s[1] holds everything after the
            // opening tag. The substring then drops the last six characters. For example, a body
            // of <pre>{"success":true}</pre> gives {"success":true}, because </pre> is six
            // characters long.
            String finalResponse = s[1].substring(0, s[1].length() - 6);
            try {
                final JSONObject object = new JSONObject(finalResponse);
                // A success response with no message field reloads the login page and opens
                // ForgetPasswordActivity.
                if (object.getBoolean("success")) {
                    if (!object.has("message")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl(Address.HOST + "apph5login?msg=");
                                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                    // The message field carries the user id sent to webapp/apph5loginInfo. A
                    // success response from that endpoint is handled the same way as in Login:
                    // credentials are stored and committed, then the three follow-ups start.
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("userId", object.getString("message"));
                    MyHttpUtils2.send(LoginActivity.this, Address.HOST + "webapp/apph5loginInfo", params, new MyResponse() {
                        @Override
                        public void onSuccessful(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                if (object.getBoolean("success")) {
                                    SharePrefUtil.putString(Address.RC_TOKEN, object.getJSONObject("entity").getString("rongcloudToken"));
                                    SharePrefUtil.putInt(Address.USER_ID, object.getJSONObject("entity").getInt("id"));
                                    SharePrefUtil.putBoolean(Address.LOGIN, true);
                                    if (object.getJSONObject("entity").getString("nickname") != null) {
                                        SharePrefUtil.putString(Address.USER_NAME, object.getJSONObject("entity").getString("nickname"));
                                    }
                                    SharePrefUtil.commit();
                                    getCurrentUserInfo();
                                    getGroup();
                                    getMyGroup();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String exception) {
                        }
                    });

                } else {
                    // On failure the login page is reloaded with the server's message in the msg
                    // query parameter. object is declared final so this runnable can read it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mWebView.loadUrl(Address.HOST + "apph5login?msg=" + object.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
