/*
 * Lists questionnaires by name with a status label chosen from the item's join flag, its status
 * code and the local exam store. getView reuses rows through ViewHolder. For items that are
 * neither joined nor ended or not started, it queries DBExamUtil and relabels the row when a
 * stored exam with the same id is found. The list is held by reference, and one DBExamUtil is
 * created per adapter.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.db.DBExamUtil;
import com.talneren.kuaixun.entity.QuestionNaire;

import java.util.List;

public class QuestionNaireAdapter extends BaseAdapter {

	private Context context;
	private List<QuestionNaire.QuestionSearchPaperList> list;
    private DBExamUtil dbExamUtil;
 //=======================构造方法==================================
    public  QuestionNaireAdapter(List<QuestionNaire.QuestionSearchPaperList> list,Context context) {
        this.list = list;
        this.context = context;
        // One helper per adapter, reused by every getView call for the lookup in the not-joined
        // branch.
        dbExamUtil = new DBExamUtil(context);
    }

//=============================内部类=================================
    private class ViewHolder {
        TextView textView;
        TextView tv_status;
    }
 //======================获得条目总数==============================
	@Override
	public int getCount() {
		// list must be non-null, since size is called on it directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
//==========================获得条目View===================================
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

         ViewHolder viewHolder;
         if (convertView == null) {
             viewHolder = new ViewHolder();
             convertView = LayoutInflater.from(context).inflate(R.layout.exam_subject_item, parent, false);
             viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_exam);
             viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
             convertView.setTag(viewHolder);
         } else {
             viewHolder = (ViewHolder) convertView.getTag();
         }

		 viewHolder.textView.setText(list.get(position).name);
         // joinFlag and status are compared by calling equals on the field itself, so each item
         // needs both non-null; joinFlag "1" wins over any status.
         if(list.get(position).joinFlag.equals("1")){
            viewHolder.tv_status.setText("已参与");
            viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.new_df_color));
           }else{
             // Only reached when joinFlag is not "1"; status "3" reads ended, "2" reads not
             // started, and any other value falls through to the not-joined case below.
             if(list.get(position).status.equals("3")){
                 viewHolder.tv_status.setText("已结束");
             }else if(list.get(position).status.equals("2")){
                 viewHolder.tv_status.setText("未开始");
             }else{
                 viewHolder.tv_status.setText("未参与");
                 viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.green));
                 // A locally stored exam with this id turns "not joined" into "continue filling".
                 Cursor cursor = dbExamUtil.hasThisExam(list.get(position).id);
                     // Each cursor row's examid is checked against the item id, so only a matching
                     // stored exam changes the label; an empty cursor leaves the not-joined label
                     // in place.
                     while (cursor.moveToNext()){
                         int examid = cursor.getInt(cursor.getColumnIndex("examid"));
                         if(examid==list.get(position).id){
                             viewHolder.tv_status.setText("继续填写");
                         }
                     }
                 // Closed on every bind, since a new cursor is opened for each not-joined row that
                 // is shown.
                 cursor.close();
             }
         }


		return convertView;
	}

}
