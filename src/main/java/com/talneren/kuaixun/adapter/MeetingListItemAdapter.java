/*
 * Shows the meetings of a single day, with each row giving the "hour" and "topic" from its map.
 * The status text is hidden, and the separator is shown after every row except the last. Tapping a
 * row starts MeetingActivity and passes the meeting's userId, token, userName, meetNum, topic and
 * id values from its map as intent extras.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.meeting.MeetingActivity;

import java.util.List;
import java.util.Map;

/**
 * Meeting二级listview
 */
public class MeetingListItemAdapter extends BaseAdapter {

    private List<Map<String, String>> list;
    private Context context;

    public MeetingListItemAdapter(List<Map<String, String>> mList, Context context, boolean b) {
        this.list=mList;
        this.context=context;

    }

    @Override
    public int getCount() {
        // The row count is the size of the list given to the constructor; that list is filtered to
        // one day by the outer adapter.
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
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.live_item_two,parent,false);
            viewHolder.time=(TextView)convertView.findViewById(R.id.tv_live_time);
            viewHolder.status=(TextView)convertView.findViewById(R.id.tv_live_status);
            viewHolder.title=(TextView)convertView.findViewById(R.id.tv_live_title);
            viewHolder.separator=(TextView)convertView.findViewById(R.id.tv_null);
            convertView.setTag(viewHolder);

        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }


        // Binding is redone on every call, so a recycled row gets the current meeting's text,
        // separator and click target.
        setData(viewHolder,position,convertView);
        return convertView;
    }

    private void setData(ViewHolder viewHolder, final int position, View convertView) {

        viewHolder.time.setText(list.get(position).get("hour"));
        viewHolder.title.setText(list.get(position).get("topic"));
        // INVISIBLE hides the status but keeps its space, so the time and title stay where they
        // are.
        viewHolder.status.setVisibility(View.INVISIBLE);

        // Only the last row hides its separator; with 3 meetings, rows 0 and 1 show one and row 2
        // does not.
        if(position==list.size()-1){
            viewHolder.separator.setVisibility(View.GONE);
        }else{
            viewHolder.separator.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on every bind and captures the final position, so a recycled
        // row opens the meeting it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each extra is copied from the map as it is; a key missing from the map puts a
                // null value under that name.
                Intent intent = new Intent();
                intent.setClass(context, MeetingActivity.class);
                intent.putExtra("userId",list.get(position).get("userId"));
                intent.putExtra("token",list.get(position).get("token"));
                intent.putExtra("userName",list.get(position).get("userName"));
                intent.putExtra("meetNum",list.get(position).get("meetNum"));
                intent.putExtra("topic",list.get(position).get("topic"));
                intent.putExtra("id",list.get(position).get("id"));
                context.startActivity(intent);
            }
        });


    }


    private class ViewHolder{
        private TextView time,status,title;
        private TextView separator;

    }

}
