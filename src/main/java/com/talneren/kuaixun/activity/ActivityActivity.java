/*
 * Lists activities for the current user. onCreate sets up the translucent status bar, progress
 * dialog, list view and image loader. Each onResume then posts the stored user id to the activity
 * list endpoint. When the reply parses as successful with a non-empty list, setData installs a
 * fresh adapter. Each row reformats the server time strings to year-month-day and labels the row
 * by its status and type. Taps on the status label lead to the sign-up screen or the detail
 * screen, depending on that status.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.ActivityEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.SystemBarTintManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 *  活动列表
 */
public class ActivityActivity extends FragmentActivity{

    private ListView lv_activity;
    private ProgressDialog dialog;
    private BitmapUtils bitmapUtils;
    private List<ActivityEntity.ActivityEntityEntity> myActivityEntity = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity);
        // FLAG_TRANSLUCENT_STATUS only exists from API 19, so the translucent bar and its tint are
        // applied only on those versions and older ones keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // ARGB with zero alpha, so the tint drawn behind the status bar is fully transparent.
            tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));
        }
        // Registers this screen with the application object; onDestroy removes it again, so the
        // two calls must stay paired.
        DemoApplication.app.addStack(this);
        dialog = new ProgressDialog(this);
        lv_activity = (ListView) findViewById(R.id.lv_activity);
        // Shared by every row the adapter builds to load its logo image into the row's ImageView.
        bitmapUtils = new BitmapUtils(this);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 获取活动数据
     */
    public void getData(){
        // The dialog is shown before the request and closed in both callbacks, so any new exit
        // path must also call exitProgressDialog or it stays on screen.
        Constant.showProgressDialog(dialog);
        RequestParams params = new RequestParams();
        // The stored user id goes out as a decimal string, and the status field is always sent as
        // the fixed text 9.
        params.addBodyParameter("userId",""+ SharePrefUtil.getInt(Address.USER_ID));
        params.addBodyParameter("status","9");
        MyHttpUtils2.send(ActivityActivity.this, Address.HOST + "webapp/activity/list", params, new MyResponse() {
            @Override
            public void onSuccessful(String result) {
                Constant.exitProgressDialog(dialog);
                ActivityEntity activityEntity = JsonUtil.getJsonData(result,ActivityEntity.class);
                // Only a successful reply with at least one entry replaces the adapter; a failed
                // flag, null list or empty list leaves whatever rows were shown before in place.
                if(activityEntity.success && activityEntity.entity != null && activityEntity.entity.size() != 0){
                    setData(activityEntity.entity);
                }
            }

            @Override
            public void onFailed(String result) {
                Constant.exitProgressDialog(dialog);
                // The failure text handed to the callback is shown to the user unchanged.
                ShowUtils.showMsg(ActivityActivity.this,result);
            }
        });

    }

    /**
     * 填充数据
     */
    public void setData(final List<ActivityEntity.ActivityEntityEntity> activityEntityEntities){
        // Each call installs a new adapter bound directly to the passed list, so count, items and
        // row views all read from that list.
        lv_activity.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return activityEntityEntities.size();
            }

            @Override
            public Object getItem(int position) {
                return activityEntityEntities.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // Rows are recycled: a new row is inflated and its child views are looked up once
                // and cached in the tag, while a reused row takes the cached holder, so every view
                // must be set again below for the current position.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(ActivityActivity.this).inflate(R.layout.item_activity, parent ,false);
                    holder.iv_activity_logo = (ImageView) convertView.findViewById(R.id.iv_activity_logo);
                    holder.tv_activity_name = (TextView) convertView.findViewById(R.id.tv_activity_name);
                    holder.tv_activity_start_time = (TextView) convertView.findViewById(R.id.tv_activity_start_time);
                    holder.tv_activity_end_time = (TextView) convertView.findViewById(R.id.tv_activity_end_time);
                    holder.tv_activity_type = (TextView) convertView.findViewById(R.id.tv_activity_type);
                    holder.tv_activity_real_type = (TextView) convertView.findViewById(R.id.tv_activity_real_type);
                    convertView.setTag(holder);
                }else{
                    holder = (ViewHolder) convertView.getTag();
                }
                bitmapUtils.display(holder.iv_activity_logo,activityEntityEntities.get(position).logo);
                holder.tv_activity_name.setText(activityEntityEntities.get(position).name);
                String beagin_time = activityEntityEntities.get(position).beginTime;
                // Stays empty unless status is 1, so the registration deadline is parsed only for
                // rows still open for sign-up.
                String join_end_time = "";
                if(activityEntityEntities.get(position).status == 1){
                    join_end_time = activityEntityEntities.get(position).joinEndTime;
                }
                String end_time = activityEntityEntities.get(position).endTime;
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:ss:mm", Locale.getDefault());
                Date begin_date = null;
                Date join_end_date = null;
                Date end_date = null;
                // One try covers all three parses, so the first failure skips the rest. For
                // example, if beginTime is null or does not match the pattern, neither later date
                // is parsed and both start and end print empty. A null joinEndTime on a status 1
                // row fails at the equals call and likewise leaves end_date null.
                try {
                    begin_date = df.parse(beagin_time);
                    if(!join_end_time.equals("")){
                        join_end_date = df.parse(join_end_time);
                    }
                    end_date = df.parse(end_time);
                } catch (ParseException | NullPointerException e) {
                    e.printStackTrace();
                }
                // Formatting with the date-only pattern drops the time of day, so each label shows
                // only year, month and day, and a date that failed to parse prints as an empty
                // string.
                SimpleDateFormat newDf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String new_begin_time = begin_date == null ? "" : newDf.format(begin_date);
                String new_join_end_time = "";
                if(join_end_date != null){
                    new_join_end_time = newDf.format(join_end_date);
                }
                String new_end_time = end_date == null ? "" : newDf.format(end_date);

                holder.tv_activity_start_time.setText("活动时间:" + new_begin_time);
                // Status 1 rows show the registration deadline; every other status shows the
                // activity's end date.
                if(activityEntityEntities.get(position).status == 1){
                    holder.tv_activity_end_time.setText("报名截止:" + new_join_end_time);
                }else{
                    holder.tv_activity_end_time.setText("截止时间:" + new_end_time);
                }
                // Type 1 maps to an online-training label and type 2 to an on-site-training label.
                if(activityEntityEntities.get(position).type == 1){
                    holder.tv_activity_real_type.setText("活动类型:在线培训");
                }else if(activityEntityEntities.get(position).type == 2){
                    holder.tv_activity_real_type.setText("活动类型:现场培训");
                }
                // Status 1, 2 and 3 choose the button text: sign up, enter, or ended. Only 1 and 2
                // also set a coloured background, green and yellow.
                if(activityEntityEntities.get(position).status == 1){
                        holder.tv_activity_type.setText("活动报名");
                        holder.tv_activity_type.setBackgroundResource(R.drawable.shape_circle_green_background);
                } else if (activityEntityEntities.get(position).status == 2) {
                    holder.tv_activity_type.setText("进入活动");
                    holder.tv_activity_type.setBackgroundResource(R.drawable.shape_circle_yellow_background);
                }  else  if(activityEntityEntities.get(position).status == 3 ){
                        holder.tv_activity_type.setText("已结束");
                }
                // Setting a listener on each bind replaces the one from the row's previous use and
                // captures this row's position. A tap on status 1 opens ActivitySignUp and on
                // status 2 opens ActivityDetail, each given the row's name and id; any other
                // status does nothing.
                holder.tv_activity_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(activityEntityEntities.get(position).status == 1){
                            Intent intent = new Intent(ActivityActivity.this,ActivitySignUp.class);
                            intent.putExtra("name",activityEntityEntities.get(position).name);
                            intent.putExtra("id",activityEntityEntities.get(position).id);
                            startActivity(intent);
                        }else if(activityEntityEntities.get(position).status == 2){
                            Intent intent = new Intent(ActivityActivity.this,ActivityDetail.class);
                            intent.putExtra("id",activityEntityEntities.get(position).id);
                            intent.putExtra("name",activityEntityEntities.get(position).name);
                            startActivity(intent);
                        }
                    }
                });
                return convertView;
            }
            class ViewHolder {
                ImageView iv_activity_logo;
                TextView tv_activity_name;
                TextView tv_activity_start_time;
                TextView tv_activity_end_time;
                TextView tv_activity_type;
                TextView tv_activity_real_type;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the registration made in onCreate before the superclass tears the activity down.
        DemoApplication.app.removeStack(this);
        super.onDestroy();
    }

    /**
     * 透明状态栏
     */
    @SuppressLint("InlinedApi")
    public void setTranslucentStatus(boolean on) {
        // Edits the window's current attributes: OR sets the translucent bit and AND with its
        // complement clears it, leaving every other flag as it was; setAttributes then applies the
        // changed flags to the window.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
