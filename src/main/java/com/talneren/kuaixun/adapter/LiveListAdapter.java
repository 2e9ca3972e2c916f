/*
 * Builds a schedule laid out day by day. There is one outer row per map in dayRows, and each row
 * holds an inner ListView of the entries from list whose "month" and "day" strings match that row.
 * A month header shows on the first row and wherever the month differs from the row above. Each
 * inner list gets a LiveItemAdapter, and its height is fixed to the sum of its children's heights
 * so the nested list shows in full inside the outer one.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
 * 直播一级listview
 */
public class LiveListAdapter extends BaseAdapter {

    /**
     * Every live entry; each map needs the "month" and "day" keys, because the filter in setData
     * calls equals on them.
     */
    private List<Map<String, String>> list;
    private Context context;
    /**
     * One map per displayed day, with "month", "day" and "week" keys; it alone sets the row count.
     */
    private List<Map<String, String>> dayRows;

    public LiveListAdapter(List<Map<String, String>> list, Context mContext, List<Map<String, String>> dayRows) {

        this.dayRows=dayRows;
        this.list=list;
        this.context=mContext;
    }

    @Override
    public int getCount() {

        return dayRows.size();
    }

    @Override
    public Object getItem(int position) {

        return dayRows.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.live_item_one,parent,false);
            viewHolder.listView=(ListView)convertView.findViewById(R.id.lv_live_child);
            viewHolder.button=(Button)convertView.findViewById(R.id.but_month);
            viewHolder.monthRow=(LinearLayout)convertView.findViewById(R.id.layout_null);
            viewHolder.monthGap=(LinearLayout)convertView.findViewById(R.id.lay_null);

            viewHolder.land=convertView.findViewById(R.id.view_land);
            viewHolder.day=(TextView)convertView.findViewById(R.id.tv_day);

            viewHolder.week=(TextView)convertView.findViewById(R.id.tv_week);

            convertView.setTag(viewHolder);

        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        // Each bind rebuilds the header state and the inner list, because a recycled row carries
        // another day's views.
        setData(viewHolder,position,convertView);
        return convertView;
    }

    private void setData(final ViewHolder viewHolder, final int position, View convertView) {

        // The first row always shows the month header; the divider and the top gap are hidden so
        // nothing appears above the list's start.
        if(position==0){

            viewHolder.land.setVisibility(View.GONE);
            viewHolder.monthGap.setVisibility(View.GONE);
            viewHolder.button.setVisibility(View.VISIBLE);
            viewHolder.monthRow.setVisibility(View.VISIBLE);

            // parseInt drops leading zeros, so "05" shows as "5日"; text that is not a number
            // throws NumberFormatException.
            viewHolder.day.setText(Integer.parseInt(dayRows.get(0).get("day"))+"日");
            viewHolder.week.setText(dayRows.get(0).get("week"));

            viewHolder.button.setText(Integer.parseInt(dayRows.get(0).get("month"))+"月");


        }else{

            // dayRows must be ordered with each month's days together, since a header is shown only
            // where the month differs from the row above.
            if(dayRows.get(position).get("month").equals(dayRows.get(position-1).get("month"))){
                viewHolder.land.setVisibility(View.GONE);
                viewHolder.monthGap.setVisibility(View.GONE);
                viewHolder.button.setVisibility(View.GONE);
                viewHolder.monthRow.setVisibility(View.GONE);
            }else{
                // A new month shows the divider, the gap and the month button above this day.
                viewHolder.land.setVisibility(View.VISIBLE);
                viewHolder.monthGap.setVisibility(View.VISIBLE);
                viewHolder.button.setVisibility(View.VISIBLE);
                viewHolder.monthRow.setVisibility(View.VISIBLE);
            }


            viewHolder.day.setText(Integer.parseInt(dayRows.get(position).get("day"))+"日");
            viewHolder.week.setText(dayRows.get(position).get("week"));

            viewHolder.button.setText(Integer.parseInt(dayRows.get(position).get("month"))+"月");
        }


        // A linear scan over every entry; the match uses exact string equality, so "5" and "05"
        // count as different days.
        List<Map<String, String>> dayLives = new ArrayList<>();
        for(int i=0;i<list.size();i++){
            if(list.get(i).get("month").equals(dayRows.get(position).get("month"))){
                if(list.get(i).get("day").equals(dayRows.get(position).get("day"))){
                    dayLives.add(list.get(i));
                }
            }
        }

        if(dayLives!=null){

            // A fresh inner adapter is made on each bind; its height must be fixed afterwards,
            // since the height depends on the new children.
            LiveItemAdapter mAdapter=new LiveItemAdapter(dayLives,context,true);
            viewHolder.listView.setAdapter(mAdapter);
            setListViewHeightBasedOnChildren(viewHolder.listView);
        }

    }

    private class ViewHolder{
        private ListView listView;
        private LinearLayout monthRow,monthGap;
        private Button button;
        private View land;
        private TextView day,week;

    }

    //ListView嵌套ListView高度固定
    public void setListViewHeightBasedOnChildren(ListView listView)
    {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter set there is nothing to measure, so the height is left as it is.
        if (listAdapter == null)
        {
            return;
        }

        // Worked example: 3 children of 40px each with a 2px divider give 120 + 2×2 = 124px.
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++)
        { // listAdapter.getCount()返回数据项的数目
            // Each child is inflated fresh with no convertView, just so it can be measured.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both sides, so each child reports its natural
            // height without any width limit.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) params;
        // The cast needs the ListView's parent to give it margin-capable params, otherwise it
        // throws ClassCastException; the margins are reset to zero.
        mParams.setMargins(0, 0, 0, 0);
        listView.setLayoutParams(params);
    }


}
