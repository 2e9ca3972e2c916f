/*
 * A ViewPager that claims every touch from its children, keeps its parent from intercepting while
 * a gesture runs, and treats a touch whose up point equals its down point as a tap. A tap opens
 * PlayVideoActivity with the stored course id as the "courseId" extra, so setMyContext and
 * setCourseId must be called before the first tap.
 */
package com.talneren.kuaixun.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.talneren.kuaixun.activity.PlayVideoActivity;

public class MeViewPager extends ViewPager {

    /**
     * Null until setMyContext is called; onSingleTouch starts the activity through it.
     */
    private Context context = null;
    /**
     * Stays 0 until setCourseId is called, and is sent as the "courseId" extra.
     */
    private int courseId;



    public MeViewPager(Context context) {
        super(context);

    }

    public MeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true sends every gesture to this view's own onTouchEvent, so child pages never
     * receive touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    PointF downP = new PointF();//按下点
    PointF curP = new PointF();//当前点(这个点是需要不断更新的,不然会一直是一个值，运行效果看onToucnEvent)

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 记录活动点坐标
        boolean flag = false;
        // Refreshed on every event, so on ACTION_UP it holds the point where the finger lifted.
        curP.x = event.getX();
        curP.y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 记录按下坐标
            downP.x = event.getX();
            downP.y = event.getY();
            // 当父控件要事件事的一系列方法方法,请求父师傅不要拦截事件
            getParent().requestDisallowInterceptTouchEvent(true);

        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Asked again on each move so the parent cannot take over a horizontal swipe partway
            // through.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            //抬起,计算下按下时和抬起时两点坐标
            if (downP.x == curP.x && downP.y == curP.y) {
                //判断两次坐标,如果是即为点击事件,则发起回调
                    onSingleTouch();
                // Returns false without passing the up to super, so paging does not act on a tap.
                return flag;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 点击事件回调方法,
     * 打开当前课程的视频播放页面
     * @param psotion
     */
    public void onSingleTouch(Object... psotion) {
        // Any arguments are ignored; the course id comes from the field.
        Intent intent = new Intent();
        intent.putExtra("courseId",courseId);
        intent.setClass(context, PlayVideoActivity.class);
        Log.i("inff", courseId + "---444444sss");
        context.startActivity(intent);
    }
    /**
     * 该方法用于拿到全局的Activity上下文
     * @param con 全局上下文
     */
    public void setMyContext(Context con){
        this.context = con;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
        Log.i("inff", courseId + "---33333sss");
    }


    /**
     * 点击事件回调接口
     *
     */
    public  interface OnSingleTouchListener{
        /**
         * 设置点击事件(单机)
         */
        public void onSingleTouch();
    }
}
