/*
 * Binds one task cell of a task-card grid: a shortened name, the pass sort number and one display
 * state. The state is chosen in this order: not authorised, locked, study progress (exemption -1
 * or 2), then an exemption label. Each of these branches sets the visibility of both status and
 * studyStatus, so a recycled cell never keeps the other layout. In the progress state, passTypes
 * decide which of the learned, practiced and tested labels appear. taskStage then decides which of
 * those turn white, whether the pass image shows, or whether the cell switches to the expired
 * label. setWhite reads the colour in the way the running API level allows.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.TaskCardEntity;

import java.util.List;

public class TaskCardGridViewAapter extends MyBaseAdapter<TaskCardEntity.EntityBean.StudyTaskCategorysBean.TaskGroupPassListBean> {
    public TaskCardGridViewAapter(Context context, List<TaskCardEntity.EntityBean.StudyTaskCategorysBean.TaskGroupPassListBean> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_task_card;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, ViewHolder holder, Context context) {
        TextView name = holder.getView(R.id.tv_task_name);
        TextView learned = holder.getView(R.id.tv_learned);
        TextView practiced = holder.getView(R.id.tv_practiced);
        TextView tested = holder.getView(R.id.tv_tested);
        TextView status = holder.getView(R.id.tv_task_status);
        TextView passSort = holder.getView(R.id.tv_task_card_pass_sort);
        ImageView lockImage = holder.getView(R.id.iv_task_card_lock);
        ImageView passImage = holder.getView(R.id.iv_pass);
        LinearLayout studyStatus = holder.getView(R.id.ll_study_status);
        // Names over 8 characters are cut to the first 8 plus "...", so a 10-character name
        // becomes 11 characters. Names of 8 or fewer are shown whole.
        if (data.get(position).getTaskName().length() > 8) {
            name.setText(data.get(position).getTaskName().substring(0, 8) + "...");
        } else {
            name.setText(data.get(position).getTaskName());

        }
        // Hidden up front because only task stage 1 turns the pass image back on.
        passImage.setVisibility(View.GONE);
        // Authorisation is checked before the lock flag. An unauthorised cell shows the lock and
        // the not-started label even if it is also locked.
        if (data.get(position).getIsAuthVisit() == 0) {
            lockImage.setVisibility(View.VISIBLE);
            passSort.setText(String.valueOf(data.get(position).getPassSort()));
            lockImage.setImageResource(R.drawable.lock);
            status.setVisibility(View.VISIBLE);
            studyStatus.setVisibility(View.GONE);
            status.setText("未开始");

        } else {
            // Any non-zero isLock counts as locked.
            if (data.get(position).getIsLock() != 0) {
                lockImage.setVisibility(View.VISIBLE);
                passSort.setText(String.valueOf(data.get(position).getPassSort()));
                lockImage.setImageResource(R.drawable.lock);
                status.setVisibility(View.VISIBLE);
                studyStatus.setVisibility(View.GONE);
                status.setText("未解锁");

            } else {
                lockImage.setVisibility(View.GONE);
                passSort.setText(String.valueOf(data.get(position).getPassSort()));
                // Exemption -1 and 2 lead to the progress view. Values 0 and 1 get an exemption
                // label in the else branch.
                if (data.get(position).getExemption() == -1 || data.get(position).getExemption() == 2) {
                    status.setVisibility(View.GONE);
                    studyStatus.setVisibility(View.VISIBLE);
                    // Pass types 10, 11 and 12 turn on the learned, practiced and tested labels;
                    // a recycled cell first drops the labels and colours of its earlier pass.
                    learned.setVisibility(View.GONE);
                    practiced.setVisibility(View.GONE);
                    tested.setVisibility(View.GONE);
                    learned.setTextColor(context.getResources().getColor(R.color.gray3));
                    practiced.setTextColor(context.getResources().getColor(R.color.gray3));
                    tested.setTextColor(context.getResources().getColor(R.color.gray3));
                    // Only codes 10, 11 and 12 matter; other pass types are skipped.
                    for (Integer passType : data.get(position).getPassTypes()) {
                        switch (passType) {
                            case 10:
                                learned.setVisibility(View.VISIBLE);
                                break;
                            case 11:
                                practiced.setVisibility(View.VISIBLE);
                                break;
                            case 12:
                                tested.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }

                    }
                    // Stage 1 whitens every visible label and shows the pass image, and stage 2
                    // swaps in the expired label. Stages 10, 11 and 12 whiten the labels up to
                    // that step. For example, passTypes [10, 12] with stage 12 leave practiced
                    // hidden, then whiten learned and tested.
                    switch (data.get(position).getTaskStage()) {
                        case 1:
                            passImage.setVisibility(View.VISIBLE);
                            status.setVisibility(View.GONE);
                            studyStatus.setVisibility(View.VISIBLE);
                            if (learned.getVisibility() == View.VISIBLE) {
                                setWhite(learned);
                            }
                            if (practiced.getVisibility() == View.VISIBLE) {
                                setWhite(practiced);
                            }
                            if (tested.getVisibility() == View.VISIBLE) {
                                setWhite(tested);
                            }
                            break;
                        case 2:
                            status.setVisibility(View.VISIBLE);
                            studyStatus.setVisibility(View.GONE);
                            status.setText("已过期");
                            break;
                        case 10:
                            // learned is whitened without a visibility check; a hidden label stays
                            // hidden and only its colour changes.
                            setWhite(learned);
                            break;
                        case 11:
                            if (learned.getVisibility() == View.VISIBLE) {
                                setWhite(learned);
                            }
                            // practiced is whitened whether or not it is visible.
                            setWhite(practiced);
                            break;


                        // The nested checks whiten whichever of learned and practiced are visible,
                        // before tested is whitened.
                        case 12:
                            if (learned.getVisibility() == View.VISIBLE) {
                                if (practiced.getVisibility() == View.VISIBLE) {
                                    setWhite(learned);
                                    setWhite(practiced);
                                } else {
                                    setWhite(learned);
                                }
                            } else {
                                if (practiced.getVisibility() == View.VISIBLE) {
                                    setWhite(practiced);

                                }
                            }
                            setWhite(tested);
                            break;


                    }
                } else {
                    status.setVisibility(View.VISIBLE);
                    studyStatus.setVisibility(View.GONE);
                    // Value 0 shows the under-review label and 1 the passed label; the status view
                    // is shown either way.
                    switch (data.get(position).getExemption()) {
                        case 0:
                            status.setText("免修审核中");
                            break;
                        case 1:
                            status.setText("免修通过");
                            break;

                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Sets the text to the white colour resource. API 23 (M) and later use Context.getColor; older
     * levels use Resources.getColor, since Context.getColor does not exist there.
     */
    private void setWhite(TextView textView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(context.getColor(R.color.white));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.white));
        }
    }
}
