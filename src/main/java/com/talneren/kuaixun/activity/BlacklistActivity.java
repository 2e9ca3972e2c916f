/*
 * Shows the blacklist layout under a translucent status bar and closes when the back row is
 * tapped. onCreate calls initView before event because event registers the listener on the view
 * that initView looks up.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.utils.StatusBarUtils;

public class BlacklistActivity extends Activity implements View.OnClickListener{

    private LinearLayout llBack;
    private ListView blacklist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        StatusBarUtils.setTranslucentStatus(this,true);
        initView();
        event();
    }
    //初始化UI控件
    private void initView() {
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        blacklist = (ListView) findViewById(R.id.lv_blacklist);
    }
    //注册监听
    private void event() {
        llBack.setOnClickListener(this);
    }
    //点击事件
    @Override
    public void onClick(View v) {
        // Only the back row is registered with this listener, so other IDs fall through.
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
