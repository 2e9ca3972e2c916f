package com.talneren.kuaixun.view;

import android.content.Context;
import android.view.View;

/**
 * One page of a ViewPager built from a plain object: the view comes from initView, the content
 * from initData, which the host may call again to refresh the page.
 */
public abstract class BasePager {

    protected Context context;

    /**
     * The page's view, as returned by initView; the host adds it to its pager.
     */
    public View rootView;

    /**
     * The context is stored before initView runs, so initView can use it.
     */
    public BasePager(Context context) {
        this.context = context;
        // Runs before the subclass constructor body, so initView must only use the context.
        rootView = initView();
    }

    public abstract View initView();

    /**
     * May run more than once on the same page, so it must replace content rather than add to it.
     */
    public abstract void initData();
}
