/*
 * Shows one single-answer question and records the chosen option in shared preferences. initView
 * inflates the layout and keeps the title and list views, so it must run before initData. initData
 * fills the HTML title, adds the numbered question as a list header, binds the options adapter and
 * loads all saved answers from the "exam_record" JSON. Tapping an option's circle sets that option
 * as the answer of the Record at index count. It then saves the whole list back under the same key
 * and redraws the rows so one circle shows as chosen.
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
import java.util.List;

public class ExamSingleSelectFragment extends BasePager {
    private TextView tv_title;
    private String title;
    private ListView lv_answer;
    private List<Exam.OptionList> optionList;
    private Exam.QstMiddleList qstMiddleList;
    /**
     * Zero-based question index: shown as count + 1 and used to select this question's Record.
     */
    private int count;
    private Context mContext;
    private List<Record> recordLists;
    public ExamSingleSelectFragment(Context context, String title, Exam.QstMiddleList qstMiddleList, int count) {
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
        tv_title.setText(Html.fromHtml(title));
        final TextView tv_question = new TextView(mContext);
        tv_question.setText((count + 1) + "." + Html.fromHtml(qstMiddleList.qstContent));
        tv_question.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        tv_question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_question.setPadding(DensityUtil.dp2px(mContext, 10), DensityUtil.dp2px(mContext, 10),
                DensityUtil.dp2px(mContext, 10), DensityUtil.dp2px(mContext, 10));
        // The header is added only when the list has none, so a second initData run on the same
        // list does not stack another question above the options.
        if(lv_answer.getHeaderViewsCount() == 0){
            lv_answer.addHeaderView(tv_question);
        }
        optionList = new ArrayList<>();
        optionList.addAll(qstMiddleList.optionList);
        lv_answer.setAdapter(new MyAdapter());
        String record = SharePrefUtil.getString("exam_record");
        Gson gson = new Gson();
        // Rows compare against this decoded list, so the chosen circle reflects what is stored
        // under "exam_record".
        recordLists = gson.fromJson(record, new TypeToken<List<Record>>() {}.getType());
    }

    private class MyAdapter extends BaseAdapter {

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
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_answer, parent, false);
                holder.tv_select_item = (TextView) convertView.findViewById(R.id.tv_select_item);
                holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Exact string match: a single answer equals one option's optOrder, so "B" marks only
            // the B row; both branches set a background because recycled rows keep their old one.
            if(recordLists.get(count).userAnswer.equals(optionList.get(position).optOrder)){
                holder.tv_select_item.setBackgroundResource(R.drawable.circle_default);
            }else{
                holder.tv_select_item.setBackgroundResource(R.drawable.circle_white);
            }
            holder.tv_select_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Record record = recordLists.get(count);
                    // The new choice overwrites any earlier one, so tapping B after A leaves "B";
                    // tapping the same option again only rewrites the same value.
                    record.userAnswer = optionList.get(position).optOrder;
                    recordLists.set(count, record);
                    Gson gson = new Gson();
                    String str_record = gson.toJson(recordLists);
                    // Saving and committing on every tap keeps the stored answers current;
                    // notifyDataSetChanged then moves the highlight to the new choice.
                    SharePrefUtil.putString("exam_record", str_record);
                    SharePrefUtil.commit();
                    notifyDataSetChanged();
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
