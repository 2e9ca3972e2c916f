/*
 * Collects a nickname and password for the room id passed in the intent and logs in to the shared
 * DWPushSession with an app id read from shared preferences. On success it opens
 * PushSettingActivity. On failure it shows the SDK's error message. On KitKat and later the status
 * bar is made translucent with a transparent tint.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bokecc.sdk.mobile.push.core.DWPushSession;
import com.bokecc.sdk.mobile.push.core.listener.OnLoginStatusListener;
import com.bokecc.sdk.mobile.push.exception.DWPushException;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.SystemBarTintManager;

public class PushLoginActivity extends Activity implements View.OnClickListener {

    private Button login;
    private LinearLayout back;
    private ProgressDialog dialog;
    private String roomId;
    private EditText user;
    private EditText password;
    private DWPushSession dwPushSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @SuppressWarnings("deprecation")
    private void init() {
        setContentView(R.layout.activity_push_login);
        // setTranslucentStatus must run after setContentView and before the tint manager is
        // created, as the manager only tints once the translucent flag is set.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // create our manager instance after the content view is set
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);
            // set a custom tint color for statusBar.
            tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));

        }
        user = (EditText) findViewById(R.id.et_push_user);
        password = (EditText) findViewById(R.id.et_push_password);
        login = (Button) findViewById(R.id.btn_push_login);
        back = (LinearLayout) findViewById(R.id.ll_back);
        login.setOnClickListener(this);
        back.setOnClickListener(this);
        // The room id comes only from the launching intent and is passed unchanged to login.
        roomId = getIntent().getStringExtra("roomId");
        dialog = new ProgressDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_push_login:
            login();
            break;
        case R.id.ll_back:
            finish();
            break;
        default:
            break;
        }
    }

    private void login() {
        String mPassword = password.getText().toString();
        String mUser = user.getText().toString();
        // The app id is read from shared preferences under the Address.CCAPPIDLIVE key.
        String userId = SharePrefUtil.getString(Address.CCAPPIDLIVE);
        // The nickname is checked before the password, so at most one warning toast is shown per
        // tap and no request is sent while either field is empty.
        if (TextUtils.isEmpty(mUser)) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mPassword)) {
            Toast.makeText(this, "请输入口令", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog stays up until either login callback dismisses it.
            Constant.showProgressDialog(dialog);
            dwPushSession = DWPushSession.getInstance();
            dwPushSession.login(userId, roomId, mUser, mPassword, new OnLoginStatusListener() {

                @Override
                public void failed(DWPushException e) {
                    Constant.exitProgressDialog(dialog);
                    Toast.makeText(PushLoginActivity.this, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void successed() {
                    Constant.exitProgressDialog(dialog);
                    // This activity is not finished, so back from the settings screen returns
                    // here.
                    Intent intent = new Intent(PushLoginActivity.this, PushSettingActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @SuppressLint("InlinedApi")
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // The translucent-status bit is set or cleared without touching other window flags,
            // then the attributes are applied again.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
