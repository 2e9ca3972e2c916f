/*
 * Binds each scoreboard entry to a fixed-height row that shows its rank, display name, score,
 * avatar and like count, and lets the user like or unlike that entry. A tap on the thumb icon
 * picks the endpoint and the new count from the entry's current like state, then disables the icon
 * while the POST is in flight. On success, the response handler flips that state in the shared
 * data list. It then redraws the row only if the row is still on screen, finding the row's views
 * through the position tags set at the end of getItemView. addData appends a further page to the
 * same list.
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
import com.talneren.kuaixun.entity.ScoreBoardTaskEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.view.SelectableRoundedImageView;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class ScoreboardTaskAdapter extends MyBaseAdapter<ScoreBoardTaskEntity.EntityBean.TaskIntegralListEntity> {

    /**
     * Each like tap keeps the endpoint it chose in its own url, which its response handler compares
     * against likeUrl and unlikeUrl to decide which way to update the row.
     */
    private String likeUrl = "webapp/app/createSugZambia";
    private String unlikeUrl = "webapp/app/delSugZambia";
    /**
     * Row height applied to every row as AbsListView layout params, overriding the height in
     * item_score_board.
     */
    private int itemH;

    public ScoreboardTaskAdapter(Context context, List<ScoreBoardTaskEntity.EntityBean.TaskIntegralListEntity> data,int itemHeight) {
        super(context, data);
        itemH = itemHeight;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_score_board;
    }

    @Override
    public View getItemView(final int position, View convertView, final ViewGroup parent, ViewHolder holder, final Context context) {
        // Params are replaced on every bind, so recycled and new rows alike get itemH height and
        // match the list's width.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemH);
        convertView.setLayoutParams(params);
        TextView tv_rank = holder.getView(R.id.tv_rank);
        final TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_score = holder.getView(R.id.tv_score);
        ImageView iv_crown = holder.getView(R.id.iv_crown);
        final TextView zanNum = holder.getView(R.id.tv_zambiaNum);
        SelectableRoundedImageView avatar = holder.getView(R.id.sriv_avatar);
        final ImageView zan = holder.getView(R.id.iv_icon);
        // A null or empty real name falls back to the email.
        if(data.get(position).getRealName() != null && !data.get(position).getRealName().equals("")){
            tv_name.setText(data.get(position).getRealName());
        }else {
            tv_name.setText(data.get(position).getEmail());
        }
        // Rank comes only from list order: position 0 shows "1" and is the only row with the crown
        // visible; position 4 shows "5".
        tv_rank.setText((position+1)+"");
        if(position == 0){
            iv_crown.setVisibility(View.VISIBLE);
        }else {
            iv_crown.setVisibility(View.GONE);
        }
        tv_score.setText(data.get(position).getCurrentScore()+"");
        zanNum.setText(String.valueOf(data.get(position).getZanNum()));

        // A null or empty avatar path still goes through the loader (with a null URI) rather than
        // skipping it, so a recycled row's old avatar is handled by the loader's empty-URI display
        // options.
        if (data.get(position).getUserAvatar() != null && !data.get(position).getUserAvatar().equals("")) {
            ImageLoader.getInstance().displayImage(Address.IMAGE_NET + data.get(position).getUserAvatar(), avatar, DemoApplication.getOptions());
        } else {
            ImageLoader.getInstance().displayImage(null, avatar, DemoApplication.getOptions());
        }
        // A ZambiaExis of 1 means the current user has already liked this entry; any other value
        // shows the unliked icon.
        if(data.get(position).getZambiaExis() == 1) {
            zan.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.zan2));
        }else {
            zan.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.zan1));
        }
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The body carries the user id from preferences, the entry's id as subjId, and a
                // fixed type of "11".
                RequestParams requestParams = new RequestParams();
                requestParams.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
                requestParams.addBodyParameter("subjId", String.valueOf(data.get(position).getId()));
                requestParams.addBodyParameter("type", "11");
                final String url;
                // The request sends the count as it would be after the toggle. With 5 likes, an
                // already-liked entry sends unlikeUrl and zambias 4, and an unliked one sends
                // likeUrl and 6. The local count changes only once the server reports success.
                if(data.get(position).getZambiaExis() == 1) {
                    url = unlikeUrl;
                    requestParams.addBodyParameter("zambias", String.valueOf(data.get(position).getZanNum() - 1));
                }else {
                    url = likeUrl;
                    requestParams.addBodyParameter("zambias", String.valueOf(data.get(position).getZanNum() + 1));
                }
                // Further taps on this icon are ignored until either the success or the failure
                // handler runs and re-enables it.
                zan.setClickable(false);
                MyHttpUtils2.send(context, Address.HOST + url, requestParams, new MyResponse() {
                    @Override
                    public void onSuccessful(String response) {
                        zan.setClickable(true);
                        ResponseMsgEntity msgEntity = JsonUtil.jsonToObj(response,ResponseMsgEntity.class);
                        if(msgEntity.isSuccess()) {
                            // Looks up the icon and the count by the position tags set on the views
                            // below; a row scrolled out of view has neither, and shows the data
                            // when it is bound again.
                            ImageView rowZan = (ImageView) parent.findViewWithTag(position);
                            TextView rowZanNum = (TextView) parent.findViewWithTag(position+"num");
                            // On a like, the state is set to 1 and the count is raised locally
                            // (for example, 5 becomes 6); on an unlike, the state goes to 0 and
                            // the count drops by one. The same icons as in the initial bind are
                            // shown.
                            if(url.equals(likeUrl)) {
                                data.get(position).setZambiaExis(1);
                                data.get(position).setZanNum(data.get(position).getZanNum() + 1);
                                if(rowZan != null && rowZanNum != null) {
                                    rowZan.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zan2));
                                    rowZanNum.setText(String.valueOf(data.get(position).getZanNum()));
                                }
                            }else if(url.equals(unlikeUrl)) {
                                data.get(position).setZambiaExis(0);
                                data.get(position).setZanNum(data.get(position).getZanNum() - 1);
                                if(rowZan != null && rowZanNum != null) {
                                    rowZan.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zan1));
                                    rowZanNum.setText(String.valueOf(data.get(position).getZanNum()));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(String exception) {
                        // A failure only re-enables the icon; the data and the displayed count
                        // stay unchanged.
                        zan.setClickable(true);
                    }
                });
            }
        });
        // These tags are read back by findViewWithTag in the response handler. The count's tag
        // gets a "num" suffix so the two views of one row differ (Integer 3 versus String "3num").
        // A recycled view has its tags overwritten with the new position, so a late response for a
        // row scrolled away finds nothing.
        zan.setTag(position);
        zanNum.setTag(position+"num");
        return convertView;
    }

    /**
     * Appends to the list the adapter binds from and refreshes the views; the ranks of new rows
     * continue from the old size.
     */
    public void addData(List<ScoreBoardTaskEntity.EntityBean.TaskIntegralListEntity> moreData){
        data.addAll(moreData);
        notifyDataSetChanged();
    }
}
