/*
 * Shows a static layout whose back button finishes the screen, adding itself to the application's
 * activity stack on creation and removing itself on destroy.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        DemoApplication.app.addStack(this);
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
}
