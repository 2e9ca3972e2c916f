/*
 * Lists discussion groups with a default portrait; the three-argument constructor adds a checkbox
 * to each row for choosing groups. The checked state is kept per position in isChecked, which
 * replaceAll rebuilds. Each tick adds or removes the group's id in the caller's ids list.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.DiscussionListEntity;
import com.talneren.kuaixun.view.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class DiscussionListAdapter extends MyBaseAdapter<DiscussionListEntity.EntityBean> {

    private static final String TAG = "DiscussionListAdapter";
    /**
     * Created only in replaceAll, so when ids is set, replaceAll must run before any row is bound.
     * Its size matches the list last passed to replaceAll.
     */
    private List<Boolean> isChecked;
    /**
     * A list owned by the caller that collects the chosen group ids. When it is null, selection is
     * off and the checkbox visibility is left untouched.
     */
    private List<String> ids;

    public DiscussionListAdapter(Context context, List<DiscussionListEntity.EntityBean> data) {
        super(context, data);
    }

    public DiscussionListAdapter(Context context, List<DiscussionListEntity.EntityBean> data, List<String> ids) {
        super(context, data);
        this.ids = ids;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_discussion_list;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent, final MyBaseAdapter<DiscussionListEntity.EntityBean>.ViewHolder holder, Context context) {
        TextView name = holder.getView(R.id.tv_group_list_name);
        SelectableRoundedImageView imageView = holder.getView(R.id.sriv_group_list_portrait);

        name.setText(data.get(position).getDiscussGroupName());
        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.rc_default_discussion_portrait));
        final CheckBox checkBox = holder.getView(R.id.cb_discussion);

        if (ids != null) {
            checkBox.setVisibility(View.VISIBLE);
            // The box is set from isChecked rather than left as recycled, so a reused row shows
            // the state of its own position.
            if (isChecked.get(position)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBox.isChecked()) {
                        // Ticking appends the group id and unticking removes its first occurrence,
                        // keeping ids in step with the per-position flags.
                        isChecked.set(position, true);
                        ids.add(data.get(position).getDiscussGroupId());
                    } else {
                        isChecked.set(position, false);
                        ids.remove(data.get(position).getDiscussGroupId());
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public void replaceAll(List<DiscussionListEntity.EntityBean> elem) {
        super.replaceAll(elem);
        //填充未被选中的checkbox
        isChecked = new ArrayList<>();
        for (int i = 0; i < elem.size(); i++) {
            isChecked.add(false);
        }
    }
}
