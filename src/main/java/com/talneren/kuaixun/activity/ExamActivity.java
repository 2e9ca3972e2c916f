/*
 * Hosts ExamScoreFragment in the fl_exam container, finishes on the back button, and keeps the
 * application's activity stack in step with its lifecycle.
 */
package com.talneren.kuaixun.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.fragment.ExamScoreFragment;

/**
 * 考试: the user's exam papers with their scores, shown by ExamScoreFragment.
 */
public class ExamActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam);
		DemoApplication.app.addStack(ExamActivity.this);
		// The fragment is added in a new transaction on every onCreate and committed without being
		// put on the back stack.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_exam, new ExamScoreFragment()).commit();

		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		DemoApplication.app.removeStack(ExamActivity.this);
		super.onDestroy();
	}
}
