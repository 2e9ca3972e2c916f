/*
 * Shows a subject's courses as two swipeable pages, video first and text second, each fragment
 * getting the `subjectId` from the launching Intent. A row of two tab layouts and the pager's
 * page-change listener both restyle the tabs, so tapping and swiping highlight the same tab. The
 * `name` extra becomes the title, and the back layout finishes the activity. The activity adds
 * itself to `DemoApplication`'s stack on create and removes itself on destroy.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.fragment.TextCourseFragment;
import com.talneren.kuaixun.fragment.VideoCourseFragment;
import com.talneren.kuaixun.utils.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 专业解读课程
 */
public class KonwCourseActivity extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * Page order is fixed by the add calls in `initView`: index 0 is the video fragment and index
	 * 1 the text fragment, and both `onPageSelected` and `onClick` rely on it.
	 */
	private List<Fragment> list = new ArrayList<Fragment>();
	private ViewPager viewPager;
	private TextView tv_video;
	private TextView tv_video_line;
	private TextView tv_text;
	private TextView tv_text_line;
	private String name;
	private int subjectId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before `setContentView`, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_konw_course);
		
		// The translucent status flag exists only from KitKat on, so older devices keep the
		// default status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {    //需要将状态栏设置为透明
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));
		}
		
		// Paired with `removeStack` in `onDestroy`, so the stack holds this activity only while it
		// is alive.
		DemoApplication.app.addStack(this);
		
		name = getIntent().getStringExtra("name");
		// Falls back to 0 when the extra is absent, and that value is passed unchanged to both
		// fragments.
		subjectId = getIntent().getIntExtra("subjectId", 0);
		
		
		initView();
	}
	
	@Override
	protected void onDestroy() {
		DemoApplication.app.removeStack(this);

		super.onDestroy();
	}
	
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpage_course);
		
		RelativeLayout layout_video = (RelativeLayout) findViewById(R.id.layout_video);
		RelativeLayout layout_text = (RelativeLayout) findViewById(R.id.layout_text);
		tv_video = (TextView) findViewById(R.id.tv_video);
		tv_video_line = (TextView) findViewById(R.id.text_video_line);
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_text_line = (TextView) findViewById(R.id.text_text_line);
		TextView text_name = (TextView) findViewById(R.id.text_name);
		text_name.setText(name);
		RelativeLayout layout_back = (RelativeLayout) findViewById(R.id.lay_course_back);
		
		layout_video.setOnClickListener(this);
		layout_text.setOnClickListener(this);
		layout_back.setOnClickListener(this);
		
		//视频
		VideoCourseFragment videoCourse = new VideoCourseFragment();
		Bundle videoBundle = new Bundle();
		videoBundle.putInt("subjectId", subjectId);
		videoCourse.setArguments(videoBundle);
		
		//文字
		TextCourseFragment textCourse = new TextCourseFragment();
		Bundle textBundle = new Bundle();
		textBundle.putInt("subjectId", subjectId);
		textCourse.setArguments(textBundle);
		
		// Adding video first makes it page 0, which the pager opens on.
		list.add(videoCourse);
		list.add(textCourse);
		
		FragmentManager manager = getSupportFragmentManager();
		MyAdapter adapter = new MyAdapter(manager);
		viewPager.setAdapter(adapter);
		
		// Only `onPageSelected` does work here; it restyles the tabs after a swipe.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int arg0) {
				// Any index other than 0 is treated as the text page, which holds for the two
				// pages in `list`.
				if (arg0 == 0) {
					tv_video.setTextColor(Color.parseColor("#F2BE46"));
					tv_text.setTextColor(Color.parseColor("#FFFFFF"));
					tv_video_line.setVisibility(View.VISIBLE);
					tv_text_line.setVisibility(View.GONE);
				} else {
					tv_video.setTextColor(Color.parseColor("#FFFFFF"));
					tv_text.setTextColor(Color.parseColor("#F2BE46"));
					tv_video_line.setVisibility(View.GONE);
					tv_text_line.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The video tab is highlighted and underlined and the text tab reset to white before the
		// pager jumps to page 0.
		case R.id.layout_video:
			tv_video.setTextColor(Color.parseColor("#F2BE46"));
			tv_text.setTextColor(Color.parseColor("#FFFFFF"));
			tv_video_line.setVisibility(View.VISIBLE);
			tv_text_line.setVisibility(View.GONE);
			viewPager.setCurrentItem(0);
			break;
		// Mirrors the video case for page 1.
		case R.id.layout_text:
			tv_video.setTextColor(Color.parseColor("#FFFFFF"));
			tv_text.setTextColor(Color.parseColor("#F2BE46"));
			tv_video_line.setVisibility(View.GONE);
			tv_text_line.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(1);
			break;
		case R.id.lay_course_back:
			finish();
			break;
		default:
			break;
		}
	}
	 
	/**
	 * Serves the fragments already built in `list` instead of creating them, so the page count is
	 * always `list.size()`.
	 */
	private class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			return list.get(index);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}
	
	/**
	 * Sets or clears only the translucent-status bit, leaving the window's other flags as they
	 * were, then reapplies the attributes.
	 */
	@SuppressLint("InlinedApi")
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
