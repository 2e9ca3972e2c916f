/*
 * Shows a task card's courses, library items and exam papers in three non-scrolling lists.
 * onCreateView builds the adapters from whatever the list fields hold at that point. refresh later
 * pulls new lists and the exemption and overdue flags from a LearnedRefreshListener and pushes
 * them into those adapters. refresh uses the views and adapters directly, so onCreateView must run
 * first.
 */
package com.talneren.kuaixun.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.TaskCardCourseAdapter;
import com.talneren.kuaixun.adapter.TaskCardExamAdapter;
import com.talneren.kuaixun.adapter.TaskCardLibraryAdapter;
import com.talneren.kuaixun.entity.TaskCardDetailEntity;
import com.talneren.kuaixun.view.NoScrollListView;

import java.util.List;

public class LearnedFragment extends Fragment {

    private TextView textView;
    private NoScrollListView courseListView;
    private NoScrollListView libraryListView;
    private NoScrollListView examListView;
    private TaskCardCourseAdapter courseAdapter;
    private TaskCardExamAdapter examAdapter;
    private TaskCardLibraryAdapter libraryAdapter;
    private List<TaskCardDetailEntity.EntityBean.CourseListsBean> courseListsBeanList;
    private List<TaskCardDetailEntity.EntityBean.PaperListsBean> paperListsBeanList;
    private List<TaskCardDetailEntity.EntityBean.LibraryListsBean> libraryListsBeanList;
    private boolean isOverdue;
    private boolean isExemption;
    private LinearLayout title;

    /**
     * Supplies the data for refresh, which calls each method exactly once, in the declared order.
     */
    public interface LearnedRefreshListener {
        List<TaskCardDetailEntity.EntityBean.CourseListsBean> refreshCourse();

        List<TaskCardDetailEntity.EntityBean.PaperListsBean> refreshPaper();

        List<TaskCardDetailEntity.EntityBean.LibraryListsBean> refreshLibrary();

        boolean isExemption();

        boolean isOverdue();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learned, null);
        courseListView = (NoScrollListView) view.findViewById(R.id.lv_task_card_course);
        libraryListView = (NoScrollListView) view.findViewById(R.id.lv_task_card_library);
        textView = (TextView) view.findViewById(R.id.tv_learned);
        examListView = (NoScrollListView) view.findViewById(R.id.lv_task_card_exam);
        title = (LinearLayout) view.findViewById(R.id.ll_task_card_exam_title);

        courseAdapter = new TaskCardCourseAdapter(getContext(), courseListsBeanList);
        libraryAdapter = new TaskCardLibraryAdapter(getContext(), libraryListsBeanList);
        // The exam adapter also takes both flags, and refresh passes their new values again
        // through replaceAll.
        examAdapter = new TaskCardExamAdapter(getContext(), paperListsBeanList, isExemption, isOverdue);

        courseListView.setAdapter(courseAdapter);
        libraryListView.setAdapter(libraryAdapter);
        examListView.setAdapter(examAdapter);
        return view;
    }
    public void refresh(LearnedRefreshListener learnedRefreshListener){
        courseListsBeanList = learnedRefreshListener.refreshCourse();
        paperListsBeanList = learnedRefreshListener.refreshPaper();
        libraryListsBeanList = learnedRefreshListener.refreshLibrary();
        isExemption = learnedRefreshListener.isExemption();
        isOverdue = learnedRefreshListener.isOverdue();
        // A null course list skips everything, leaving the views and adapters as they were.
        // Otherwise the paper and library lists are sized without a null check, so they must be
        // non-null here.
        if (courseListsBeanList != null) {
            // When all three lists are empty, only the empty-state text is shown and the adapters
            // keep their previous rows.
            if (courseListsBeanList.size()==0&&paperListsBeanList.size()==0&&libraryListsBeanList.size()==0){
                textView.setVisibility(View.VISIBLE);
                title.setVisibility(View.GONE);
            }else {
                // The exam title is shown only for a non-null, non-empty paper list.
                if (paperListsBeanList!=null){
                    if (paperListsBeanList.size()==0){
                        title.setVisibility(View.GONE);
                    }else {
                        title.setVisibility(View.VISIBLE);
                    }
                }else {
                    title.setVisibility(View.GONE);
                }
                courseAdapter.replaceAll(courseListsBeanList);
                examAdapter.replaceAll(paperListsBeanList,isExemption,isOverdue);
                libraryAdapter.replaceAll(libraryListsBeanList);
            }
        }
    }
}
