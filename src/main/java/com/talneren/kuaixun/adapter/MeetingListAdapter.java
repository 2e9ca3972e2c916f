/*
 * Lists meetings grouped by day, in the same layout as the live schedule. MyBaseAdapter supplies
 * data, the day rows, and a holder over live_item_one. For each day row it sets the month header
 * and day/week text, then filters the full meeting list by matching "month" and "day" strings. The
 * matching meetings are nested in a MeetingListItemAdapter, and the inner ListView's height is
 * fixed to show them all. If data is empty, the row is returned unchanged.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.kuaixun.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 会议一级listview
 */
public class MeetingListAdapter extends MyBaseAdapter<Map<String,String>> {

    /**
     * All meetings; each map needs the "month" and "day" keys for the per-day filter.
     */
    private List<Map<String, String>> list;


    public MeetingListAdapter(Context mContext, List<Map<String, String>> mData, List<Map<String, String>> mList) {
        super(mContext, mData);

        this.list=mList;
    }

    @Override
    public int getItemResource() {
        return R.layout.live_item_one;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, ViewHolder holder, Context mContext) {

        // With no day rows, the inflated view is returned with no data bound to it.
        if(data==null||data.size()==0){
            //直播列表数据，如果为null
            return convertView;
        }

        LinearLayout monthRow=holder.getView(R.id.layout_null);
        LinearLayout monthGap=holder.getView(R.id.lay_null);
        TextView textWeek=holder.getView(R.id.tv_week);
        TextView textDay=holder.getView(R.id.tv_day);
        ListView listView=holder.getView(R.id.lv_live_child);
        Button button = holder.getView(R.id.but_month);
        View land= holder.getView(R.id.view_land);

        // The first row always shows its month header, with the divider and top gap hidden.
        if(position==0){

            land.setVisibility(View.GONE);
            monthGap.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
            monthRow.setVisibility(View.VISIBLE);

            textDay.setText(Integer.parseInt(data.get(0).get("day"))+"日");
            textWeek.setText(data.get(0).get("week"));

            button.setText(Integer.parseInt(data.get(0).get("month"))+"月");


        }else{

            // The header shows only where the month string changes from the previous row, so rows
            // of the same month must be next to each other.
            if(data.get(position).get("month").equals(data.get(position-1).get("month"))){
                land.setVisibility(View.GONE);
                monthGap.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
                monthRow.setVisibility(View.GONE);
            }else{
                land.setVisibility(View.VISIBLE);
                monthGap.setVisibility(View.VISIBLE);
                button.setVisibility(View.VISIBLE);
                monthRow.setVisibility(View.VISIBLE);
            }


            // Leading zeros are dropped by parseInt, so a day of "09" shows as "9日".
            textDay.setText(Integer.parseInt(data.get(position).get("day"))+"日");
            textWeek.setText(data.get(position).get("week"));

            button.setText(Integer.parseInt(data.get(position).get("month"))+"月");
        }


        // Meetings on the same day keep their order from the full list.
        List<Map<String, String>> dayMeetings = new ArrayList<>();
        for(int i = 0; i<list.size(); i++){
            if(list.get(i).get("month").equals(data.get(position).get("month"))){
                if(list.get(i).get("day").equals(data.get(position).get("day"))){
                    dayMeetings.add(list.get(i));
                }
            }
        }

        if(dayMeetings!=null){

            // A new inner adapter is set on each bind, and the height is then recalculated from
            // its rows.
            MeetingListItemAdapter mAdapter = new MeetingListItemAdapter(dayMeetings,mContext,true);
            listView.setAdapter(mAdapter);
            setListViewHeightBasedOnChildren(listView);
        }


        return convertView;
    }

    //ListView嵌套ListView高度固定
    public void setListViewHeightBasedOnChildren(ListView listView)
    {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
        {
            return;
        }

        // Height is the sum of each child's natural height plus dividers between them; for
        // example, 2 rows of 50px with a 1px divider give 101px.
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++)
        { // listAdapter.getCount()返回数据项的数目
            // Passing null for convertView makes the inner adapter inflate a new row for each
            // measurement.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) params;
        // The cast needs MarginLayoutParams from the parent layout; the margins are cleared before
        // the params are applied.
        mParams.setMargins(0, 0, 0, 0);
        listView.setLayoutParams(params);
    }
}
