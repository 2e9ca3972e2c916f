/*
 * Shows the document name from the extras and requests the library entry for pdfId together with
 * the stored user id. It then forwards the entry's PDF URL and id to PDFActivity2 and finishes.
 * The request is sent with empty body parameters because both values travel in the URL. A false
 * success flag or a network failure shows a message and leaves this screen open with only its
 * title and back button.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文库文档：按 pdfId 取文档信息，交给 PDFActivity2 显示
 */
public class PDFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        DemoApplication.app.addStack(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("name"));
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing pdfId extra becomes 0 and is still requested.
        getPDF(getIntent().getIntExtra("pdfId", 0));
    }

    @Override
    protected void onDestroy() {
        DemoApplication.app.removeStack(this);
        super.onDestroy();
    }

    private void getPDF(int id) {
        MyHttpUtils2.send(this, Address.HOST + "webapp/applibrary/info/" + id + "?userId=" + SharePrefUtil.getInt(Address.USER_ID), new RequestParams(),
                new MyResponse() {
                    @Override
                    public void onSuccessful(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                String pdfUrl = jsonObject.getJSONObject("entity").getJSONObject("library").getString("pdfUrl");
                                // The id forwarded is the one returned by the server, not the
                                // extra that was requested.
                                int pdfId = jsonObject.getJSONObject("entity").getJSONObject("library").getInt("id");
                                // 文库可能存的是 .swf 地址，显示用同名的 .pdf
                                String realPdfUrl = pdfUrl.replace(".swf", ".pdf");
                                // replace swaps every occurrence, so a/b.swf becomes a/b.pdf, and
                                // a URL without .swf is forwarded unchanged.
                                Intent intent = new Intent();
                                intent.putExtra("pdfUrl", realPdfUrl);
                                intent.putExtra("pdfId", pdfId);
                                intent.setClass(PDFActivity.this, PDFActivity2.class);
                                startActivity(intent);
                                // Finishing right after startActivity means back from the viewer
                                // skips this screen.
                                finish();
                            } else {
                                ShowUtils.showMsg(PDFActivity.this, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged, with no message to the user.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String exception) {
                        ShowUtils.showMsg(PDFActivity.this, "获取数据失败");
                    }
                });
    }
}
