/*
 * Shows one article whose title and id arrive as intent extras. The title is shortened to fit the
 * header. getData then posts the user id and article id to the showarticleinfo endpoint and
 * renders the returned HTML content into a TextView. A progress dialog covers the request and is
 * dismissed on both outcomes. The activity adds itself to the application's stack in onCreate and
 * removes itself in onDestroy. initWebBrowser and CSS_STYLE provide a WebView path that loads raw
 * HTML with paragraph text forced to white.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.SystemBarTintManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifactionActivity extends Activity {
    public static final String CSS_STYLE = "<style>* p {color:#FFFFFF;}</style>";//强制将字体改为白色
    private WebView webview;
    private ProgressDialog dialog;
    private TextView notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifaction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);// 使用颜色管理
            // The 00 alpha in this ARGB string makes the tint fully transparent, so the
            // translucent status bar shows the layout behind it.
            tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));
        }
        DemoApplication.app.addStack(this);
        dialog = new ProgressDialog(this);
        String title = getIntent().getStringExtra("title");
        // Without an id extra, the request sends -1 as the article id.
        int id = getIntent().getIntExtra("id", -1);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // Titles over 10 characters keep their first 10 plus an ellipsis, so a 14-character title
        // becomes 13 characters. A title of exactly 10 characters is shown whole.
        if (title.length() > 10) {
            tv_title.setText(title.substring(0, 10) + "...");
        } else {
            tv_title.setText(title);
        }
        webview = (WebView) findViewById(R.id.webview);
        notification = (TextView) findViewById(R.id.tv_notification);
        getData(id);

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        DemoApplication.app.removeStack(this);
        super.onDestroy();
    }

    /**
     * 获取文章内容
     */
    public void getData(int id) {
        Constant.showProgressDialog(dialog);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", "" + SharePrefUtil.getInt(Address.USER_ID));
        params.addBodyParameter("articleId", "" + id);
        MyHttpUtils2.send(this, Address.HOST + "webapp/showarticleinfo", params, new MyResponse() {
            @Override
            public void onSuccessful(String responseInfo) {
                Constant.exitProgressDialog(dialog);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    // getBoolean throws if success is missing or not a boolean. Control then lands
                    // in the catch below, with the dialog already dismissed.
                    boolean isSuccess = jsonObject.getBoolean("success");
                    if (isSuccess) {
                        // The content sits two levels deep, under entity.article. It is rendered
                        // with Html.fromHtml into the TextView, not into the WebView.
                        String content = jsonObject.getJSONObject("entity").getJSONObject("article").getString("content");
                        notification.setText(Html.fromHtml(content));
                    } else {
                        String result = jsonObject.getString("message");
                        ShowUtils.showMsg(NotifactionActivity.this, result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                Constant.exitProgressDialog(dialog);
                // Any transport failure shows the fixed network-check message; the error text
                // passed in is not displayed.
                ShowUtils.showMsg(NotifactionActivity.this, "请检测网络状态");
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebBrowser(String url) {
        webview.setBackgroundColor(0); // 设置背景色
        webview.requestFocus();
        webview.setBackgroundColor(0);
        WebSettings settings = webview.getSettings();
        settings.setBuiltInZoomControls(true);// 设置显示缩放按钮
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局
        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        // The argument is used as HTML content, not fetched as an address. CSS_STYLE is prepended,
        // and no base URL is given for relative links.
        webview.loadDataWithBaseURL(null, CSS_STYLE + url, "text/html", "utf-8", null);
        webview.setVisibility(View.VISIBLE);
    }

    @SuppressLint("InlinedApi")
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit and leaves the window's other flags as
        // they were.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
