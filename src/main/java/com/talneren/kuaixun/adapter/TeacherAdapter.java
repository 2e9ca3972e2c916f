/*
 * Shows the teacher list with a plain BaseAdapter and a ViewHolder cached in each row's tag. Each
 * bind fills the texts, loads the picture, picks the icon from zambiaExis and attaches a click
 * listener. The listener sends a request through MyHttpUtils2 and disables the view until the
 * callback arrives. On success the callback updates the teacher model first. It then updates the
 * on-screen row, found through the position stored as the tv_good tag, if that row is still
 * visible.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.ResponseMsgEntity;
import com.talneren.kuaixun.entity.TeacherListEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;

import java.util.List;

/**
 * Teacher list with a like toggle; each click posts to likeUrl to add a like or to unlikeUrl to
 * remove one, and updates the local count only if the server reports success.
 */
public class TeacherAdapter extends BaseAdapter {

    /**
     * context inflates layouts, loads drawables and is passed to MyHttpUtils2; teachers is the
     * backing list, and the click callbacks change its items in place.
     */
    private Context context;
    private List<TeacherListEntity.EntityBean.TeacherListBean> teachers;
    private BitmapUtils bitmapUtils;
    /**
     * Both paths are relative and are appended to Address.HOST when sent.
     */
    private String likeUrl = "webapp/app/createSugZambia";
    private String unlikeUrl = "webapp/app/delSugZambia";
    public TeacherAdapter(Context context, List<TeacherListEntity.EntityBean.TeacherListBean> teachers) {
        this.context = context;
        this.teachers = teachers;
        // One BitmapUtils is shared by all rows of this adapter.
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        // teachers must be non-null; the count, items and callbacks all read it directly.
        return teachers.size();
    }

