/*
 * Shows one exam question with its options and lets the user pick an answer, saving the choice
 * into the record list stored as JSON under the "exam_record" preference. initView inflates the
 * layout and binds the views, and initData must run after it because it fills those views, copies
 * the question's options and loads the saved records. The adapter highlights the option whose
 * optOrder matches the saved answer for this question. A tap rewrites that answer, persists the
 * whole list and redraws the rows.
 */
package com.talneren.kuaixun.fragment;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.Exam;
import com.talneren.kuaixun.entity.Record;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.view.BasePager;
import com.talneren.kuaixun.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class ExamCheckFragment extends BasePager{
    private MyListView lv_answer;
    private TextView tv_title,tv_question;
    private String title;
    private Exam.QstMiddleList qstMiddleList;
    private List<Exam.OptionList> optionList;
    /**
     * Zero-based position of this question in the exam; it is both the displayed number minus one
     * and the index into recordLists.
     */
    private int count;
    private List<Record> recordLists;


    public ExamCheckFragment( Context context,String title,Exam.QstMiddleList qstMiddleList,int count){
        super(context);
        this.title=title;
        this.qstMiddleList=qstMiddleList;
        this.count=count;
    }
    @Override
    public View initView() {
        View view= View.inflate(context, R.layout.fragment_exam_check,null);
        tv_title=(TextView)view.findViewById(R.id.tv_title);
        tv_question=(TextView)view.findViewById(R.id.tv_question);
        lv_answer=(MyListView)view.findViewById(R.id.lv_answer);
        return view;
    }

    @Override
    public void initData() {
        tv_title.setText(title);
        // Numbering is shown one-based, so count 2 gives the prefix "3." before the question
        // content rendered from HTML.
        tv_question.setText((count+1)+"."+Html.fromHtml(qstMiddleList.qstContent));
        // The options are copied into a separate list that the adapter reads for its count and
        // rows.
        optionList =new ArrayList<Exam.OptionList>();
        optionList.addAll(qstMiddleList.optionList);
        lv_answer.setAdapter(new MyAdapter());
        String record= SharePrefUtil.getString("exam_record");
        Gson gson=new Gson();
        // Decodes the whole saved answer list; the adapter reads and rewrites only the entry at
        // index count.
        recordLists=gson.fromJson(record,new TypeToken<List<Record>>() {}.getType());
    }

    private  class  MyAdapter extends BaseAdapter{


        @Override
        public int getCount() {
            return optionList.size();
        }

        @Override
        public Object getItem(int position) {
            return optionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;


                if (convertView==null){
                    holder=new ViewHolder();
                    convertView=LayoutInflater.from(context).inflate(R.layout.item_answer,parent,false);
                    holder.tv_select_item=(TextView)convertView.findViewById(R.id.tv_select_item);
                    holder.tv_answer=(TextView)convertView.findViewById(R.id.tv_answer);
                    convertView.setTag(holder);
                }else {
                    holder=(ViewHolder)convertView.getTag();
                }
                // The matching option gets circle_default and every other option gets
                // circle_white, so a recycled row never keeps a stale highlight.
                if (recordLists.get(count).userAnswer.equals(optionList.get(position).optOrder)){
                    holder.tv_select_item.setBackgroundResource(R.drawable.circle_default);
                }else {
                    holder.tv_select_item.setBackgroundResource(R.drawable.circle_white);
                }
                final int thisPosition=position;
                holder.tv_select_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the tapped option's optOrder as this question's answer, then
                        // writes the complete list back as JSON, replacing the previously saved
                        // string.
                        Record record=recordLists.get(count);
                        record.userAnswer=optionList.get(thisPosition).optOrder;
                        recordLists.set(count,record);
                        Gson gson=new Gson();
                        String str_record=gson.toJson(recordLists);
                        SharePrefUtil.putString("exam_record",str_record);
                        SharePrefUtil.commit();
                      // Redraws every row so the highlight moves from the old choice to the new
                      // one.
                      notifyDataSetChanged();
                    }
                });
                holder.tv_select_item.setText(optionList.get(position).optOrder);
                holder.tv_answer.setText(optionList.get(position).optContent);
                return convertView;

        }
        class ViewHolder{
            TextView tv_select_item,tv_answer;
        }
    }

}
