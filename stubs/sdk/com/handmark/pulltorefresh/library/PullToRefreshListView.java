// Stand-in for PullToRefresh (com.handmark.pulltorefresh.library): a ListView with pull to refresh. The inner
// ListView has exactly one header view, the "下拉刷新" row, so data row i is at position i + 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The header is a fixed text row that never changes with the pull state, unlike the library's
 * loading header, which switches its label and shows a spinner while refreshing.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        TextView header = new TextView(context);
        header.setText("下拉刷新");
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        header.setGravity(Gravity.CENTER);
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        header.setPadding(0, padding, 0, padding);
        listView.addHeaderView(header, null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView listView = getRefreshableView();
        return listView.getChildCount() == 0
                || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
