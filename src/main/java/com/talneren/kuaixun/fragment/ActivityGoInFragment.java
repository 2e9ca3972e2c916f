/*
 * Shows the user's activities fetched with status 2 as a list, each row opening the activity's
 * detail screen. initView inflates the layout and creates the progress dialog, list view and image
 * loader that getData and setData use later, so it has to run before initData. initData calls
 * getData, which posts the stored user id to the activity list endpoint; a successful, non-empty
 * reply makes setData install a fresh adapter over the returned entries. A failed or empty reply
 * leaves the list as it was.
 */
package com.talneren.kuaixun.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.activity.ActivityDetail;
import com.talneren.kuaixun.entity.ActivityGoIn;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.view.BasePager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ActivityGoInFragment extends BasePager {
    private BitmapUtils bitmapUtils;
    private ProgressDialog dialog;
    private ListView lv_activity;

    public ActivityGoInFragment(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.fragment_activity, null);
        dialog = new ProgressDialog(context);
        lv_activity = view.findViewById(R.id.lv_activity);
        // One image loader is shared by the logos of every row.
        bitmapUtils = new BitmapUtils(context);
        return view;
    }

    public void getData() {
        // The dialog is closed first in both callbacks, so it is dismissed whether the request
        // succeeds or fails.
        Constant.showProgressDialog(dialog);

        RequestParams params = new RequestParams();
        // The int user id from shared preferences is turned into a string because body parameters
        // are strings.
        params.addBodyParameter("userId", SharePrefUtil.getInt(Address.USER_ID) + "");
        // Status 2 is what separates this list from ActivityHistoryFragment, which asks the same
        // endpoint with status 3.
        params.addBodyParameter("status", "2");
        MyHttpUtils2.send(context, Address.HOST + "webapp/activity/list", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                Constant.exitProgressDialog(dialog);
                ActivityGoIn activityGoIn = JsonUtil.getJsonData(response, ActivityGoIn.class);
                // A false success flag, or an entity list that is null or empty, shows nothing and
                // gives no message; any previous adapter stays.
                if (activityGoIn.success) {
                    if (activityGoIn.entity != null && activityGoIn.entity.size() != 0) {
                        setData(activityGoIn.entity);
                    }
                }
            }

            @Override
            public void onFailed(String exception) {
                Constant.exitProgressDialog(dialog);
                // Only a network hint is shown; the list is not cleared.
                ShowUtils.showMsg(context, "请检测网络状态");
            }
        });
    }

    public void setData(List<ActivityGoIn.ActivityGoInEntity> activityGoInEntities) {
        // A new adapter is built on each call and reads the passed list directly, so the list's
        // size sets the row count and positions index into it.
        lv_activity.setAdapter(new BaseAdapter() {
            class ViewHolder {
                ImageView iv_activity_logo;
                TextView tv_activity_name;
                TextView tv_activity_start_time;
                TextView tv_activity_end_time;
                TextView tv_activity_real_type;
                TextView tv_activity_type;
            }

            @Override
            public int getCount() {
                return activityGoInEntities.size();
            }

            @Override
            public Object getItem(int position) {
                return activityGoInEntities.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                // Rows are inflated once and their views cached in the tag; recycled rows skip the
                // lookups and reuse the holder.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_activity, parent, false);
                    holder.iv_activity_logo = convertView.findViewById(R.id.iv_activity_logo);
                    holder.tv_activity_name = convertView.findViewById(R.id.tv_activity_name);
                    holder.tv_activity_start_time = convertView.findViewById(R.id.tv_activity_start_time);
                    holder.tv_activity_end_time = convertView.findViewById(R.id.tv_activity_end_time);
                    holder.tv_activity_real_type = convertView.findViewById(R.id.tv_activity_real_type);
                    holder.tv_activity_type = convertView.findViewById(R.id.tv_activity_type);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                bitmapUtils.display(holder.iv_activity_logo, activityGoInEntities.get(position).logo);

                holder.tv_activity_name.setText(activityGoInEntities.get(position).name);

                String beagin_time = activityGoInEntities.get(position).beginTime;
                String end_time = activityGoInEntities.get(position).endTime;
                // The server time is parsed with this pattern, then rewritten by newDateFormat as
                // year-month-day only, so the time of day never shows.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:ss:mm");
                Date begin_date = null;
                Date end_date = null;

                try {
                    begin_date = dateFormat.parse(beagin_time);
                    end_date = dateFormat.parse(end_time);
                } catch (ParseException | NullPointerException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String new_begin_time = begin_date == null ? "" : newDateFormat.format(begin_date);
                String new_end_time = end_date == null ? "" : newDateFormat.format(end_date);
                holder.tv_activity_start_time.setText("活动时间:" + new_begin_time);
                holder.tv_activity_end_time.setText("报名截止时间:" + new_end_time);

                // Type 1 is labelled online training and type 2 on-site training.
                if (activityGoInEntities.get(position).type == 1) {
                    holder.tv_activity_real_type.setVisibility(View.VISIBLE);
                    holder.tv_activity_real_type.setText("活动类型:在线培训");
                } else if (activityGoInEntities.get(position).type == 2) {
                    holder.tv_activity_real_type.setVisibility(View.VISIBLE);
                    holder.tv_activity_real_type.setText("活动类型:现场培训");
                }

                holder.tv_activity_type.setText("进入活动");
                // The index is captured for this binding; the listener is replaced each time the
                // row is bound, so a recycled row opens the entry it currently shows.
                int thisPosition = position;
                holder.tv_activity_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        System.out.println("活动id:" + activityGoInEntities.get(thisPosition).id);
                        Intent intent = new Intent(context, ActivityDetail.class);
                        // ActivityDetail receives the activity id as an int extra and its name as
                        // a string extra.
                        intent.putExtra("id", activityGoInEntities.get(thisPosition).id);
                        intent.putExtra("name", activityGoInEntities.get(thisPosition).name);
                        context.startActivity(intent);
                    }
                });


                return convertView;
            }
        });
    }

    @Override
    public void initData() {
        // Each initData call sends a new request and, on success, replaces the adapter.
        getData();
    }
}
