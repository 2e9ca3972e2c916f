/*
 * Fills the score-ranking list: each row shows a rank, a display name, a score with an optional
 * crown, an avatar and a like toggle with its count. Row 0 carries the rank passed in as
 * firstRank, later rows show their position as rank, and the current user's own entry can appear
 * both at row 0 and further down. A tap on the like icon posts a like or an unlike and disables
 * the icon until the reply. On success it updates the bean in data and, through view tags set at
 * the end of each bind, the visible row. When the tapped entry is the current user's, the other
 * copy is updated the same way.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.ResponseMsgEntity;
import com.talneren.kuaixun.entity.SocreBorad;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.view.SelectableRoundedImageView;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * 积分排行榜 ListView  Item适配器
 */
public class ScoreboardAdapter extends MyBaseAdapter<SocreBorad.EntityBean.UserIntegralListBean> {

    /**
     * likeUrl adds a like and unlikeUrl removes it; each tap keeps the one it chose in its own url.
     */
    private String likeUrl = "webapp/app/createSugZambia";
    private String unlikeUrl = "webapp/app/delSugZambia";

    /**
     * Row height handed in by the caller and forced onto every bound row through
     * AbsListView.LayoutParams.
     */
    private int itemH;

    /**
     * Rank shown in row 0 instead of its position; with firstRank 37, row 0 reads "37" while row 1
     * reads "1".
     */
    private int firstRank;


    /**
     * data goes to MyBaseAdapter, whose data field the bind and click code below read and write.
     */
    public ScoreboardAdapter(Context context, List<SocreBorad.EntityBean.UserIntegralListBean> data, int itemH, int firstRank) {
        super(context, data);
        this.itemH = itemH;
        this.firstRank = firstRank;
    }

    @Override
    public int getItemResource() {
        // Each id that getItemView reads through holder must exist in this layout.
        return R.layout.item_score_board;
    }

