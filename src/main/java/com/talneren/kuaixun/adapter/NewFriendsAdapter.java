/*
 * Lists pending friend requests with an avatar, a username and a status label whose look and click
 * behavior depend on each entry's status. Accepting posts to the dealfriend endpoint with the
 * logged-in user as fromUserId and type 1, showing a progress dialog the user cannot cancel. On
 * success, accept changes both the label and the entity's status to 2, so later rebinds keep
 * showing the added state.
 */
package com.talneren.kuaixun.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.ResponseMsgEntity;
import com.talneren.kuaixun.entity.WaitDealFriendListEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.HttpManager;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.view.SelectableRoundedImageView;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * List of pending friend requests. Status 1 shows an "accept" button and status 2 shows "added".
 * Other values show neither.
 */
public class NewFriendsAdapter extends MyBaseAdapter<WaitDealFriendListEntity.EntityBean> {

    /**
     * One dialog per adapter; it cannot be cancelled, so the user waits for the response or the
     * failure.
     */
    private ProgressDialog progressDialog;
    public NewFriendsAdapter(Context context, List<WaitDealFriendListEntity.EntityBean> friendLists) {
        super(context, friendLists);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_new_friends;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent, ViewHolder holder, final Context context) {
        if (data != null) {
            SelectableRoundedImageView imageView = holder.getView(R.id.sriv_new_friends_portrait);
            TextView userName = holder.getView(R.id.tv_new_friends_name);
            final TextView status = holder.getView(R.id.tv_new_friends_request_status);

            // The avatar URL is always built from IMAGE_NET plus the entity's avatar path.
            ImageLoader.getInstance().displayImage(Address.IMAGE_NET + data.get(position).getAvatar(), imageView, DemoApplication.getOptions());
            userName.setText(data.get(position).getUsername());
            switch (data.get(position).getStatus()){
                case 1:
                    status.setText("接受");
                    status.setBackgroundResource(R.drawable.shape_btn_orange2);
                    status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The clicked row's user id, position and label view are passed on so
                            // that success can update that row in place.
                            accept(data.get(position).getUserId(), position, status);
                        }
                    });
                    break;
                case 2: //已经添加的状态
                    // An added entry gets a plain, non-clickable label.
                    status.setBackground(null);
                    status.setClickable(false);
                    status.setText("已添加");
                    break;
                default:
                    // Neither accept nor added: a recycled row's text, background and accept are cleared.
                    status.setText("");
                    status.setBackground(null);
                    status.setOnClickListener(null);
                    break;
            }
        }
        return convertView;
    }


    private void accept(int toUserId, final int position, final TextView status){
        // Without a network connection only a message is shown and no request is sent.
        if(!HttpManager.isNetworkAvailable(context)){
            ShowUtils.showMsg(context,"请检测网络状态");
        }else {
            Constant.showProgressDialog(progressDialog);
            RequestParams params = new RequestParams();
            params.addBodyParameter("fromUserId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
            params.addBodyParameter("toUserId", String.valueOf(toUserId));
            params.addBodyParameter("message", "");
            params.addBodyParameter("type", "1");

            MyHttpUtils2.send(context, Address.HOST + "webapp/rongcloud/dealfriend", params, new MyResponse() {
                @Override
                public void onSuccessful(String response) {
                    // The dialog is closed first on both success and failure, before the response
                    // is handled.
                    Constant.exitProgressDialog(progressDialog);
                    ResponseMsgEntity responseMsgEntity = JsonUtil.getJsonData(response, ResponseMsgEntity.class);
                    if(responseMsgEntity.isSuccess()){
                        //修改数据和界面
                        status.setClickable(false);
                        status.setBackground(null);
                        status.setText("已添加");
                        // Storing 2 makes later binds of this row take the added branch rather
                        // than showing accept again.
                        data.get(position).setStatus(2);
                    }else {
                        // A failed response leaves the row unchanged so the user can tap accept
                        // again.
                        ShowUtils.showMsg(context, responseMsgEntity.getMessage());
                    }

                }

                @Override
                public void onFailed(String exception) {
                    Constant.exitProgressDialog(progressDialog);
                    ShowUtils.showMsg(context, exception);
                }
            });
        }
    }
}
