/*
 * Searches courses by name and shows two result lists, video courses and documents, which share
 * one empty-state prompt. The keyboard's search action clears both lists, calls getData and hides
 * the keyboard. getData posts the user id, the query and page 1. On success each non-empty result
 * list is appended, and setData or setPdfData builds a new adapter, sets a click handler that
 * opens the player or the PDF screen, and resizes the ListView to the full height of its rows. On
 * KitKat and later the status bar is made translucent with a transparent tint.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.SearchPdfCourseAdapter;
import com.talneren.kuaixun.adapter.SearchVideoCourseAdapter;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.SearchEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity {
    private ListView vidoListView, libListView;
    private TextView prompt;
    private SearchVideoCourseAdapter adapter;
    private SearchPdfCourseAdapter pdfCourseAdapter;
    private EditText home_search;
    private ProgressDialog dialog;
    /**
     * Video results; the adapter and the click handler both index into this list, so positions
     * match rows.
     */
    private List<SearchEntity.CourseList1> mRecommendList = new ArrayList<SearchEntity.CourseList1>();
    /**
     * Document results, used the same way by the document adapter and its click handler.
     */
    private List<SearchEntity.libraryList1> libraries= new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        //修改顶部状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
        // The tint is enabled and set to a color whose alpha is zero.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        //激活状态栏
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));
        }
        DemoApplication.app.addStack(this);
        dialog = new ProgressDialog(this);
        initView();

    }

    @Override
    protected void onDestroy() {
        DemoApplication.app.removeStack(this);
        super.onDestroy();
    }

    private void initView() {
        prompt = (TextView) findViewById(R.id.tv_video_course_prompt);
        vidoListView = (ListView) findViewById(R.id.lv_video_course);
        libListView=(ListView) findViewById(R.id.lv_pdf_course);
        home_search=(EditText)findViewById(R.id.home_search);

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        home_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                   // Only the exact empty string is refused with a toast; a query of spaces is
                   // still sent.
                   if(!home_search.getText().toString().equals("")) {
                       // Both result lists are emptied before the request, because a successful
                       // reply appends to them and would otherwise mix in the previous query's
                       // results; their adapters are told, so no row of the previous query stays
                       // shown.
                       mRecommendList.clear();
                       libraries.clear();
                       if (adapter != null) {
                           adapter.notifyDataSetChanged();
                       }
                       if (pdfCourseAdapter != null) {
                           pdfCourseAdapter.notifyDataSetChanged();
                       }
                       // getData reads the query from home_search itself and sends page 1 only; no
                       // later pages are fetched.
                       getData(home_search.getText().toString());
                       ((InputMethodManager) home_search.getContext().getSystemService(
                               Context.INPUT_METHOD_SERVICE))
                               .hideSoftInputFromWindow(
                                       SearchActivity.this.getCurrentFocus()
                                               .getWindowToken(),
                                       InputMethodManager.HIDE_NOT_ALWAYS);
                   }else{
                       Toast.makeText(getApplicationContext(),"请输入搜索内容",Toast.LENGTH_SHORT).show();
                   }
                    // The search action is consumed whether or not a request was sent; any other
                    // action falls through to the default handling.
                    return true;
                }
                return false;
            }
        });

        // Both lists use the same prompt view, so it shows while either list has no rows.
        vidoListView.setEmptyView(prompt);
        libListView.setEmptyView(prompt);
    }
    private void getData(String string) {
        Constant.showProgressDialog(dialog);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", "" + SharePrefUtil.getInt(Address.USER_ID));
        params.addBodyParameter("courseName", home_search.getText().toString());
        params.addBodyParameter("currentPage", "1");
        MyHttpUtils2.send(SearchActivity.this, Address.HOST + "webapp/app/searchInfo", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                Constant.exitProgressDialog(dialog);
                vidoListView.setEmptyView(prompt);
                SearchEntity allCourse = JsonUtil.getJsonData(response,
                        SearchEntity.class);
                libListView.setEmptyView(prompt);
                if (allCourse.success) {
                    // Each list is updated only if the reply has rows for it: a reply with 3
                    // courses and no documents fills the video list and leaves the cleared
                    // document list empty.
                    if (allCourse.entity != null && allCourse.entity.courseList.size() > 0) {
                        mRecommendList.addAll(allCourse.entity.courseList);
                        setData();
                    }
                    if (allCourse.entity != null && allCourse.entity.libraryList.size() > 0) {
                        libraries.addAll(allCourse.entity.libraryList);
                        setPdfData();
                    }
                }

            }

            @Override
            public void onFailed(String exception) {
                // A failure only dismisses the dialog, with no message, so both lists stay empty
                // from the clearing before the request.
                Constant.exitProgressDialog(dialog);
            }
        });
    }

    private void setPdfData() {
        // A new adapter is built over the same libraries list on each reply, and the click handler
        // is set again with it.
        pdfCourseAdapter = new SearchPdfCourseAdapter(this, libraries);
        libListView.setAdapter(pdfCourseAdapter);
        // The height is measured after the adapter is set, because the measuring reads rows
        // through getAdapter.
        setListViewHeightBasedOnChildren(libListView);
        libListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //将swf格式地址替换为PDF格式
                String realPdfUrl = libraries.get(position).pdfUrl.replace(".swf", ".pdf");

                Intent intent = new Intent();
                intent.putExtra("pdfUrl",realPdfUrl);
                intent.putExtra("pdfId",libraries.get(position).id);
                intent.setClass(SearchActivity.this,PDFActivity2.class);
                startActivity(intent);

            }
        });
    }
    private void setData() {
        adapter = new SearchVideoCourseAdapter(this, mRecommendList);
        vidoListView.setAdapter(adapter);
        setListViewHeightBasedOnChildren(vidoListView);
        vidoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(SearchActivity.this, PlayVideoActivity.class);
                // The clicked row's course id is the only extra the player screen receives.
                intent.putExtra("courseId",mRecommendList.get(position).id);
                startActivity(intent);

            }
        });
    }

    //设置系统栏透明的方法
    @SuppressLint("InlinedApi")
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Only the translucent-status bit is set or cleared; the other window flags are kept.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    //重新计算listview高度
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目

            // Each row is inflated fresh with no recycled view and measured with unspecified width
            // and height, so its natural height is counted.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); //计算子项View 的宽高

            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height adds one divider between each pair of rows: 3 rows of 100 px with a 2 px
        // divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));


        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度

        listView.setLayoutParams(params);
    }
}