    @Override
    public View getItemView(final int position, View convertView, final ViewGroup parent, ViewHolder holder, final Context context) {

        // Applied on each bind, so the fixed height holds whether the row is new or recycled.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemH);
        convertView.setLayoutParams(params);

        TextView tv_rank = holder.getView(R.id.tv_rank);//排名
        TextView tv_name = holder.getView(R.id.tv_name);//姓名
        TextView tv_score = holder.getView(R.id.tv_score);//积分
        final ImageView iv_crown = holder.getView(R.id.iv_crown);//皇冠
        final TextView zanNum = holder.getView(R.id.tv_zambiaNum);//点赞数
        SelectableRoundedImageView avatar = holder.getView(R.id.sriv_avatar);//头像
        final ImageView zan = holder.getView(R.id.iv_icon);//点赞控件

        // Row 0 also gets a translucent white background; the others are reset to transparent,
        // which a recycled former row 0 needs.
        if(position==0){
            tv_rank.setText(firstRank+"");//排名
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.white_transparent_20));
        }else{
            tv_rank.setText(position+"");//排名
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }

        // The name falls back from realName to userName to email; null and empty both count as
        // missing, while email is shown as is.
        if (data.get(position).getRealName()!=null&& !data.get(position).getRealName().equals("")) {
            tv_name.setText(data.get(position).getRealName());//姓名
        }else if(data.get(position).getUserName()!=null&& !data.get(position).getUserName().equals("")){
            tv_name.setText(data.get(position).getUserName());
        }else {
            tv_name.setText(data.get(position).getEmail());
        }
        tv_score.setText(data.get(position).getCurrentScore()+"");//积分

        // The thresholds are strict: a score above 500 gets icon_read_crown, above 200 up to 500
        // the yellow crown, and 200 or less hides the crown.
        if(data.get(position).getCurrentScore()>500){
            iv_crown.setVisibility(View.VISIBLE);
            iv_crown.setImageResource(R.drawable.icon_read_crown);
        }else if(data.get(position).getCurrentScore()>200){
            iv_crown.setVisibility(View.VISIBLE);
            iv_crown.setImageResource(R.drawable.icon_yellow_crown);
        }else{
            iv_crown.setVisibility(View.GONE);
        }
        zanNum.setText(String.valueOf(data.get(position).getZambiaNum()));//点赞个数


        // Avatar paths get Address.IMAGE_NET prefixed; a null or empty path passes null to
        // displayImage with the same display options.
        if(data.get(position).getUserAvatar()!=null && !data.get(position).getUserAvatar().equals("")){
            ImageLoader.getInstance().displayImage(Address.IMAGE_NET + data.get(position).getUserAvatar(), avatar, DemoApplication.getOptions());
        }else {
            ImageLoader.getInstance().displayImage(null, avatar, DemoApplication.getOptions());
        }

        // zambiaExis 1 shows zan2 and makes the next tap an unlike; any other value shows zan1 and
        // makes it a like.
        if(data.get(position).getZambiaExis()==1){
            zan.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zan2));
        }else{
            zan.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zan1));
        }
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // subjId carries the ranked user's id; type is fixed at "7" for both endpoints.
                RequestParams params=new RequestParams();
                params.addBodyParameter("userId",String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
                params.addBodyParameter("subjId",String.valueOf(data.get(position).getUserId()));
                params.addBodyParameter("type","7");
                final String url;
                // The posted count is the cached one moved by one: 12 likes with zambiaExis 1
                // sends 11 to unlikeUrl, and with 0 sends 13 to likeUrl.
                if(data.get(position).getZambiaExis()==1){
                    url=unlikeUrl;
                    params.addBodyParameter("zambias", String.valueOf(data.get(position).getZambiaNum()-1));
                }else{
                    url=likeUrl;
                    params.addBodyParameter("zambias", String.valueOf(data.get(position).getZambiaNum()+1));
                }

                // Further taps on this icon are ignored until onSuccessful or onFailed makes it
                // clickable again.
                zan.setClickable(false);

                MyHttpUtils2.send(context, Address.HOST + url, params, new MyResponse() {
                    @Override
                    public void onSuccessful(String response) {
                        zan.setClickable(true);
                        // When isSuccess is false nothing changes; the icon was already re-enabled
                        // above.
                        ResponseMsgEntity msgEntity = JsonUtil.jsonToObj(response, ResponseMsgEntity.class);
                        if(msgEntity.isSuccess()){
                            // Rows are found by the tags set at the end of getItemView; a row
                            // scrolled out of view returns null here, and shows the data when it
                            // is bound again.
                            ImageView rowZan=(ImageView)parent.findViewWithTag(position);
                            TextView rowZanNum=(TextView) parent.findViewWithTag(position+"num");
                            // url is this tap's, so a tap on another row before this reply
                            // arrives does not change which branch runs.
                            if(url.equals(likeUrl)){
                                // The local count rises by one rather than taking the posted
                                // value, which gives the same number when nothing changed
                                // meanwhile, e.g. 12 to 13.
                                data.get(position).setZambiaExis(1);
                                data.get(position).setZambiaNum(data.get(position).getZambiaNum()+1);
                                if(rowZan!=null&&rowZanNum!=null){
                                    rowZan.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zan2));
                                    rowZanNum.setText(String.valueOf(data.get(position).getZambiaNum()));
                                }

                                 // 自己的条目同时出现在首行和列表中，需同步另一处
                                 if(SharePrefUtil.getInt(Address.USER_ID)==data.get(position).getUserId()){
                                     // A tap on row 0 scans rows 1 onward for every entry with the
                                     // user's id; a tap elsewhere updates only row 0.
                                     if(position==0){
                                         // Example: the user's entry at row 4 with 3 likes is
                                         // liked from row 0; rows 0 and 4 both move to 4 likes and
                                         // zan2.
                                         for (int i=1;i<data.size();i++){
                                             if(data.get(i).getUserId()==SharePrefUtil.getInt(Address.USER_ID)){
                                                 ImageView mirrorZan=(ImageView)parent.findViewWithTag(i);
                                                 data.get(i).setZambiaExis(1);
                                                 if(mirrorZan!=null){
                                                     mirrorZan.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zan2));
                                                 }
                                                 data.get(i).setZambiaNum(data.get(i).getZambiaNum()+1);
                                                 TextView mirrorZanNum=(TextView) parent.findViewWithTag(i+"num");
                                                 if(mirrorZanNum!=null){
                                                     mirrorZanNum.setText(String.valueOf(data.get(i).getZambiaNum()));
                                                 }
                                             }
                                         }
                                     }else {
                                         // Row 0 is updated without checking its userId, so this
                                         // branch relies on row 0 holding the current user's entry
                                         // whenever the user's id appears lower in the list.
                                         ImageView mirrorZan=(ImageView)parent.findViewWithTag(0);
                                         data.get(0).setZambiaExis(1);
                                         if(mirrorZan!=null){
                                             mirrorZan.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zan2));
                                         }
                                         data.get(0).setZambiaNum(data.get(0).getZambiaNum()+1);
                                         TextView mirrorZanNum=(TextView) parent.findViewWithTag(0+"num");
                                         if(mirrorZanNum!=null){
                                             mirrorZanNum.setText(String.valueOf(data.get(0).getZambiaNum()));
                                         }
                                     }
                                 }




                            }else if(url.equals(unlikeUrl)){

                                // The unlike branch works like the like branch, with zambiaExis 0,
                                // zan1 and the count lowered by one, e.g. 13 back to 12.
                                data.get(position).setZambiaExis(0);
                                data.get(position).setZambiaNum(data.get(position).getZambiaNum()-1);
                                if(rowZan!=null&&rowZanNum!=null){
                                    rowZan.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zan1));
                                    rowZanNum.setText(String.valueOf(data.get(position).getZambiaNum()));
                                }

                                // Same syncing as for a like: row 0 updates every lower copy, and
                                // a lower copy updates row 0.
                                if(SharePrefUtil.getInt(Address.USER_ID)==data.get(position).getUserId()){
                                    if(position==0){
                                        for (int i=1;i<data.size();i++){
                                            if(data.get(i).getUserId()==SharePrefUtil.getInt(Address.USER_ID)){
                                                ImageView mirrorZan=(ImageView)parent.findViewWithTag(i);
                                                data.get(i).setZambiaExis(0);
                                                if(mirrorZan!=null){
                                                    mirrorZan.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zan1));
                                                }
                                                data.get(i).setZambiaNum(data.get(i).getZambiaNum()-1);
                                                TextView mirrorZanNum=(TextView) parent.findViewWithTag(i+"num");
                                                if(mirrorZanNum!=null){
                                                    mirrorZanNum.setText(String.valueOf(data.get(i).getZambiaNum()));
                                                }
                                            }
                                        }
                                    }else {
                                        ImageView mirrorZan=(ImageView)parent.findViewWithTag(0);
                                        data.get(0).setZambiaExis(0);
                                        if(mirrorZan!=null){
                                            mirrorZan.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zan1));
                                        }
                                        data.get(0).setZambiaNum(data.get(0).getZambiaNum()-1);
                                        TextView mirrorZanNum=(TextView) parent.findViewWithTag(0+"num");
                                        if(mirrorZanNum!=null){
                                            mirrorZanNum.setText(String.valueOf(data.get(0).getZambiaNum()));
                                        }
                                    }
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailed(String exception) {
                        // A failed request only re-enables the icon; data and the shown state stay
                        // as they were.
                        zan.setClickable(true);
                    }
                });
            }
        });
        // Tags are reassigned on every bind, so after recycling they name the row's current
        // position. The icon gets the Integer position and the count gets the String
        // position+"num"; since findViewWithTag compares with equals, the two never match each
        // other.
        zan.setTag(position);
        zanNum.setTag(position+"num");
        return convertView;
    }

    /**
     * Appends to the data list and refreshes; the appended rows show their positions as ranks,
     * e.g. 20 rows plus 10 more makes the new ones rank 20 to 29.
     */
    public void addData(List<SocreBorad.EntityBean.UserIntegralListBean> data){
        this.data.addAll(data);
        this.notifyDataSetChanged();
    }
}
