/*
 * Shows a vertical list of assessment entries for a task card, with a text in place of the list
 * when there are none. The fragment has no data until refresh is called. The host then passes a
 * TestedRefreshListener whose methods supply the entries, a map of file paths keyed by integer,
 * and the exemption, overdue and finish flags, all of which go on to the adapter.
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
import com.talneren.kuaixun.adapter.TestedItemAdapter;
import com.talneren.kuaixun.entity.TaskCardDetailEntity;

import java.util.List;
import java.util.Map;

public class TestedFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView textView;

    private TestedItemAdapter adapter;
    private List<TaskCardDetailEntity.EntityBean.AssessListsBean> assessListsBeanList;
    private Map<Integer,String> testedFilePathMap;

    private boolean isExemption, isOverdue, isFinish;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tested, null);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_task_card_tested);
        textView = (TextView) view.findViewById(R.id.tv_tested);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TestedItemAdapter(getContext());
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Must run after onCreateView, since it uses textView, recyclerView and adapter created there.
     * An empty list shows the text and hides the list; a null list leaves visibility as it was but
     * is still passed to the adapter.
     */
    public void refresh(TestedRefreshListener listener) {
        assessListsBeanList = listener.refreshTested();
        testedFilePathMap = listener.refreshTestedMap();
        isExemption = listener.isExemption();
        isOverdue = listener.isOverdue();
        isFinish = listener.isFinish();
        if (assessListsBeanList != null) {
            if (assessListsBeanList.size() == 0) {
                textView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        // The adapter receives isFinish before isOverdue, the reverse of the order in the field
        // declaration.
        adapter.refresh(assessListsBeanList, testedFilePathMap, isExemption, isFinish, isOverdue);
    }

    /**
     * Implemented by the host; each refresh call reads all five values from it once.
     */
    public interface TestedRefreshListener {

        List<TaskCardDetailEntity.EntityBean.AssessListsBean> refreshTested();

        Map<Integer,String> refreshTestedMap();

        boolean isExemption();

        boolean isFinish();

        boolean isOverdue();

    }

}
