/*
 * Renders a grid of member avatars for either a group or a discussion; for a discussion it adds an
 * invite cell after the members and, for the creator only, a delete-toggle cell after that.
 * Members arrive through a constructor or replaceAllData, which also sets isCreator and
 * discussionName. getCount adds the action cells based on isGroup and isCreator, and getItemView
 * chooses each cell's kind by comparing its position with data.size() and getCount(). The shared
 * isDelete flag is switched on and off by the delete cell and cleared by any member or invite
 * click. While it is set, every member except the logged-in user shows a delete icon; tapping that
 * icon removes the member through RongIM, then reports it to the server and drops it from the
 * list.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.activity.DiscussionDetailActivity;
import com.talneren.kuaixun.activity.FriendDetailActivity;
import com.talneren.kuaixun.activity.SelectFriendsActivity;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.UserInfoEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.view.SelectableRoundedImageView;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.display.FadeInBitmapDisplayer;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;

public class MemberGridViewAdapter extends MyBaseAdapter<UserInfoEntity.EntityBean> {
    //是否是群组
    private boolean isGroup;
    //当前登录人的ID
    private int mUserId = SharePrefUtil.getInt(Address.USER_ID);
    //讨论组ID
    private String discussionId;
    //是否是创建者
    private boolean isCreator;
    /**
     * Delete mode: while true, the other members' cells show a delete icon on the next redraw.
     */
    private boolean isDelete;
    /**
     * Set only by replaceAllData and passed on to the invite screen.
     */
    private String discussionName;

    //为讨论组头像添加构造
    public MemberGridViewAdapter(Context context, List<UserInfoEntity.EntityBean> data, String discussionId) {
        // This constructor leaves isGroup false, so getCount adds the action cells.
        super(context, data);
        this.discussionId = discussionId;
    }

    //为群成员头像添加构造
    public MemberGridViewAdapter(Context context, List<UserInfoEntity.EntityBean> data, boolean isGroup) {
        // This constructor leaves discussionId null, which matters only to the discussion-only
        // delete and invite paths.
        super(context, data);
        this.isGroup = isGroup;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_member;
    }

    //讨论组末尾追加"邀请"项，创建者再追加"删除"项；群组不追加
    @Override
    public int getCount() {
        // An empty member list gives zero cells, so the invite and delete cells are not shown
        // either.
        if (data == null || data.size() == 0) {
            return 0;
        }
        if (isGroup) {
            return data.size();
        }
        // With 5 members, a creator gets 7 cells (0–4 members, 5 invite, 6 delete) and anyone else
        // gets 6 (5 is invite).
        return isCreator ? data.size() + 2 : data.size() + 1;
    }

    @Override
    public View getItemView(final int position, View convertView, final ViewGroup parent, final ViewHolder holder, final Context context) {
        if (data != null) {

            SelectableRoundedImageView imageView = holder.getView(R.id.sriv_portrait);
            final TextView tvName = holder.getView(R.id.tv_name);
            final ImageView deleteIcon = holder.getView(R.id.iv_delete);
            // Positions below data.size() are member cells; higher positions are the trailing
            // action cells handled in the else branch.
            if (position < data.size()) {
                if (!TextUtils.isEmpty(data.get(position).getAvatar())) {
                    ImageLoader.getInstance().displayImage(Address.IMAGE_NET + data.get(position).getAvatar(), imageView, DemoApplication.getOptions());
                }
                // The display name falls back to the username when the real name is empty; the
                // click handler repeats this rule for the profile extra.
                if (TextUtils.isEmpty(data.get(position).getRealname())) {
                    tvName.setText(data.get(position).getUsername());
                } else {
                    tvName.setText(data.get(position).getRealname());
                }


                //给群组item加点击事件
                convertView.setOnClickListener(new View.OnClickListener() {     //添加进入个人资料页面的点击事件
                    @Override
                    public void onClick(View v) {
                        // Opening a profile leaves delete mode, so the grid is back to normal when
                        // the user returns.
                        isDelete = false;
                        Intent intent = new Intent(context, FriendDetailActivity.class);
                        intent.putExtra("portrait", Address.IMAGE_NET + data.get(position).getAvatar());
                        if(TextUtils.isEmpty(data.get(position).getRealname())){
                            intent.putExtra("realname", data.get(position).getUsername());
                        }else{
                            intent.putExtra("realname", data.get(position).getRealname());
                        }
                        intent.putExtra("username", data.get(position).getUsername());
                        intent.putExtra("departName", data.get(position).getDepartName());
                        intent.putExtra("userId", String.valueOf(data.get(position).getUserId()));
                        context.startActivity(intent);
                    }
                });

                //群成员删除
                if (isDelete) {
                    // The logged-in user cannot remove themselves, so their own cell never shows
                    // the icon.
                    if (data.get(position).getUserId() == mUserId) {
                        deleteIcon.setVisibility(View.GONE);
                    } else {
                        deleteIcon.setVisibility(View.VISIBLE);
                        deleteIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The member is read at click time and captured, so the success
                                // callback removes that exact object.
                                final UserInfoEntity.EntityBean member = data.get(position);
                                RongIM.getInstance().removeMemberFromDiscussion(discussionId, String.valueOf(member.getUserId()), new RongIMClient.OperationCallback() {
                                    @Override
                                    public void onSuccess() {

                                        // The server is told of the removal only after RongIM
                                        // reports success; a RongIM failure only shows the error
                                        // code.
                                        deldiscussgroupuser(member.getUserId());
                                        ShowUtils.showMsg(context,"删除成功");
                                        // The member tapped is removed, wherever an earlier removal
                                        // has moved it in the list.
                                        data.remove(member);
                                        // Redrawing recomputes getCount, so the invite and delete
                                        // cells move up by one position.
                                        notifyDataSetChanged();

                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        ShowUtils.showMsg(context, "删除失败，errorCode:" + errorCode);
                                    }
                                });
                            }
                        });
                    }
                } else {
                    // Hidden explicitly because a recycled view may still show the icon from
                    // delete mode.
                    deleteIcon.setVisibility(View.GONE);
                }
            } else {
                // Only the creator has a delete cell, and it is always last; with 5 members that
                // is position 6.
                if (isCreator && position == getCount() - 1) { //判断删除动作的图片

                    // A recycled member view may arrive with its delete icon visible, so it is
                    // hidden here.
                    if (deleteIcon.getVisibility() == View.VISIBLE) {
                        deleteIcon.setVisibility(View.GONE);
                    }

                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.btn_deleteperson)
                            .displayer(new FadeInBitmapDisplayer(300))
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .build();
                    // Passing a null URI makes the loader show the showImageForEmptyUri drawable,
                    // which is how a local resource is displayed here.
                    ImageLoader.getInstance().displayImage(null, imageView, options);

                    tvName.setText("删除");

                    convertView.setOnClickListener(new View.OnClickListener() {     //切换删除模式
                        @Override
                        public void onClick(View v) {
                            // Flips delete mode; the full redraw then shows or hides the icons on
                            // every member cell.
                            if (isDelete) {
                                isDelete = false;
                            } else {
                                isDelete = true;
                            }
                            notifyDataSetChanged();
                        }
                    });


                } else if ((isCreator && position == getCount() - 2) || (!isCreator && position == getCount() - 1 && !isGroup)) {

                    if (deleteIcon.getVisibility() == View.VISIBLE) {
                        deleteIcon.setVisibility(View.GONE);
                    }
                    //由于需要装载本地图片，所以这里用UIL框架更方便，因为UIL内部做了对本地图片展示的处理，其中很简单的就实现该用法
                    //显示的内容：resDrawable表示图片在drawable中的资源id
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.btn_addperson)//uri为空时显示该图片资源
                            .displayer(new FadeInBitmapDisplayer(300))//300ms时间渐现效果
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .build();

                    ImageLoader.getInstance().displayImage(null, imageView, options);

                    tvName.setText("邀请");

                    convertView.setOnClickListener(new View.OnClickListener() {     //进入邀请好友页面
                        @Override
                        public void onClick(View v) {
                            isDelete = false;
                            Intent intent = new Intent(context, SelectFriendsActivity.class);
                            intent.putExtra("flag", SelectFriendsActivity.ADD_MEMBER);
                            intent.putExtra("discussionId", discussionId);
                            intent.putExtra("discussionName", discussionName);
                            ((DiscussionDetailActivity) context).startActivityForResult(intent, DiscussionDetailActivity.REQUEST_INVITE);

                        }
                    });


                }
            }
        }
        return convertView;
    }

    /**
     * 更新所有数据
     *
     * @param data 成员列表
     */
    public void replaceAllData(List<UserInfoEntity.EntityBean> data, boolean isCreator, String discussionName) {
        // The adapter's own list is cleared and refilled rather than replaced, then isCreator and
        // discussionName are updated before the redraw.
        this.data.clear();
        this.data.addAll(data);
        this.isCreator = isCreator;
        this.discussionName = discussionName;
        notifyDataSetChanged();
    }

    // 删除讨论组成员
    private void deldiscussgroupuser(int userId) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("discussGroupId", discussionId);
        params.addBodyParameter("userId", String.valueOf(userId));
        MyHttpUtils2.send(context, Address.HOST + "/webapp/rongcloud/deldiscussgroupuser", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {

            }

            @Override
            public void onFailed(String exception) {
                ShowUtils.showMsg(context, exception);
            }
        });

    }

}
