/*
 * Builds the intro page of an exam: one summary line per paper section followed by a prompt to
 * continue. When questionNaire is non-null, the supplied info text is shown in place of that
 * summary.
 */
package com.talneren.kuaixun.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.Exam;
import com.talneren.kuaixun.view.BasePager;

import java.util.List;

public class ExamContentFragment extends BasePager{
   private TextView tv_content;
   private List<Exam.PaperMiddleList> paperMiddleList;
   private String info,questionNaire;


    public ExamContentFragment(Context context, List<Exam.PaperMiddleList> paperMiddleList,String questionNaire,String info) {
        super(context);
        this.paperMiddleList=paperMiddleList;
        this.questionNaire=questionNaire;
        this.info=info;
    }

    @Override
    public View initView() {
        View view=View.inflate(context,R.layout.fragment_exam_content,null);
        tv_content=(TextView)view.findViewById(R.id.tv_content);
        return view;
    }

    @Override
    public void initData() {
        StringBuffer stringBuffer=new StringBuffer();
        for (int i=0;i<paperMiddleList.size();i++){

            String title_name=paperMiddleList.get(i).name;
            String title_number=paperMiddleList.get(i).qstMiddleList.size()+"";
            String title_score=paperMiddleList.get(i).score+"";
            // Each section yields one line with its name, question count and per-question score;
            // for example, 10 questions worth 2 each give "name,共10题,每题各2分" followed by CRLF.
            stringBuffer.append(title_name+","+"共"+title_number+"题,"+"每题各"+title_score+"分"+"\r\n");
        }
        // The closing prompt tells the user to go to the next page to start the exam.
        stringBuffer.append("(点击下一页进入考试)");
        // Any non-null questionNaire replaces the built summary with info.
        if (questionNaire==null){
            tv_content.setText(stringBuffer.toString());
        }else {
            tv_content.setText(info);
        }

    }
}
