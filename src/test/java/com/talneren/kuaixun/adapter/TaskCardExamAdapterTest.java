/*
 * Checks TaskCardExamAdapter on its own: papers are parsed from JSON with Gson and rows are built
 * with getView inside a plain Activity. One test binds a row, taps its button to see which exam it
 * opens, then passes the same view back as convertView for other papers to check each bind resets
 * the name, button text and score; the other swaps the data with replaceAll and checks the new
 * flags take effect.
 */
package com.talneren.kuaixun.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talneren.kuaixun.AppTestSupport;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.activity.ExamBeginActivity;
import com.talneren.kuaixun.entity.TaskCardDetailEntity.EntityBean.PaperListsBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A task card's papers as LearnedFragment lists them, each row built through MyBaseAdapter and its ViewHolder. */
public class TaskCardExamAdapterTest extends AppTestSupport {

    /**
     * Gson's fromJson reads leniently, which accepts the unquoted keys and single-quoted strings
     * below; the TypeToken keeps the element type as PaperListsBean.
     */
    private static List<PaperListsBean> papers(String json) {
        return new Gson().fromJson(json, new TypeToken<List<PaperListsBean>>() {
        }.getType());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachRowShowsItsOwnPaperAndItsButtonOpensThatExam() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // passStatus 1, 0 and 2 on papers 11, 12 and 13 select the three button texts checked
        // below; only paper 11 carries a score.
        TaskCardExamAdapter adapter = new TaskCardExamAdapter(activity, papers("[{id:11,name:'安全规范',examStatus:1,passStatus:1,userScore:'90'},"
                + "{id:12,name:'操作流程',examStatus:1,passStatus:0},{id:13,name:'消防演练',examStatus:1,passStatus:2}]"), false, false);

        View row = adapter.getView(1, null, parent);
        assertEquals("操作流程", text(row, R.id.tv_exam_name));
        assertEquals("去考试", text(row, R.id.btn_exam_status));
        row.findViewById(R.id.btn_exam_status).performClick();
        // The click starts ExamBeginActivity with that row's own paper id, 12 for position 1.
        Intent exam = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamBeginActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals(12, exam.getIntExtra("paperId", 0));

        // the same row view, recycled for the first paper
        View recycled = adapter.getView(0, row, parent);
        // With the row passed as convertView, every field must be overwritten for paper 11, or
        // paper 12's text would remain.
        assertEquals("安全规范", text(recycled, R.id.tv_exam_name));
        assertEquals("已通过", text(recycled, R.id.btn_exam_status));
        assertEquals("分数：90", text(recycled, R.id.tv_exam_score));
        // and again for a paper begun and not finished: no score
        recycled = adapter.getView(2, recycled, parent);
        assertEquals("继续考试", text(recycled, R.id.btn_exam_status));
        // The score view hidden for passStatus 2 shows a view that had a score is hidden again on
        // rebind.
        assertEquals(View.GONE, recycled.findViewById(R.id.tv_exam_score).getVisibility());
    }

    @Test
    public void replaceAllShowsTheNewPapersUnderTheNewState() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaskCardExamAdapter adapter = new TaskCardExamAdapter(activity, papers("[{id:11,name:'安全规范',examStatus:1},"
                + "{id:12,name:'操作流程',examStatus:1}]"), false, false);

        // replaceAll takes the two flags as well; with the second set true the row's button toasts
        // 任务已过期.
        adapter.replaceAll(papers("[{id:13,name:'消防演练',examStatus:1}]"), false, true);

        // The earlier two papers are replaced, not appended to.
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("消防演练", text(row, R.id.tv_exam_name));
        ((Button) row.findViewById(R.id.btn_exam_status)).performClick();
        assertTrue(toastShown("任务已过期", 1000));
    }
}
