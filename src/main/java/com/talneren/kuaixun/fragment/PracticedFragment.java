/*
 * Shows practice items in a vertical RecyclerView, or a text view in its place when the list is
 * empty. Nothing is fetched here. A caller passes a PracticedRefreshListener to refresh, which
 * pulls the list, an integer-keyed map of file paths and three status flags, and hands them all to
 * PracticedItemAdapter. refresh uses views created in onCreateView, so it only works once the view
 * exists.
 */
package com.talneren.kuaixun.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.PracticedItemAdapter;
import com.talneren.kuaixun.entity.TaskCardDetailEntity;

import java.util.List;
import java.util.Map;

public class PracticedFragment extends Fragment {

    private RecyclerView recyclerView;
    private PracticedItemAdapter adapter;
    private TextView textView;

    /**
     * Acts as the data source; each refresh call queries all five methods exactly once.
     */
    public interface PracticedRefreshListener {

        public List<TaskCardDetailEntity.EntityBean.PracticeListsBean> refreshPractice();//Adapter数据来源
        public Map<Integer, String> refreshPracticedMap();
        boolean isExemption();
        boolean isOverdue();
        boolean isFinish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practiced, null);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_task_card_practiced);
        textView = (TextView) view.findViewById(R.id.tv_practiced);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        // The adapter starts empty and only gets data through refresh.
        adapter = new PracticedItemAdapter(getContext());
        recyclerView.setAdapter(adapter);

        return view;
    }


    /**
     * 更新数据
     * @param listener 数据来源
     */
    public void refresh(PracticedRefreshListener listener) {
        List<TaskCardDetailEntity.EntityBean.PracticeListsBean> practiceListsBeanList = listener.refreshPractice();

        Map<Integer, String> practicedFilePathMap = listener.refreshPracticedMap();

        boolean isExemption = listener.isExemption();
        boolean isOverdue = listener.isOverdue();
        boolean isFinish = listener.isFinish();

        // A null list leaves both views' visibility as they were; only a non-null list switches
        // between the empty-state text and the list.
        if (practiceListsBeanList != null){
            if (practiceListsBeanList.size() == 0) {
                textView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }

        // Passes the list and map through even when null; the flags go in the order isExemption,
        // isFinish, isOverdue, which differs from the interface's order.
        adapter.refresh(practiceListsBeanList, practicedFilePathMap, isExemption, isFinish, isOverdue);
    }
}