    @Override
    public Object getItem(int position) {
        return teachers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it does not follow a teacher if the list order
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        // Inflates and looks up views only for a new row; a recycled row gets its holder back from
        // the tag.
        if (convertView == null) {

            holder = new ViewHolder();
            // The parent is passed for layout params, and attachToRoot false leaves adding the row
            // to the list itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher, parent, false);


            holder.iv_teacher = (ImageView) convertView.findViewById(R.id.iv_teacher);
            holder.tv_teacher_name = (TextView) convertView.findViewById(R.id.tv_teacher_name);
            holder.tv_teacher_level = (TextView) convertView.findViewById(R.id.tv_teacher_level);
            holder.tv_teacher_info = (TextView) convertView.findViewById(R.id.tv_teacher_info);
            holder.tv_good = (TextView) convertView.findViewById(R.id.tv_good);

            holder.tv_teacher_course_num = (TextView) convertView.findViewById(R.id.tv_teacher_course_num);
            holder.tv_teacher_sumSorce = (TextView) convertView.findViewById(R.id.tv_teacher_sumSorce);
            holder.tv_teacher_avgSorce = (TextView) convertView.findViewById(R.id.tv_teacher_avgSorce);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bitmapUtils.display(holder.iv_teacher, Address.IMAGE_NET + teachers.get(position).getPicPath());

        holder.tv_teacher_name.setText(teachers.get(position).getName());
        holder.tv_teacher_level.setText(teachers.get(position).getIsStarName());
        holder.tv_teacher_info.setText(teachers.get(position).getCareer());
        // Concatenating with "" turns the numeric values into strings for setText.
        holder.tv_teacher_course_num.setText("" + teachers.get(position).getCourseCount());
        holder.tv_teacher_sumSorce.setText("" + teachers.get(position).getSumscore());
        holder.tv_teacher_avgSorce.setText("" + teachers.get(position).getAvgscore());
        holder.tv_good.setText(String.valueOf(teachers.get(position).getZambias()));
        // New drawables are loaded on each bind. setCompoundDrawables draws only within bounds it
        // is given, so each icon gets bounds from its minimum size.
        final Drawable unlikedIcon = ContextCompat.getDrawable(context, R.drawable.zan1);
        final Drawable likedIcon = ContextCompat.getDrawable(context, R.drawable.zan2);
        unlikedIcon.setBounds(0, 0, unlikedIcon.getMinimumWidth(), unlikedIcon.getMinimumHeight());
        likedIcon.setBounds(0, 0, likedIcon.getMinimumWidth(), likedIcon.getMinimumHeight());
        // zambiaExis 0 shows the unliked icon, and any other value the liked one.
        if (teachers.get(position).getZambiaExis() == 0) {
            holder.tv_good.setCompoundDrawables(unlikedIcon, null, null, null);
        } else {
            holder.tv_good.setCompoundDrawables(likedIcon, null, null, null);
        }
        // findViewWithTag in the callback relies on this tag. Rebinding a recycled row overwrites
        // it, so an old position no longer matches that view.
        holder.tv_good.setTag(position);
        // The callbacks re-enable this holder's tv_good, which may by then show another position
        // if the row was recycled.
        final ViewHolder holderRef = holder;
        holder.tv_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                // userId comes from SharePrefUtil under Address.USER_ID, subjId is the teacher id,
                // and type is the fixed string "9".
                params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
                params.addBodyParameter("subjId", String.valueOf(teachers.get(position).getId()));
                params.addBodyParameter("type", "9");
                // The request carries the count expected after the toggle, for example 5 becomes 6
                // on a like or 4 on an unlike. Each click keeps its own url for its callback.
                final String url;
                // zambiaExis 1 sends the unlike request; any other value, including 0, sends a
                // like.
                if (teachers.get(position).getZambiaExis() == 1) {
                    url = unlikeUrl;
                    params.addBodyParameter("zambias", String.valueOf(teachers.get(position).getZambias() - 1));
                } else {
                    url = likeUrl;
                    params.addBodyParameter("zambias", String.valueOf(teachers.get(position).getZambias() + 1));
                }
                // Disabled until onSuccessful or onFailed runs, so one row cannot start a second
                // request before the first answers.
                holderRef.tv_good.setClickable(false);
                MyHttpUtils2.send(context, Address.HOST + url, params, new MyResponse() {
                    @Override
                    public void onSuccessful(String response) {
                        holderRef.tv_good.setClickable(true);
                        // The response JSON is parsed into ResponseMsgEntity; the model changes
                        // only when isSuccess is true.
                        ResponseMsgEntity msgEntity = JsonUtil.jsonToObj(response, ResponseMsgEntity.class);
                        if (msgEntity.isSuccess()) {
                            // If the row has scrolled out of view, zan is null and only the data
                            // changes; the row shows it when it is bound again.
                            TextView zan = (TextView) parent.findViewWithTag(position);

                            // The url captured at click time picks the branch, so the callback
                            // matches the request that was sent.
                            if (url.equals(likeUrl)) {
                                teachers.get(position).setZambiaExis(1);
                                // The local count goes up by one, matching the value sent, for
                                // example 5 to 6.
                                teachers.get(position).setZambias(teachers.get(position).getZambias() + 1);
                                if (zan != null) {
                                    zan.setCompoundDrawables(likedIcon, null, null, null);
                                    zan.setText(String.valueOf(teachers.get(position).getZambias()));
                                }
                            } else if (url.equals(unlikeUrl)) {
                                teachers.get(position).setZambiaExis(0);
                                teachers.get(position).setZambias(teachers.get(position).getZambias() - 1);
                                if (zan != null) {
                                    zan.setCompoundDrawables(unlikedIcon, null, null, null);
                                    zan.setText(String.valueOf(teachers.get(position).getZambias()));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(String exception) {
                        // On failure only clickability is restored; the model and icon keep their
                        // state from before the click.
                        holderRef.tv_good.setClickable(true);
                    }
                });


            }
        });


        return convertView;
    }

    /**
     * Caches the row's views so getView avoids findViewById on recycled rows.
     */
    class ViewHolder {
        ImageView iv_teacher;
        TextView tv_teacher_name;
        TextView tv_teacher_level;
        TextView tv_teacher_info;
        TextView tv_teacher_course_num;
        TextView tv_teacher_sumSorce;
        TextView tv_teacher_avgSorce;
        TextView tv_good;

    }
}
