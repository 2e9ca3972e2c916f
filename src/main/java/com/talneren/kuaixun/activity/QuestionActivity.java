/*
 * Hosts two fragments in a ViewPager with a text tab above each. Tapping a tab moves the pager,
 * and swiping fires onPageSelected, which recolours the tabs. Fragment index 0 pairs with
 * tv_question_tw and index 1 with tv_question_hd, so the list order, the click targets and setTab
 * must stay in step.
 */
package com.talneren.kuaixun.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.fragment.QuestionHdFragment;
import com.talneren.kuaixun.fragment.QuestionTwFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的问题: 待回复 (QuestionTwFragment) and 已回答 (QuestionHdFragment) as two tabs.
 */
public class QuestionActivity extends FragmentActivity {

	private ViewPager vp_question;
	private TextView tv_question_tw;
	private TextView tv_question_hd;
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		DemoApplication.app.addStack(QuestionActivity.this);
		vp_question = (ViewPager) findViewById(R.id.vp_question);
		tv_question_tw = (TextView) findViewById(R.id.tv_question_tw);
		tv_question_hd = (TextView) findViewById(R.id.tv_question_hd);
		fragments.add(new QuestionTwFragment());
		fragments.add(new QuestionHdFragment());
		// getItem hands out the instances built above by index, and getCount follows the list
		// size.
		vp_question.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		// ViewPager does not fire onPageSelected for the first page, so the starting tab colours
		// come from the layout.
		vp_question.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTab(position);
			}
		});
		tv_question_tw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving to another page fires onPageSelected, which updates the colours.
				vp_question.setCurrentItem(0);
			}
		});
		tv_question_hd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vp_question.setCurrentItem(1);
			}
		});
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		DemoApplication.app.removeStack(QuestionActivity.this);
		super.onDestroy();
	}

	private void setTab(int position) {
		// Any position other than 0 highlights the second tab. The selected tab gets #F2BE46 and
		// the other #FFFFFF.
		if (position == 0) {
			tv_question_tw.setTextColor(Color.parseColor("#F2BE46"));
			tv_question_hd.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			tv_question_tw.setTextColor(Color.parseColor("#FFFFFF"));
			tv_question_hd.setTextColor(Color.parseColor("#F2BE46"));
		}
	}
}
