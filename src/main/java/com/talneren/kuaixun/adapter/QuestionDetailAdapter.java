/*
 * Binds each reply of a question's detail view to a list row showing the author's name, time, text
 * and two counters, and lets the user raise either counter by tapping it. getView fills a new or
 * recycled row through ViewHolder and attaches tap listeners. Those listeners hand the reply id,
 * the proposed count and the row's counter TextView to youyong or dianZan. Those methods post to
 * the server and, on a success response, set the reply's local flag, increment its cached count
 * and write the new count into the captured TextView. The reply list is held by reference and is
 * changed in place by both callbacks.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.QuestionDetail;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题详情adapter
 */

public class QuestionDetailAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; getCount treats null as an empty list, but getItem and
     * getView index it directly.
     */
    private List<QuestionDetail.SugSuggestReplyList> sugSuggestReplyList;
    private Context context;
    private EditText et_reply;

    public QuestionDetailAdapter(Context context, List<QuestionDetail.SugSuggestReplyList> sugSuggestReplyList, EditText et_reply) {
        this.context = context;
        this.sugSuggestReplyList = sugSuggestReplyList;
        this.et_reply=et_reply;
    }

    @Override
    public int getCount() {
        return sugSuggestReplyList == null ? 0 : sugSuggestReplyList.size();
    }

    @Override
    public Object getItem(int position) {
        return sugSuggestReplyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids only stay stable while the list is not reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then reused; the ViewHolder kept in the view's tag spares the
        // findViewById lookups on later binds.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_detail, parent, false);
            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);//姓名
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);//时间
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);//内容
            holder.tv_youyong = (TextView) convertView.findViewById(R.id.tv_youyong);//有用个数
            holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);//赞个数
            holder.ll_youyong=(LinearLayout)convertView.findViewById(R.id.ll_youyong);//有用布局
            holder.ll_zan=(LinearLayout)convertView.findViewById(R.id.ll_zan);//赞布局
            holder.tv_reply=(TextView)convertView.findViewById(R.id.tv_reply);//回复按钮
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bind reads userExpandDto.userName, so every reply needs a non-null userExpandDto or
        // this line throws.
        holder.tv_username.setText(sugSuggestReplyList.get(position).userExpandDto.userName);
        holder.tv_time.setText(sugSuggestReplyList.get(position).addtime);
        holder.tv_content.setText(sugSuggestReplyList.get(position).content);
        // The counts are numeric, so appending an empty string turns them into text instead of
        // letting setText read them as a resource id.
        holder.tv_youyong.setText(sugSuggestReplyList.get(position).usefuls+"");
        holder.tv_zan.setText(sugSuggestReplyList.get(position).zambias+"");

        //有用
        final int thisPosition = position;
        // Final copies let the anonymous listeners capture this row's position and holder; a
        // recycled view gets fresh listeners on its next bind, since setOnClickListener replaces
        // the old ones.
        final ViewHolder thisHolder = holder;
        holder.ll_youyong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The posted count is the cached usefuls plus one, e.g. 4 becomes "5"; the cached
                // value is raised once the server accepts it.
                youyong(sugSuggestReplyList.get(thisPosition).id+"",(sugSuggestReplyList.get(thisPosition).usefuls+1)+"",thisPosition,thisHolder.tv_youyong);
            }
        });
        //赞
        holder.ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Same pattern as the useful counter: the posted value is the cached zambias plus
               // one, e.g. 9 is sent as "10".
               dianZan(sugSuggestReplyList.get(thisPosition).id+"",(sugSuggestReplyList.get(thisPosition).zambias+1)+"",thisPosition,thisHolder.tv_zan);
            }
        });

        return convertView;
    }

    /**
     * Created once per inflated row and kept as the row view's tag.
     */
    class ViewHolder {
        TextView tv_username;//姓名
        TextView tv_time;//时间
        TextView tv_content;//内容
        TextView tv_youyong;//有用个数
        TextView tv_zan;//赞个数
        LinearLayout ll_youyong;//有用布局
        LinearLayout ll_zan;//赞布局
        TextView tv_reply;//回复按钮
    }

    /**
     * 点赞
     */
    public void dianZan(String id,final String zanbiaNum,final int thisPosition,final TextView tv_zan){
        // Posts the reply id as subjId together with the proposed like count, the fixed type "3"
        // and the stored USER_ID value. zanbiaNum is the count getView computed at tap time, so it
        // equals the cached count after the increment below.
        RequestParams params = new RequestParams();
        params.addBodyParameter("subjId", id);//题目id
        params.addBodyParameter("zambias", zanbiaNum);//点击次数
        params.addBodyParameter("type", "3");
        params.addBodyParameter("userId", SharePrefUtil.getInt(Address.USER_ID) + "");
        // The callback looks the reply up again by thisPosition, so the list must not be reordered
        // or shrunk before the reply arrives.
        MyHttpUtils2.send(context,Address.HOST + "webapp/app/createSugZambia",params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                try {
                    // A non-JSON body or a missing or non-boolean "success" raises JSONException,
                    // which the catch below only logs without changing any state.
                    boolean flag = new JSONObject(response).getBoolean("success");
                    // Both a true server result and a false zanFlag are needed; any other
                    // combination, including a false server result, shows the "already liked"
                    // message.
                    if(flag&&!sugSuggestReplyList.get(thisPosition).zanFlag){
                        ShowUtils.showMsg(context, "点赞成功");
                        QuestionDetail.SugSuggestReplyList reply = sugSuggestReplyList.get(thisPosition);
                        reply.zanFlag=true;
                        reply.zambias++;
                        // The reply is mutated in place, so the set call only rewrites the same
                        // reference at the same index.
                        sugSuggestReplyList.set(thisPosition,reply);
                        // Example: a cached count of 4 posts "5", the cache rises to 5 and the
                        // TextView shows "5".
                        tv_zan.setText(zanbiaNum);
                    }else{
                        ShowUtils.showMsg(context, "您已经点过赞了");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailed(String exception) {

            }
        });
    }

    /**
     * 点击有用
     */
    public void youyong(String id,final String usefulNum,final int thisPosition,final TextView tv_youyong){
        // Works like dianZan for the useful counter: it posts usefulNum with the same subjId, type
        // and user id fields to a different endpoint, and on success sets youyongFlag and
        // increments usefuls once.
        RequestParams params = new RequestParams();
        params.addBodyParameter("subjId", id);//题目id
        params.addBodyParameter("usefuls", usefulNum);//点击次数
        params.addBodyParameter("type", "3");
        params.addBodyParameter("userId", SharePrefUtil.getInt(Address.USER_ID) + "");
        MyHttpUtils2.send(context,Address.HOST + "webapp/app/createSubjUsefuls",params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                try {
                    boolean flag = new JSONObject(response).getBoolean("success");
                    // As in dianZan, only the combined condition reaches the success branch; a
                    // false server result also shows the "already marked useful" message.
                    if(flag&&!sugSuggestReplyList.get(thisPosition).youyongFlag){
                        ShowUtils.showMsg(context, "点击有用成功");
                        QuestionDetail.SugSuggestReplyList reply = sugSuggestReplyList.get(thisPosition);
                        reply.youyongFlag=true;
                        reply.usefuls++;
                        sugSuggestReplyList.set(thisPosition,reply);
                        // usefulNum came from the cached count before the increment above, so text
                        // and cache agree, e.g. 2 is posted as "3" and usefuls becomes 3.
                        tv_youyong.setText(usefulNum);
                    }else{
                        ShowUtils.showMsg(context, "你已经点过有用了");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailed(String exception) {

            }
        });
    }

}
