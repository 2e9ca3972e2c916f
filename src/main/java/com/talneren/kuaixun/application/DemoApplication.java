/*
 * Sets up shared state when the process starts. It stores itself in a static field, then runs the
 * preference, greenDAO database, RongContext and download database setup in that order. It also
 * keeps a list of activities that screens add and remove, so exit() can finish them all together.
 * The portrait display options are built lazily and shared.
 */
package com.talneren.kuaixun.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.database.DataSet;
import com.talneren.kuaixun.db.DBManager;
import com.talneren.kuaixun.utils.RongContext;
import com.talneren.kuaixun.utils.SharePrefUtil;

import io.rong.imageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets up the preferences, the local databases and RongContext before any screen
 * runs, and keeps the stack of open screens so exit() can close them all.
 */
public class DemoApplication extends Application {

    /**
     * This is set at the top of onCreate, so getInstance returns null only before the application
     * has been created.
     */
    public static DemoApplication app;

    /**
     * 融云等第三方是否已初始化（LoadingActivity 或 LoginDialog 取到配置后置为 true）
     */
    public static boolean is_inited = false;

    private static DisplayImageOptions options;

    private List<Activity> activityStack = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The static reference is set before any setup call runs.
        app = this;
        SharePrefUtil.init(this);
        // greenDAO 数据库（好友、群组）
        DBManager.getInstance(this);
        RongContext.init(this);
        // 正在下载的视频
        DataSet.init(this);
    }

    public static DemoApplication getInstance() {
        return app;
    }

    /**
     * 头像显示配置，没有地址时显示默认头像
     */
    public static DisplayImageOptions getOptions() {
        // The options are built on first use and the same instance is returned after that.
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.de_default_portrait)
                    .build();
        }
        return options;
    }

    /**
     * 当前进程名
     */
    public static String getCurProcessName(Context context) {
        // The process list is searched for this process's pid. The result is null if the system
        // returns no list or no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 添加到activity栈管理
     */
    public void addStack(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 从activity栈中移除
     */
    public void removeStack(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭栈中所有页面（进程不退出）
     */
    public void exit() {
        // The loop walks a copy of the stack, and the stack is cleared first, so any removeStack
        // call made while finishing cannot change the list being looped over.
        List<Activity> activities = new ArrayList<Activity>(activityStack);
        activityStack.clear();
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}
