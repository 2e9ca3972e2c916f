/*
 * Fetches the version file as soon as the screen opens and compares its versionCode with the
 * build's VERSION_CODE. A higher remote code opens UpdateEditionActivity with the full download
 * URL, version name and notes; otherwise a message reports that the app is current. Every outcome
 * ends by finishing this activity, so it only stays on screen while the check runs.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talneren.kuaixun.BuildConfig;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.ShowUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件升级：读取服务器上的版本文件，有新版本时交给 UpdateEditionActivity 提示升级
 * 版本文件（Address.UPDATA）内容：{"versionCode":int, "versionName":String, "url":安装包地址（相对 Address.HOST）, "msg":升级说明}
 */
public class UpdateActivity extends Activity {

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        DemoApplication.app.addStack(this);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog = new ProgressDialog(this);
        checkVersion();
    }

    @Override
    protected void onDestroy() {
        DemoApplication.app.removeStack(this);
        super.onDestroy();
    }

    /**
     * 检查版本
     */
    private void checkVersion() {
        Constant.showProgressDialog(dialog);
        MyHttpUtils2.send(this, Address.UPDATA, null, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                Constant.exitProgressDialog(dialog);
                try {
                    JSONObject object = new JSONObject(response);
                    int versionCode = object.getInt("versionCode");
                    String versionName = object.getString("versionName");
                    // Only a strictly higher code counts. Remote 12 against build 11 opens the
                    // upgrade screen, while 11 against 11 shows the up-to-date message.
                    if (versionCode > BuildConfig.VERSION_CODE) {
                        Intent intent = new Intent(UpdateActivity.this, UpdateEditionActivity.class);
                        // The url in the file is relative, so HOST is prefixed. versionName is
                        // passed under the key name.
                        intent.putExtra("url", Address.HOST + object.getString("url"));
                        intent.putExtra("name", versionName);
                        intent.putExtra("msg", object.getString("msg"));
                        // 用户主动检查：UpdateEditionActivity 在没有新版本时也提示
                        intent.putExtra("flag", 0);
                        startActivity(intent);
                    } else {
                        ShowUtils.showMsg(UpdateActivity.this, "已是最新版本");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowUtils.showMsg(UpdateActivity.this, "获取数据失败");
                }
                // Runs after every success branch, including right after startActivity, so the
                // upgrade screen replaces this one.
                finish();
            }

            @Override
            public void onFailed(String exception) {
                Constant.exitProgressDialog(dialog);
                ShowUtils.showMsg(UpdateActivity.this, "获取数据失败");
                finish();
            }
        });
    }
}
