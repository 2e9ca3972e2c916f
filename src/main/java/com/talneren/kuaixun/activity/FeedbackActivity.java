/*
 * Sends the trimmed text of the input as feedback for the current user and closes the screen when
 * the server reports success. The activity adds itself to the application's stack on creation and
 * removes itself on destroy.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends Activity {

    private EditText et_content;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        DemoApplication.app.addStack(this);
        dialog = new ProgressDialog(this);
        et_content = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString().trim();
                // Text that is empty after trimming shows a prompt and sends no request.
                if (content.equals("")) {
                    ShowUtils.showMsg(FeedbackActivity.this, "请输入反馈内容");
                } else {
                    sendFeedback(content);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        DemoApplication.app.removeStack(this);
        super.onDestroy();
    }

    /**
     * 提交反馈
     */
    private void sendFeedback(String content) {
        Constant.showProgressDialog(dialog);
        RequestParams params = new RequestParams();
        // The user id is read from preferences and sent as text.
        params.addBodyParameter("userId", SharePrefUtil.getInt(Address.USER_ID) + "");
        params.addBodyParameter("content", content);
        MyHttpUtils2.send(this, Address.HOST + "webapp/addfeedback", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                Constant.exitProgressDialog(dialog);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's message is shown whether or not the request succeeded; the
                    // screen closes only when success is true.
                    ShowUtils.showMsg(FeedbackActivity.this, jsonObject.getString("message"));
                    if (jsonObject.getBoolean("success")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String exception) {
                Constant.exitProgressDialog(dialog);
                // A failed request keeps the typed text, so the user can submit again.
                ShowUtils.showMsg(FeedbackActivity.this, "提交失败");
            }
        });
    }
}
