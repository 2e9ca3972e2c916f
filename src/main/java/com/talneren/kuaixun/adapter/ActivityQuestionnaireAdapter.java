/*
 * Lists an activity's questionnaires, with a status label on each row. Each row shows the name and
 * a label chosen from the item's join flag and status. For an open questionnaire the user has not
 * joined, a local exam database opened in the constructor is queried by id to see whether a draft
 * exists.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.db.DBExamUtil;
import com.talneren.kuaixun.entity.ActivityDetailData;

import java.util.List;

public class ActivityQuestionnaireAdapter extends MyBaseAdapter<ActivityDetailData.QuestionnaireList> {

    /**
     * Opened with the adapter's context and queried on every bind of a row that is unjoined and
     * not marked with status 3 or 2.
     */
    private DBExamUtil dbExamUtil;

    public ActivityQuestionnaireAdapter(Context context, List<ActivityDetailData.QuestionnaireList> data) {
        super(context, data);
        dbExamUtil = new DBExamUtil(context);
    }

    @Override
    public int getItemResource() {
        return R.layout.exam_subject_item;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, MyBaseAdapter<ActivityDetailData.QuestionnaireList>.ViewHolder holder, Context context) {
        if (data != null) {
            TextView exam = holder.getView(R.id.tv_exam);
            TextView status = holder.getView(R.id.tv_status);

            exam.setText(data.get(position).name);

            // The order of these checks matters: a joined questionnaire reads "已参与" even when its
            // status is 3 or 2. For example, joinFlag 0 with status 3 gives "已结束", and joinFlag 0
            // with status 1 falls through to the draft check.
            if (data.get(position).joinFlag == 1) {
                status.setText("已参与");
            } else if (data.get(position).status == 3) {
                status.setText("已结束");
            } else if (data.get(position).status == 2) {
                status.setText("未开始");
            } else {
                status.setText("未参与");
                // A locally saved draft of this questionnaire means it can be continued
                Cursor cursor = dbExamUtil.hasThisExam(data.get(position).id);
                // Every matching row in the cursor sets the same label, so duplicate rows change
                // nothing; the cursor is closed once read.
                while (cursor.moveToNext()) {
                    if (cursor.getInt(cursor.getColumnIndex("examid")) == data.get(position).id) {
                        status.setText("继续填写");
                    }
                }
                cursor.close();
            }
        }
        return convertView;
    }
}
