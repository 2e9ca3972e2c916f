/*
 * Shows the settings screen: the push-notification switch, how many items to download on mobile
 * data, cache size and clearing, feedback, password change, update check and logout. onCreate
 * builds the views, wires every row to the shared onClick and seeds the stored download count, and
 * onStart restores the push switch from the "numb" preferences file. The clear-cache and logout
 * actions each build a confirm dialog from the same layout and keep it in the dialog field. The
 * download-count picker uses its own local dialog instead.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.BroadcastManager;
import com.talneren.kuaixun.utils.RongContext;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.StringUtil;
import com.talneren.kuaixun.utils.SystemBarTintManager;
import com.talneren.kuaixun.view.PickerView;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置
 */
public class SettingActivity extends Activity implements
        View.OnClickListener {

    private Button button;
    private LinearLayout loadnumb, // 设置流量下载内容数量
            feedbacklayout, // 意见反馈
            cleanload, // 清除缓存
            back_seting, // 返回键
            layout_changepassword,// 修改密码
            newsofware;// 软件跟新
    /**
     * loadnum shows the formatted cache size and yunxu shows the stored download count; the
     * clear-cache handler checks loadnum's text to choose between a toast and the confirm dialog.
     */
    private TextView loadnum, yunxu;// 缓存大小、下载数量
    private CheckBox shezhi_cbtn;// 接受推送

    // 定义弹出框
    private Dialog dialog;
    /**
     * Refilled by each of the two confirm-dialog builders before it inflates dialog_show; the
     * dialog field next to it is likewise replaced by each builder, and their button handlers
     * cancel whatever that field holds when clicked.
     */
    private LayoutInflater inflater;
    // 获取数据文件
    private SharedPreferences preferences;
    // 缓存内容
    long cacheSize;
    /**
     * Measured once in initView and reused as the clear dialog's message, so the dialog reports
     * the size taken when the screen was created.
     */
    private String formetFileSize;
    /**
     * App cache directory captured in initView; the clear action deletes files under its absolute
     * path.
     */
    private File files;
    /**
     * Set from storage in onCreate and onStart, changed by each picker selection, and written back
     * only when the picker's confirm button is pressed.
     */
    private int mun; // 记录下载的数量
    /**
     * isok is the push flag read in onStart; isboolean is what the checkbox listener last wrote
     * under the same "isboolean" key.
     */
    private boolean isok;
    private boolean isboolean;
    // 判断是否登录
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so the translucent status bar and
        // its tint are applied only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(Color
                    .parseColor("#00000000"));

        }
        // Registered in the application's activity stack here and removed again in onDestroy, so
        // the two calls must stay paired.
        DemoApplication.app.addStack(this);
        // 初始化UI
        initView();

        // 添加监听
        addListener();

        // 获取sharepreferences对象

        preferences = getSharedPreferences("numb", MODE_PRIVATE);
        // 取出流量获取文件下载的数量
        mun = SharePrefUtil.getInt("select_number");
        // A stored 0 is treated as no choice yet: the default 10 is committed and then read back
        // for display, so the screen shows 10 on first use.
        if (mun == 0) {
            SharePrefUtil.putInt("select_number", 10);
            SharePrefUtil.commit();
            yunxu.setText(SharePrefUtil.getInt("select_number") + "");
        } else {
            yunxu.setText(mun + "");
        }

    }

    @Override
    protected void onDestroy() {
        DemoApplication.app.removeStack(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Runs after onCreate and on every return to the screen, so the push switch always
        // reflects the stored flag, which defaults to false when the key is absent.
        preferences = getSharedPreferences("numb", MODE_PRIVATE);
        mun = SharePrefUtil.getInt("select_number");
        isok = preferences.getBoolean("isboolean", false);
        // setChecked fires the change listener only when the state actually changes, and the
        // listener then writes the same value back.
        if (!isok) {
            shezhi_cbtn.setChecked(false);
        } else {
            shezhi_cbtn.setChecked(true);
        }
        super.onStart();
    }

    /*
     * 初始化UI
     */
    public void initView() {
        button = (Button) findViewById(R.id.but_exit);
        layout_changepassword = (LinearLayout) findViewById(R.id.layout_changepassword);
        back_seting = (LinearLayout) findViewById(R.id.backSeting);
        yunxu = (TextView) findViewById(R.id.yunxu); // 记录下载的数量
        loadnum = (TextView) findViewById(R.id.loadnum); // 缓存文件的大小

        shezhi_cbtn = (CheckBox) findViewById(R.id.shezhi_cbtn); // 设置推送开关
        // Persists the checkbox state under "isboolean" with a synchronous commit; it depends on
        // preferences being assigned in onCreate, which happens before onStart can change the box.
        shezhi_cbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (shezhi_cbtn.isChecked()) {
                    isboolean = true;
                } else {
                    isboolean = false;
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isboolean", isboolean);
                editor.commit();

            }
        });

        cleanload = (LinearLayout) findViewById(R.id.cleanload);
        loadnumb = (LinearLayout) findViewById(R.id.loadnumb);
        newsofware = (LinearLayout) findViewById(R.id.newsofware);
        feedbacklayout = (LinearLayout) findViewById(R.id.feedbacklayout); // 意见反馈
        // Folder size is returned in bytes and formatted for display; any failure is only logged,
        // and loadnum then keeps its layout text.
        try {
            files = getCacheDir(); // 默认路径/data/data/包名/cache目录下
            cacheSize = StringUtil.getFolderSize(files); // 返回字节
            formetFileSize = StringUtil.FormetFileSize(cacheSize); // 格式化字节
            loadnum.setText(formetFileSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * 添加监听
     */
    public void addListener() {
        // All seven rows share this activity's onClick, which dispatches on view id.
        button.setOnClickListener(this);
        layout_changepassword.setOnClickListener(this);
        back_seting.setOnClickListener(this);
        cleanload.setOnClickListener(this);
        loadnumb.setOnClickListener(this);
        newsofware.setOnClickListener(this);
        feedbacklayout.setOnClickListener(this);
    }

    /*
     * 监听函数处理事件
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.but_exit: // 退出登录
                showQuitDiaLog();
                break;

            case R.id.newsofware: // 软件升级
                intent = new Intent(this, UpdateActivity.class);
                startActivity(intent);
                break;

            case R.id.feedbacklayout: // 意见反馈
                // A user id of 0 means not logged in; the logout handler writes 0 to the same key,
                // so feedback then shows the login prompt.
                userId = SharePrefUtil.getInt(Address.USER_ID);
                if (userId == 0) {
                    ShowUtils.showDiaLog(this, "温馨提示", "你还没有登陆，请前去登录!", LoginActivity.class);
                } else {
                    intent = new Intent(this, FeedbackActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.backSeting: // 返回键

                finish();
                break;

            case R.id.layout_changepassword:
                startActivity(new Intent(this, UpdatePasswordActivity.class));
                break;
            case R.id.cleanload: // 清除缓存
                // Empty text means no size was shown, so a toast replaces the confirm dialog.
                if (loadnum.getText().equals("")) { // 判断缓存文件是否为空
                    Toast.makeText(this, "无缓存数据", Toast.LENGTH_SHORT).show();
                } else {
                    showDialog();
                }
                break;
            case R.id.loadnumb: // 设置流量下载内容数量
                showPop();
                break;

            default:
                break;
        }

    }

    @SuppressLint("InflateParams")
    private void showPop() {

        // Picker values are the strings "1" to "10", so a value's list index is the number minus
        // one.
        final List<String> mundata = new ArrayList<>();
        // 可选数量1到10
        for (int i = 1; i < 11; i++) {
            mundata.add(i + "");
        }
        // 弹出对话框
        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);// 创建Dialog并设置样式主题
        // 获取自定义布局文件pop_downloadmun.xml的视图
        View view = getLayoutInflater().inflate(R.layout.pop_downloadmun,
                null);
        dialog.setContentView(view);// 自定义对话框
        PickerView picker_dya = (PickerView) view
                .findViewById(R.id.pickerview);
        Button button_cancel = (Button) view.findViewById(R.id.but_cancel);
        Button button_ture = (Button) view.findViewById(R.id.but_ture);
        picker_dya.setData(mundata);
        // Preselects the stored count by index: stored 10 gives index 9, which is "10" in the
        // list; a stored 0 skips preselection.
        if (SharePrefUtil.getInt("select_number") != 0) {
            picker_dya.setTime(SharePrefUtil.getInt("select_number") - 1);
        }
        picker_dya.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Only changes the pending value; nothing is saved until the confirm button is
                // pressed, and cancel just dismisses, leaving mun holding the unsaved pick.
                mun = Integer.parseInt(text);
            }
        });
        button_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        button_ture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves and shows the picked count; if the wheel was never moved, mun still holds
                // the value loaded in onCreate or onStart.
                SharePrefUtil.putInt("select_number", mun);
                SharePrefUtil.commit();
                yunxu.setText(mun + "");
                dialog.dismiss();
            }
        });

        dialog.show();// 展示对话框
        // 获取窗口对象及参数对象以修改对话框的布局设置
        WindowManager windowManager = getWindowManager();
        Display d = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes(); // 获取对话框当前的参值
        lp.width = d.getWidth(); // 宽度为屏幕宽度
        dialog.getWindow().setAttributes(lp); // 设置生效

    }

    @SuppressLint("InflateParams")
    public void showDialog() {
        inflater = LayoutInflater.from(SettingActivity.this);
        View v = inflater.inflate(R.layout.dialog_show, null);// 得到加载view
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = mWindowManager.getDefaultDisplay().getWidth();// 获取屏幕分辨率宽度
        // Integer division comes first: a 1080 px screen gives 360 * 2 = 720, while 1000 px gives
        // 333 * 2 = 666.
        int scree = width / 3 * 2;
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mParams.width = scree;
        v.setLayoutParams(mParams);
        dialog = new Dialog(SettingActivity.this, R.style.custom_dialog);// 创建自定义样式dialog
        dialog.setContentView(v);
        dialog.show();
        final Button btnsure = (Button) v.findViewById(R.id.dialogbtnsure);// 确定
        TextView textmessage = (TextView) v.findViewById(R.id.textmessage);
        textmessage.setText("缓存数据:" + formetFileSize);
        TextView texttitles = (TextView) v.findViewById(R.id.texttitles);
        texttitles.setText("确定清空?");
        btnsure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Files are deleted first, then the label is set to "0" while Glide's caches are
                // cleared as well.
                StringUtil.deleteFolderFile(files.getAbsolutePath(), true);
                loadnum.setText("0");
                // Glide's disk cache must be cleared off the main thread, while clearMemory must
                // run on the main thread, hence the split.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(DemoApplication.getInstance()).clearDiskCache();
                    }
                }).start();
                Glide.get(DemoApplication.getInstance()).clearMemory();
                dialog.cancel();
            }
        });
        Button btncancle = (Button) v.findViewById(R.id.dialogbtncancle);// 取消
        btncancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    @SuppressLint("InflateParams")
    public void showQuitDiaLog() {
        inflater = LayoutInflater.from(SettingActivity.this);
        View v = inflater.inflate(R.layout.dialog_show, null);// 得到加载view
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = mWindowManager.getDefaultDisplay().getWidth();// 获取屏幕分辨率宽度
        int scree = width / 3 * 2;
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mParams.width = scree;
        v.setLayoutParams(mParams);
        dialog = new Dialog(SettingActivity.this, R.style.custom_dialog);// 创建自定义样式dialog
        dialog.setContentView(v);
        dialog.show();
        Button btnsure = (Button) v.findViewById(R.id.dialogbtnsure);// 确定
        TextView textmessage = (TextView) v.findViewById(R.id.textmessage);
        textmessage.setText("您确定要退出登陆吗?");
        TextView texttitles = (TextView) v.findViewById(R.id.texttitles);
        texttitles.setText("温馨提示");
        btnsure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 清空保存登陆信息
                SharePrefUtil.putBoolean(Address.LOGIN, false);
                // Resetting the user id to 0 is what the feedback row checks; the token and name
                // strings are blanked with them in one commit.
                SharePrefUtil.putInt(Address.USER_ID, 0);
                SharePrefUtil.putString(Address.USER_NAME, "");
                SharePrefUtil.putString(Address.WT_USER_TOKEN, "");
                SharePrefUtil.putString(Address.RC_TOKEN, "");
                SharePrefUtil.commit();
                // Local user and group data is dropped first, then the IM session is logged out
                // and the connection closed.
                RongContext.getInstance().deleteUserInfos();
                RongContext.getInstance().deleteGroups();
                RongIM.getInstance().logout();
                RongIM.getInstance().disconnect();
                // Stops delivery of broadcasts for the push notification-received action once the
                // user has logged out.
                BroadcastManager.getInstance(SettingActivity.this).destroy(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
                dialog.cancel();
                // Both this screen and the home screen, if one exists, are finished before the
                // login screen starts, so Back cannot return to logged-in screens.
                finish();
                if (HomeActivity.homeActivity != null) {
                    HomeActivity.homeActivity.finish();
                }
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            }
        });
        Button btncancle = (Button) v.findViewById(R.id.dialogbtncancle);// 取消
        btncancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * 设置沉浸式状态栏
     *
     * @param on
     */
    @SuppressLint("InlinedApi")
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // OR sets only the translucent-status bit and AND with its complement clears only that
        // bit, leaving all other window flags as they were.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

}
