/*
 * Builds the knowledge browser as a horizontal row of columns that drill down into subjects.
 * onCreateView reads the stored user ID, sets up the views and requests the top-level subjects,
 * and a successful reply becomes the first column through addListView. Clicking an item in a
 * column moves it to the top and drops every column to its right through removeListView. It then
 * appends a column of that item's child subjects or, for a leaf, opens the course screen.
 * llKnowledge and mListViews stay in step: column i is child 2i of the row, and its divider is
 * child 2i+1.
 */
package com.talneren.kuaixun.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.activity.KonwCourseActivity;
import com.talneren.kuaixun.activity.SearchActivity;
import com.talneren.kuaixun.adapter.KonwledgeLeftAdapetr;
import com.talneren.kuaixun.adapter.KonwledgeRightAdapter;
import com.talneren.kuaixun.entity.KnowledgeEntity;
import com.talneren.kuaixun.entity.ParseChildSubject;
import com.talneren.kuaixun.entity.ParseSubject;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.DensityUtil;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.ScreenUtil;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.view.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"EmptyMethod", "YQLintInspection"})
public class KonwledgeFragment extends Fragment {

    private LinearLayout llKnowledge;
    private MyHorizontalScrollView mScrollView;
    // Columns in display order. Column i is also child 2i of llKnowledge, which is what
    // removeListView relies on.
    private List<ListView> mListViews;
    private boolean flag;
    private List<ParseSubject> subjectListData = new ArrayList<>();
    private List<ParseChildSubject> childSubjectListData;
    // Posted as subjectId by loadData, and nothing in this class changes it.
    private String subjectId = "0";
    private KonwledgeLeftAdapetr adapetr;
    private KonwledgeRightAdapter rightAdapter;
    private int lastClickItemId = 0;
    private int userId;
    private EditText search;
    // Column width, half the screen width. It is set in initView before any column is built.
    private int lvWidth;
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //底部导航栏的“知识”
        View view = inflater.inflate(R.layout.fragment_konwledge, null);
        //获取保存的用户ID
        userId = SharePrefUtil.getInt(Address.USER_ID);
        //初始化控件
        initView(view);
        //加载数据
        loadData();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
    }


    private void loadData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("subjectId",subjectId);
        params.addBodyParameter("userId",userId+"");
        //获取知识数据
        MyHttpUtils2.send(getActivity(), Address.HOST + "webapp/app/searchSubject", params, new MyResponse() {
            @Override
            public void onSuccessful(String result) {
                KnowledgeEntity entity = JsonUtil.jsonToObj(result, KnowledgeEntity.class);
                // An unsuccessful reply, like a failed request below, leaves the row with no
                // columns.
                if (entity.isSuccess()){
                    addListView(entity.getEntity().getSubjectList());
                }
            }

            @Override
            public void onFailed(String result) {

            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        llKnowledge = (LinearLayout) view.findViewById(R.id.ll_knowledge);
        mScrollView = (MyHorizontalScrollView) view.findViewById(R.id.hsv_knowledge);
        //搜索输入框
        search = (EditText) view.findViewById(R.id.home_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

        //屏幕适配
        lvWidth = ScreenUtil.getInstance(getActivity()).getScreenWidth() / 2;
        mListViews = new ArrayList<>();

    }
    // Appends one column for the given subjects plus a 1dp divider. The click handler keeps a
    // reference to listBeanList and reorders it in place, so for a child column it edits the
    // parent subject's child list.
    @SuppressWarnings("deprecation")
    private void addListView(final List<KnowledgeEntity.EntityBean.SubjectListBean> listBeanList) {
        final ListView mListView = new ListView(getContext());
        ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(lvWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ScreenUtil.getInstance(getActivity()).getScreenWidth() / 2;
        }
        mListView.setLayoutParams(layoutParams);
        // The adapter gets its own copy, so the move to index 0 below is repeated on listBeanList
        // so that the get(0) reads see the clicked subject.
        final KonwledgeLeftAdapetr adapetr = new KonwledgeLeftAdapetr(getContext(), new ArrayList<>(listBeanList));
        mListView.setAdapter(adapetr);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                adapetr.setPosition(position);
                adapetr.reSort(position);
                // Example: clicking position 2 of [A, B, C] turns the list into [C, A, B].
                // Position 0 needs no move.
                if (position!=0) {
                    KnowledgeEntity.EntityBean.SubjectListBean bean = listBeanList.get(position);
                    listBeanList.remove(position);
                    listBeanList.add(0,bean);
                }
                // Columns to the right of this one are removed first, so a new child column is
                // placed directly after the clicked one.
                final int viewPosition = mListViews.indexOf(adapterView);
                removeListView(viewPosition + 1);
                // 确认项目无下一项后跳转，不添加新的listview
                if (listBeanList.get(0).getChildSubjectList().size() > 0) {
                    addListView(listBeanList.get(0).getChildSubjectList());
                } else {
                    Intent intent = new Intent(getContext(), KonwCourseActivity.class);
                    intent.putExtra("name",listBeanList.get(0).getSubjectName());
                    intent.putExtra("subjectId",listBeanList.get(0).getSubjectId());
                    startActivity(intent);
                }
            }
        });

        // The divider is added right after its ListView, which keeps the lists at even child
        // indices.
        View view = new View(getContext());
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.twenty_white));
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(DensityUtil.dp2px(getContext(), 1.0F), ViewGroup.LayoutParams.MATCH_PARENT);
        }
        view.setLayoutParams(params);

        llKnowledge.addView(mListView);
        llKnowledge.addView(view);
        mListViews.add(mListView);
        // Only the first column starts with its top item selected.
        if (mListViews.size() == 1&&listBeanList.size()>0){
            adapetr.setPosition(0);

        }

        // Each call registers a listener, and it stays attached until a layout happens with more
        // than two columns.
        llKnowledge.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mListViews.size() > 2) {
                    // With 540px columns and 3px dividers, three columns make the row 1629px wide,
                    // so the call receives 9 and 540.
                    mScrollView.startAutoScroll(llKnowledge.getWidth() - mListView.getWidth() * 3, mListView.getWidth());
                    llKnowledge.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    // Removes every column from index count onward, keeping mListViews and llKnowledge in step.
    // The loop runs while the divider slot 2*count+1 exists. The divider is removed first so the
    // list's index 2*count stays valid. Example: with three columns (six children) and count 1,
    // children 3 and 2 go, then 3 and 2 again, leaving column 0.
    private void removeListView(int count) {
        while (count * 2 + 1 < llKnowledge.getChildCount()) {
            mListViews.remove(count);
            llKnowledge.removeViewAt(count * 2 + 1);
            llKnowledge.removeViewAt(count * 2);
        }
    }
}
