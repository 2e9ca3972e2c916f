/*
 * Shows the user's past activities, fetched with status 3, as a list of logo, name and start date.
 * It follows the same sequence as ActivityGoInFragment: initView creates the dialog, list view and
 * image loader, initData calls getData, and a successful non-empty reply reaches setData, which
 * installs a new adapter over the returned entries. Rows here have no click action and show no end
 * date or activity type.
 */
package com.talneren.kuaixun.fragment;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.talneren.kuaixun.entity.ActivityHistory;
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

public class ActivityHistoryFragment extends BasePager {
    private BitmapUtils bitmapUtils;
    private ProgressDialog dialog;
    private ListView lv_activity;

    public ActivityHistoryFragment(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.fragment_activity, null);
        dialog = new ProgressDialog(context);
        lv_activity = view.findViewById(R.id.lv_activity);
        // A single image loader serves the logos of all rows.
        bitmapUtils = new BitmapUtils(context);
        return view;
    }

    public void getData() {
        Constant.showProgressDialog(dialog);

        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", SharePrefUtil.getInt(Address.USER_ID) + "");
        // Status 3 selects this list; the same endpoint with status 2 feeds ActivityGoInFragment.
        params.addBodyParameter("status", "3");
        MyHttpUtils2.send(context, Address.HOST + "webapp/activity/list", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                // Dismissed first in both callbacks, so the dialog closes even if parsing below
                // throws.
                Constant.exitProgressDialog(dialog);
                ActivityHistory activityHistory = JsonUtil.getJsonData(response, ActivityHistory.class);
                // A false success flag or a null or empty list leaves the screen unchanged, with
                // no message.
                if (activityHistory.success) {
                    if (activityHistory.entity != null && activityHistory.entity.size() != 0) {
                        setData(activityHistory.entity);
                    }
                }
            }

            @Override
            public void onFailed(String exception) {
                Constant.exitProgressDialog(dialog);
                ShowUtils.showMsg(context, "请检测网络状态");
            }
        });
    }

    public void setData(List<ActivityHistory.ActivityHistoryEntity> activityHistoryEntities) {
        // The adapter holds the passed list and reads it on every call, so that list decides row
        // count and contents.
        lv_activity.setAdapter(new BaseAdapter() {
            class ViewHolder {
                ImageView iv_activity_logo;
                TextView tv_activity_name;
                TextView tv_activity_start_time;
                TextView tv_activity_type;
            }

            @Override
            public int getCount() {
                return activityHistoryEntities.size();
            }

            @Override
            public Object getItem(int position) {
                return activityHistoryEntities.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                // Inflates item_activity, the same row layout as ActivityGoInFragment, but binds
                // only four of its views.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_activity, parent, false);
                    holder.iv_activity_logo = convertView.findViewById(R.id.iv_activity_logo);
                    holder.tv_activity_name = convertView.findViewById(R.id.tv_activity_name);
                    holder.tv_activity_start_time = convertView.findViewById(R.id.tv_activity_start_time);
                    holder.tv_activity_type = convertView.findViewById(R.id.tv_activity_type);
                    convertView.setTag(holder);
                } else {
                    // Recycled rows reuse the cached holder instead of looking views up again.
                    holder = (ViewHolder) convertView.getTag();
                }

                bitmapUtils.display(holder.iv_activity_logo, activityHistoryEntities.get(position).logo);

                holder.tv_activity_name.setText(activityHistoryEntities.get(position).name);

                String beagin_time = activityHistoryEntities.get(position).beginTime;
                // Parses the begin time with this pattern and reformats it as year-month-day,
                // dropping the time of day.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:ss:mm");
                Date begin_date = null;

                try {
                    begin_date = dateFormat.parse(beagin_time);
                } catch (ParseException | NullPointerException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String new_begin_time = begin_date == null ? "" : newDateFormat.format(begin_date);
                holder.tv_activity_start_time.setText("活动时间:" + new_begin_time);

                // Hidden on every bind, so the action label from the layout never appears in this
                // list.
                holder.tv_activity_type.setVisibility(View.GONE);
                return convertView;
            }
        });
    }

    @Override
    public void initData() {
        // Each initData call issues a fresh request.
        getData();
    }
}
