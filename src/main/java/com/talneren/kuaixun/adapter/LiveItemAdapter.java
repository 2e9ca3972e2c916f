/*
 * Lists the lives of one day from string maps. A tap calls openLive, which posts the user id and
 * live id to the showliveinfo endpoint. On a successful reply it starts WatchLiveActivity with the
 * room code, the live id and the returned entity. Otherwise it shows a message. openLive is
 * static, so it can be called without an adapter.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.activity.WatchLiveActivity;
import com.talneren.kuaixun.entity.LiveInfoEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;

import java.util.List;
import java.util.Map;

/**
 * 直播二级listview: the lives of one day. A tap loads the live's info (viewer token, rating
 * items) and opens WatchLiveActivity with it.
 */
public class LiveItemAdapter extends BaseAdapter {

    /**
     * Each map supplies "hour", "title" and "status" for display, "url" (room code) and "liveId".
     */
    private List<Map<String, String>> list;
    /**
     * This context inflates rows and is handed to openLive when a row is tapped.
     */
    private Context context;

    /**
     * The caller's list is kept as given, not copied.
     */
    public LiveItemAdapter(List<Map<String, String>> mList, Context context, boolean b) {
        this.list = mList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated once, and their four views are cached in a ViewHolder kept in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.live_item_two, parent, false);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_live_time);
            viewHolder.status = (TextView) convertView.findViewById(R.id.tv_live_status);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_live_title);
            viewHolder.separator = (TextView) convertView.findViewById(R.id.tv_null);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The map is final so the click listener below can capture it for this position.
        final Map<String, String> live = list.get(position);
        viewHolder.time.setText(live.get("hour"));
        viewHolder.title.setText(live.get("title"));
        viewHolder.status.setText(live.get("status"));
        // The separator is hidden only below the last row.
        if (position == list.size() - 1) {
            viewHolder.separator.setVisibility(View.GONE);
        } else {
            viewHolder.separator.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind. A recycled row then opens the live it now shows,
        // not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLive(context, live.get("url"), live.get("liveId"));
            }
        });
        return convertView;
    }

    /**
     * Every tap sends a request, and the screen opens only after the reply comes back. Repeated
     * taps send repeated requests.
     */
    public static void openLive(final Context context, final String url, final String liveId) {
        RequestParams params = new RequestParams();
        // The stored user id is read as an int and sent as its decimal string.
        params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
        params.addBodyParameter("liveId", liveId);
        MyHttpUtils2.send(context, Address.HOST + "webapp/showliveinfo", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                // The reply is parsed into LiveInfoEntity. A null result, such as an empty reply,
                // goes to the failure branch below, just like isSuccess() false.
                LiveInfoEntity liveInfoEntity = JsonUtil.jsonToObj(response, LiveInfoEntity.class);
                if (liveInfoEntity != null && liveInfoEntity.isSuccess()) {
                    Intent intent = new Intent(context, WatchLiveActivity.class);
                    // LiveActivity hands over the application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", url);
                    intent.putExtra("liveId", liveId);
                    // The entity from the reply is passed along whole, together with the room code
                    // and live id.
                    intent.putExtra("entity", liveInfoEntity.getEntity());
                    context.startActivity(intent);
                } else {
                    ShowUtils.showMsg(context, "获取直播间数据失败");
                }
            }

            @Override
            public void onFailed(String exception) {
                // A failed request shows a network-check message and opens nothing.
                ShowUtils.showMsg(context, "请检测网络状态");
            }
        });
    }

    /**
     * This holder caches the row's time, status, title and separator views.
     */
    private class ViewHolder {
        private TextView time, status, title;
        private TextView separator;
    }
}
