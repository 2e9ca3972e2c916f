/*
 * Shows a list of messages whose HTML content is rendered with inline images and tappable links,
 * with each row able to expand or collapse. addData appends new entries and refreshes the list.
 * getView binds the time and the converted content, then setData attaches the toggle and applies
 * the row's current state. The expanded flag is stored on each entity through isState and
 * setState, so a recycled row takes on the expanded or collapsed look of whichever message it now
 * shows.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.activity.WebActivity;
import com.talneren.kuaixun.entity.MessageEntity;
import com.talneren.kuaixun.utils.MyImageGetter;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter{
    private Context context;
    /**
     * Starts empty in the constructor and only grows through addData.
     */
    private List<MessageEntity.EntityBean.QueryLetterListBean> queryLetterLists;
    private static final String TAG = "MessageAdapter";
    public MessageAdapter(Context context){
        this.context = context;
        queryLetterLists = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return queryLetterLists.size();
    }

    @Override
    public Object getItem(int position) {
        return queryLetterLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_time.setText(queryLetterLists.get(position).getAddTime());
        // Without LinkMovementMethod the ClickableSpans built by getClickableHtml would not
        // respond to taps.
        holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        holder.tv_content.setText(getClickableHtml(queryLetterLists.get(position).getContent()));
        // Called on every bind so the listener and the line limit always match the message now in
        // this row.
        setData(position, holder);
        return convertView;
    }

    private void setData(final int thisPosition, final ViewHolder thisHolder) {
        thisHolder.iv_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageEntity.EntityBean.QueryLetterListBean queryLetter = queryLetterLists.get(thisPosition);
                // A collapsed message is limited to 2 lines; expanding removes the limit by using
                // Integer.MAX_VALUE.
                if (queryLetter.isState()) {
                    queryLetter.setState(false);
                    thisHolder.iv_state.setImageResource(R.drawable.icon_down);
                    thisHolder.tv_state.setText("展开");
                    thisHolder.tv_content.setMaxLines(2);
                } else {
                    queryLetter.setState(true);
                    thisHolder.iv_state.setImageResource(R.drawable.icon_up);
                    thisHolder.tv_state.setText("收起");
                    thisHolder.tv_content.setMaxLines(Integer.MAX_VALUE);
                }
                // The same object is written back, so the change is already stored on the entity
                // that a later rebind reads.
                queryLetterLists.set(thisPosition, queryLetter);
            }
        });

        // Reapplies the stored state, because a recycled row may still show another message's
        // expanded or collapsed look.
        if(queryLetterLists.get(thisPosition).isState()){
            thisHolder.iv_state.setImageResource(R.drawable.icon_up);
            thisHolder.tv_state.setText("收起");
            thisHolder.tv_content.setMaxLines(Integer.MAX_VALUE);
        }else{
            thisHolder.iv_state.setImageResource(R.drawable.icon_down);
            thisHolder.tv_state.setText("展开");
            thisHolder.tv_content.setMaxLines(2);
        }
    }

    /**
     * New entries are appended after the existing rows, never replacing them.
     */
    public void addData(List<MessageEntity.EntityBean.QueryLetterListBean> data){
        queryLetterLists.addAll(data);
        notifyDataSetChanged();
    }

    class ViewHolder{
        TextView tv_time, tv_content, tv_state;
        ImageView iv_state;
    }

    private CharSequence getClickableHtml(String html) {
        // MyImageGetter supplies the drawables for img tags; links come out as URLSpans.
        Spanned spannedHtml = Html.fromHtml(html, new MyImageGetter(context), null);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        // Each URLSpan is swapped for a ClickableSpan at the same start, end and flags, so a tap
        // opens the URL in WebActivity rather than through the default link handling.
        for (final URLSpan span : urls) {
            int start = clickableHtmlBuilder.getSpanStart(span);
            int end = clickableHtmlBuilder.getSpanEnd(span);
            int flags = clickableHtmlBuilder.getSpanFlags(span);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", span.getURL());
                    intent.putExtra("title", "薪人薪事");
                    context.startActivity(intent);
                }
            };
            // The old span is removed before the new one is set, so each link range keeps one
            // click handler.
            clickableHtmlBuilder.removeSpan(span);
            clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
        }
        return clickableHtmlBuilder;
    }
}
