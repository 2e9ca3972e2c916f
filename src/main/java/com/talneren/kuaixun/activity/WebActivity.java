/*
 * Loads the url extra in a ProgressWebView with JavaScript on and shows the title extra in the
 * header; back finishes the activity.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.view.ProgressWebView;

/**
 * 网页（extras：url、title）
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Registered with the app through addStack and removed in onDestroy.
        DemoApplication.app.addStack(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ProgressWebView webView = (ProgressWebView) findViewById(R.id.webview);
        // JavaScript stays enabled for every page loaded here, including pages reached through
        // links.
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        DemoApplication.app.removeStack(this);
        super.onDestroy();
    }
}
