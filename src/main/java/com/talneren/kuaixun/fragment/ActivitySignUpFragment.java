/*
 * Shows the activities open for sign-up in a pager list. initData calls getData, which posts the
 * stored user id and status "1" to the activity list endpoint while a progress dialog is shown. On
 * a successful, non-empty response, setData installs an adapter over the returned entries. Each
 * row shows a logo, name, start and deadline dates, and a join-status label that opens the sign-up
 * screen unless the user is already registered. getData and the adapter use the dialog, list view
 * and bitmap loader that initView creates, so initView has to run first.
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
import com.talneren.kuaixun.entity.ActivitySignUp;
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
import java.util.Locale;

/**
 * 描述:活动报名界面
 */
public class ActivitySignUpFragment extends BasePager {
  /**
   * Gets an adapter only from setData, so it stays empty when the request fails or returns no
   * entries.
   */
  private ListView lv_activity;
  private BitmapUtils bitmapUtils;
  private ProgressDialog dialog;

  public ActivitySignUpFragment(Context context) {
    super(context);
  }

  @Override public View initView() {
    View view = View.inflate(context, R.layout.fragment_activity, null);
    // Created once here and reused by every getData call.
    dialog = new ProgressDialog(context);
    lv_activity = (ListView) view.findViewById(R.id.lv_activity);
    bitmapUtils = new BitmapUtils(context);
    return view;
  }

  public void getData() {
    // Every callback path below dismisses this dialog again.
    Constant.showProgressDialog(dialog);

    RequestParams params = new RequestParams();
    // The stored user id is sent as text by appending an empty string to it.
    params.addBodyParameter("userId", SharePrefUtil.getInt(Address.USER_ID) + "");
    params.addBodyParameter("status", "1");
    MyHttpUtils2.send(context, Address.HOST + "webapp/activity/list", params, new MyResponse() {
      @Override public void onSuccessful(String result) {
        // The dialog is dismissed before parsing, so it closes even when nothing is shown.
        Constant.exitProgressDialog(dialog);
        ActivitySignUp activitySignUp =
            JsonUtil.getJsonData(result, ActivitySignUp.class);
        // An unsuccessful flag, a null list or an empty list leaves the current adapter in place
        // and shows no message.
        if (activitySignUp.success && activitySignUp.entity != null) {
          if (activitySignUp.entity.size() != 0)
            setData(activitySignUp.entity);
        }
      }

      @Override public void onFailed(String ex) {
        Constant.exitProgressDialog(dialog);
        // On failure only a toast appears, and the list keeps whatever it showed before.
        ShowUtils.showMsg(context, "请检测网络状态");
      }
    });
  }

  /**
   * The adapter and click listeners read this same list reference by position rather than taking a
   * snapshot of it.
   */
  public void setData(final List<ActivitySignUp.ActivitySignUpEntity> activitySignUpEntities) {
    lv_activity.setAdapter(new BaseAdapter() {
      @Override public int getCount() {
        return activitySignUpEntities.size();
      }

      @Override public Object getItem(int position) {
        return activitySignUpEntities.get(position);
      }

      // The row position doubles as the item id.
      @Override public long getItemId(int position) {
        return position;
      }

      @Override public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per inflated row and kept in its tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
          holder = new ViewHolder();
          convertView = LayoutInflater.from(context).inflate(R.layout.item_activity, parent, false);
          holder.iv_activity_logo = (ImageView) convertView.findViewById(R.id.iv_activity_logo);
          holder.tv_activity_name = (TextView) convertView.findViewById(R.id.tv_activity_name);
          holder.tv_activity_start_time =
              (TextView) convertView.findViewById(R.id.tv_activity_start_time);
          holder.tv_activity_end_time =
              (TextView) convertView.findViewById(R.id.tv_activity_end_time);
          holder.tv_activity_type = (TextView) convertView.findViewById(R.id.tv_activity_type);
          convertView.setTag(holder);
        } else {
          holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call because a recycled row still holds the previous
        // entry's content.
        bitmapUtils.display(holder.iv_activity_logo,
            activitySignUpEntities.get(position).logo);
        holder.tv_activity_name.setText(activitySignUpEntities.get(position).name);
        String beagin_time =
            activitySignUpEntities.get(position).beginTime;
        String end_time =
            activitySignUpEntities.get(position).endTime;
        // The timestamps are parsed with this pattern and shown with the date part only, so the
        // time of day is dropped.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:ss:mm", Locale.getDefault());
        Date begin_date = null;
        Date end_date = null;
        // Both parses share one try block: if the begin time fails, the end time is never parsed
        // and both labels stay blank. A null time raises the caught NullPointerException.
        try {
          begin_date = dateFormat.parse(beagin_time);
          end_date = dateFormat.parse(end_time);
        } catch (ParseException | NullPointerException e) {
          e.printStackTrace();
        }
        SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String new_begin_time = begin_date == null ? "" : newDateFormat.format(begin_date);
        String new_end_time = end_date == null ? "" : newDateFormat.format(end_date);
        holder.tv_activity_start_time.setText("活动时间:" + new_begin_time);
        holder.tv_activity_end_time.setText("报名截止时间:" + new_end_time);

        // Status "0" shows sign-up, "1" awaiting exam and "2" registered. Any other value leaves
        // the label text as it was.
        if (activitySignUpEntities.get(position).activityJoinStatus.equals("0")) {
          holder.tv_activity_type.setText("活动报名");
        } else if (activitySignUpEntities.get(position).activityJoinStatus.equals("1")) {
          holder.tv_activity_type.setText("待考试");
        } else if (activitySignUpEntities.get(position).activityJoinStatus.equals("2")) {
          holder.tv_activity_type.setText("已报名");
        }
        final int thisPosition = position;
        // A new listener replaces the old one on every bind, so a recycled label always acts on
        // its current row.
        holder.tv_activity_type.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // Clicks on registered entries do nothing. Other entries open the sign-up activity
            // with the entry's name and id as extras.
            if (!activitySignUpEntities.get(thisPosition).activityJoinStatus
                .equals("2")) {
              Intent intent = new Intent(context, com.talneren.kuaixun.activity.ActivitySignUp.class);
              intent.putExtra("name",
                  activitySignUpEntities.get(thisPosition).name);
              intent.putExtra("id",
                  activitySignUpEntities.get(thisPosition).id);
              context.startActivity(intent);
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
      }
    });
  }

  /**
   * Loading starts as soon as the pager initializes its data.
   */
  @Override public void initData() {
    getData();
  }
}
