/*
 * Binds one exam-paper row of a task card and sets its name, button label, score visibility and
 * click action. The adapter-wide exemption flag wins first, then the overdue flag. Only after
 * those does each paper's pass and exam status decide the row. Every click ends in one of two
 * ways: ShowUtils shows a message, or ExamBeginActivity starts with a mode and the paper id.
 * replaceAll swaps both the list and the flags, so the next redraw rebinds every row against the
 * new state.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.activity.ExamBeginActivity;
import com.talneren.kuaixun.entity.TaskCardDetailEntity;
import com.talneren.kuaixun.utils.ShowUtils;

import java.util.List;

public class TaskCardExamAdapter extends MyBaseAdapter<TaskCardDetailEntity.EntityBean.PaperListsBean> {
    /**
     * Both flags apply to every row and override each paper's own status; the constructor sets
     * them and replaceAll can change them.
     */
    private boolean isOverdue;
    private boolean isExemption;

    public TaskCardExamAdapter(Context context, List<TaskCardDetailEntity.EntityBean.PaperListsBean> data, boolean isExemption, boolean isOverdue) {
        super(context, data);
        this.isExemption = isExemption;
        this.isOverdue = isOverdue;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_task_card_to_exam;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent, ViewHolder holder, Context context) {
        TextView name = holder.getView(R.id.tv_exam_name);
        TextView score = holder.getView(R.id.tv_exam_score);
        Button status = holder.getView(R.id.btn_exam_status);
        // With null or empty data no view is touched, and the recycled convertView comes back as
        // it was.
        if (data != null && data.size() > 0) {
            name.setText(data.get(position).getName());

            // Exemption is tested before overdue, so a row with both flags set shows the exemption
            // label.
            if (isExemption) {
                status.setText("免修通过");
                status.setOnClickListener(new ExamClickListener("免修通过"));
                score.setVisibility(View.GONE);
            } else if (isOverdue) {
                status.setText("已过期");
                status.setOnClickListener(new ExamClickListener("任务已过期"));
                score.setVisibility(View.GONE);
            } else {

                // Pass status 1 shows the score and a message-only button whatever the exam status
                // is.
                if (data.get(position).getPassStatus() == 1) {
                    status.setText("已通过");
                    status.setOnClickListener(new ExamClickListener("考试已通过"));
                    score.setVisibility(View.VISIBLE);
                    score.setText("分数：" + data.get(position).getUserScore());
                } else {
                    // Exam status 0 (not started) and 2 (ended) are checked before pass statuses
                    // 0, 2 and 3, so they hide those buttons. Any other exam status falls through
                    // to the pass-status chain.
                    if (data.get(position).getExamStatus() == 0) {
                        status.setText("考试未开始");
                        score.setVisibility(View.GONE);
                        status.setOnClickListener(new ExamClickListener("考试时间未到"));
                    } else if (data.get(position).getExamStatus() == 2) {
                        status.setText("考试已结束");
                        status.setOnClickListener(new ExamClickListener("考试已结束"));
                        score.setVisibility(View.GONE);

                    } else if(data.get(position).getPassStatus()==0){
                        status.setText("去考试");
                        score.setVisibility(View.GONE);
                        // Mode 1 opens the exam; pass status 0 and 2 both use it and differ only
                        // in label.
                        status.setOnClickListener(new ExamClickListener(1, position));
                    }else if(data.get(position).getPassStatus()==2){
                        status.setText("继续考试");
                        score.setVisibility(View.GONE);
                        status.setOnClickListener(new ExamClickListener(1, position));
                    }else if (data.get(position).getPassStatus() == 3) {
                        status.setText("再考一次");
                        score.setVisibility(View.VISIBLE);
                        score.setText("分数：" + data.get(position).getUserScore());
                        // Retakes are counted against a limit. With makeup 2 and makeuped 2, 2 >=
                        // 2 shows the used-up message; with makeuped 1 the button opens the exam
                        // in mode 2.
                        if(data.get(position).getMakeuped()>= data.get(position).getMakeup()){
                            status.setOnClickListener(new ExamClickListener("您的补考次数已用完！"));
                        }else {
                            status.setOnClickListener(new ExamClickListener(2, position));
                        }
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Mode 0 only shows msg; modes 1 and 2 start ExamBeginActivity and pass the mode through.
     */
    private class ExamClickListener implements View.OnClickListener {

        private int mode;
        private int position;
        private String msg;

        /**
         * Message-only listener; position stays 0 and is never read in mode 0.
         */
        public ExamClickListener(String msg) {
            this.msg = msg;
            mode = 0;
        }

        /**
         * position is the row index; the paper id is looked up from data only when the click
         * happens.
         */
        public ExamClickListener(int mode, int position) {
            this.mode = mode;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (mode == 0) {
                ShowUtils.showMsg(context, msg);
            } else {
                Intent intent = new Intent(context, ExamBeginActivity.class);
                intent.putExtra("mode", mode);
                // The paper is read from the current data at click time, so after replaceAll the
                // same index points into the new list.
                intent.putExtra("paperId", data.get(position).getId());
                context.startActivity(intent);

            }
        }
    }


    /**
     * Clears the current list, then points data at elem and stores the new flags.
     * notifyDataSetChanged makes the list rebind every visible row.
     */
    public void replaceAll(List<TaskCardDetailEntity.EntityBean.PaperListsBean> elem, boolean isExemption, boolean isOverdue) {
        data.clear();
        data = elem;
        this.isExemption = isExemption;
        this.isOverdue = isOverdue;
        notifyDataSetChanged();
    }

}
