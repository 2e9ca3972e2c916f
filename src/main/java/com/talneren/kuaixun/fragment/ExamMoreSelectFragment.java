/*
 * Shows one question that can take several answers and stores the picks in shared preferences.
 * initView inflates the layout and keeps the title and list views, so it has to run before
 * initData. initData fills those views, adds the numbered question as a list header, binds the
 * options adapter and loads every question's saved answers from the "exam_record" JSON. Each tap
 * on an option's circle edits the answer string of the Record at index count. It then writes the
 * whole list back under the same key and redraws the rows so the circles match the stored answer.
 */
package com.talneren.kuaixun.fragment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.Exam;
import com.talneren.kuaixun.entity.Record;
import com.talneren.kuaixun.utils.DensityUtil;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.view.BasePager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExamMoreSelectFragment extends BasePager {
    private TextView tv_title;
    private String title;
    private ListView lv_answer;
    private List<Exam.OptionList> optionList;
    private Exam.QstMiddleList qstMiddleList;
    /**
     * Zero-based index of this question, used both to number it (count + 1, so 0 shows as "1.")
     * and to pick its Record in recordLists.
     */
    private int count;
    private Context mContext;
    /**
     * Answers for all questions of the exam, decoded from preferences; only the entry at count is
     * read or changed here.
     */
    private List<Record> recordLists;
    public ExamMoreSelectFragment(Context context, String title, Exam.QstMiddleList qstMiddleList, int count) {
        super(context);
        this.title = title;
        this.qstMiddleList = qstMiddleList;
        this.count = count;
        this.mContext = context;

    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.fragment_exam_single_select, null);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        lv_answer = (ListView) view.findViewById(R.id.lv_answer);
        return view;
    }

    @Override
    public void initData() {
        tv_title.setText(title);
        final TextView tv_question = new TextView(mContext);
        tv_question.setText((count + 1) + "." + Html.fromHtml(qstMiddleList.qstContent));
        tv_question.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        tv_question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_question.setPadding(DensityUtil.dp2px(mContext, 10), DensityUtil.dp2px(mContext, 10),
                DensityUtil.dp2px(mContext, 10), DensityUtil.dp2px(mContext, 10));
        optionList = new ArrayList<>();
        optionList.addAll(qstMiddleList.optionList);
        // initData can run more than once on the same list view; the guard keeps the question
        // header from being added twice, and before setAdapter, as Android before 4.4 requires.
        if(lv_answer.getHeaderViewsCount() == 0){
            lv_answer.addHeaderView(tv_question);
        }
        lv_answer.setAdapter(new MyAdapter());
        String record = SharePrefUtil.getString("exam_record");
        Gson gson = new Gson();
        // Rows are drawn from this decoded list, so the stored answers, not the option data,
        // decide which circles show as chosen.
        recordLists = gson.fromJson(record, new TypeToken<List<Record>>() {}.getType());
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Positions count options only; the ListView keeps the header added in initData out of
            // this adapter's positions.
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
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_more_answer_select, parent, false);
                holder.tv_select_item = (TextView) convertView.findViewById(R.id.tv_select_item);
                holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // userAnswer holds the chosen option letters in one string, so a substring test tells
            // whether this option is picked; both branches set a background because a recycled row
            // keeps its previous one.
            if(recordLists.get(count).userAnswer.contains(optionList.get(position).optOrder)){
                holder.tv_select_item.setBackgroundResource(R.drawable.circle_default);
            }else{
                holder.tv_select_item.setBackgroundResource(R.drawable.circle_white);
            }
            // The listener is set on every bind so it captures this call's position, not the one
            // the recycled row was first built for.
            holder.tv_select_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a picked option removes its letter: with userAnswer "ABC", tapping B
                    // gives "AC".
                    if(recordLists.get(count).userAnswer.contains(optionList.get(position).optOrder)){
                        Record record = recordLists.get(count);
                        record.userAnswer = record.userAnswer.replace(optionList.get(position).optOrder,"");
                        recordLists.set(count, record);
                        Gson gson = new Gson();
                        String str_record = gson.toJson(recordLists);
                        // The whole list is rewritten and committed on each tap, so the stored
                        // answers are current even if the page is left at once;
                        // notifyDataSetChanged then redraws the circles from the new string.
                        SharePrefUtil.putString("exam_record", str_record);
                        SharePrefUtil.commit();
                        notifyDataSetChanged();
                    }else {
                        Record record = recordLists.get(count);
                        // Tapping an unpicked option appends it and sorts the characters: with
                        // "AC", tapping B gives "ACB" and then "ABC", so the answer stays in
                        // option order whatever the tap order.
                        char[] chs = (record.userAnswer + optionList.get(position).optOrder).toCharArray();
                        Arrays.sort(chs);
                        record.userAnswer = new StringBuffer().append(chs).toString();
                        recordLists.set(count, record);
                        Gson gson = new Gson();
                        String str_record = gson.toJson(recordLists);
                        SharePrefUtil.putString("exam_record", str_record);
                        SharePrefUtil.commit();
                        notifyDataSetChanged();
                    }
                }
            });
            holder.tv_select_item.setText(optionList.get(position).optOrder);
            holder.tv_answer.setText(optionList.get(position).optContent);
            return convertView;
        }
        class ViewHolder{
            TextView tv_select_item;
            TextView tv_answer;
        }
    }

}
