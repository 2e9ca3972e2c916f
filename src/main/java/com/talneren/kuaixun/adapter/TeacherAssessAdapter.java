/*
 * Binds each rating item of a teacher to a row showing its text and a grid of selectable scores,
 * in one of three modes chosen by the hasRated string. In mode "0" the user's picks are kept as a
 * JSON list of strings under Address.MY_SCORE through SharePrefUtil, indexed by row position. A
 * grid click overwrites that row's entry and gives the grid a new ScoreAdapter carrying the pick.
 * Mode "1" shows each item's ratedScore, and mode "2" reads the stored list back; in modes "0" and
 * "2" that list needs at least one entry per rated item before rows bind.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.TeacherAssessEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.SharePrefUtil;

import java.util.List;

public class TeacherAssessAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the rows: ratedItems gives the count, and each item supplies content, scores and
     * ratedScore.
     */
    private TeacherAssessEntity.TeacherRateInfoBean teacherRateInfoBean;
    private String hasRated;//是否已经评过分了

    public TeacherAssessAdapter(Context context, TeacherAssessEntity.TeacherRateInfoBean teacherRateInfoBean, String hasRated) {
        this.context = context;
        this.teacherRateInfoBean = teacherRateInfoBean;
        this.hasRated = hasRated;
    }

    @Override
    public int getCount() {
        // The position here also indexes the stored score list, so both lists must line up item
        // for item.
        return teacherRateInfoBean.ratedItems.size();
    }

    @Override
    public Object getItem(int position) {
        return teacherRateInfoBean.ratedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //viewholder的初始化
        final ViewHolder holder;
        // A recycled row keeps its holder in the view tag, so the lookups run only once per
        // inflated view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_assess, parent, false);
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            holder.gv_item_score = (GridView) convertView.findViewById(R.id.gv_item_score);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (hasRated.equals("0")) {     //hasRated=0  未评分，不知道我的选择，默认传-1
            holder.tv_item.setText(teacherRateInfoBean.ratedItems.get(position).content);
            final List<Integer> scoreList = teacherRateInfoBean.ratedItems.get(position).scores;  //该项可选的分数
            // The listener is replaced on every bind because rows are recycled, and it captures
            // this bind's position and scoreList.
            holder.gv_item_score.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int clickedPosition, long id) {
                    // Only the index equal to clickedPosition acts; with scores [5, 4, 3], a click
                    // on cell 1 stores "4" at this row's slot.
                    for (int j = 0; j < scoreList.size(); j++) {
                        if (j == clickedPosition) {
                            // The list is read again at click time so picks made in other rows
                            // since this bind are not lost.
                            String gsonMyScore = SharePrefUtil.getString(Address.MY_SCORE);
                            Gson gson = new Gson();
                            List<String> myScore = gson.fromJson(gsonMyScore, new TypeToken<List<String>>() {
                            }.getType());
                            myScore.set(position, scoreList.get(j) + "");
                            SharePrefUtil.putString(Address.MY_SCORE, gson.toJson(myScore));
                            SharePrefUtil.commit();
                            // A fresh adapter is set so the grid redraws with the clicked score as
                            // its selection.
                            ScoreAdapter scoreAdapter = new ScoreAdapter(context, hasRated, scoreList, scoreList.get(j));
                            holder.gv_item_score.setAdapter(scoreAdapter);

                        }
                    }

                }
            });

            // Each bind shows the score saved for this row, or no selection (-1) before one is
            // picked, so a row scrolled away and back keeps the user's pick.
            String gsonMyScore = SharePrefUtil.getString(Address.MY_SCORE);
            List<String> myScore = new Gson().fromJson(gsonMyScore, new TypeToken<List<String>>() {
            }.getType());
            // An empty entry becomes -1; any other entry is parsed as an int, and a non-numeric
            // one would throw NumberFormatException.
            ScoreAdapter scoreAdapter = new ScoreAdapter(context, hasRated, scoreList, myScore.get(position).equals("") ? -1 : Integer.parseInt(myScore.get(position)));
            holder.gv_item_score.setAdapter(scoreAdapter);

        } else if (hasRated.equals("1")) {      //hasRated=1  已经评过分了，传ratedScore
            holder.tv_item.setText(teacherRateInfoBean.ratedItems.get(position).content);
            // No click listener is set in this mode, so the shown score comes only from the item
            // data.
            ScoreAdapter scoreAdapter = new ScoreAdapter(context, hasRated, teacherRateInfoBean.ratedItems.get(position).scores, teacherRateInfoBean.ratedItems.get(position).ratedScore);
            holder.gv_item_score.setAdapter(scoreAdapter);

        } else if (hasRated.equals("2")) {      //hasRated=2  从保存的分数中恢复我的选择
            holder.tv_item.setText(teacherRateInfoBean.ratedItems.get(position).content);
            final List<Integer> scoreList = teacherRateInfoBean.ratedItems.get(position).scores;  //该项可选的分数
            String gsonMyScore = SharePrefUtil.getString(Address.MY_SCORE);
            Gson gson = new Gson();
            List<String> myScore = gson.fromJson(gsonMyScore, new TypeToken<List<String>>() {
            }.getType());
            for (int j = 0; j < scoreList.size(); j++) {
                // Matching is by string, so a stored "4" selects score 4. If nothing matches, such
                // as an empty entry, setAdapter is not called and the grid keeps whatever adapter
                // the view already had.
                if (myScore.get(position).equals(scoreList.get(j) + "")) {
                    ScoreAdapter scoreAdapter = new ScoreAdapter(context, hasRated, scoreList, scoreList.get(j));
                    holder.gv_item_score.setAdapter(scoreAdapter);
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_item;
        GridView gv_item_score;
    }

}
