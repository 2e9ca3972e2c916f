/*
 * Runs one paper from loading to hand-off. onCreate reads the extras and calls getData; on success
 * initPager builds the pages and a parallel list of Record objects, stores that list as JSON in
 * the "exam_record" preference for the page fragments to read and write, restores any saved draft
 * and starts the chronometer from the time already used. The answer card is opened with the
 * elapsed time and returns the page to jump to through onActivityResult. Both back paths call
 * saveDraft before finishing, and it copies "exam_record" and the elapsed seconds under paperId.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.db.DBExamUtil;
import com.talneren.kuaixun.entity.Exam;
import com.talneren.kuaixun.entity.Record;
import com.talneren.kuaixun.fragment.ExamCheckFragment;
import com.talneren.kuaixun.fragment.ExamContentFragment;
import com.talneren.kuaixun.fragment.ExamMoreSelectFragment;
import com.talneren.kuaixun.fragment.ExamSingleSelectFragment;
import com.talneren.kuaixun.fragment.MyAnswerFragment;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.view.BasePager;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试/问卷答题: loads the paper named by paperId, shows one page per question and keeps the
 * answers in the "exam_record" preference; leaving with back keeps them as a draft in t_exam.
 */
public class ExamBeginActivity extends Activity {

	/**
	 * Finished by AnswerCardActivity once the paper is submitted.
	 */
	public static ExamBeginActivity examBeginActivity;

	private ViewPager viewpager_exam;
	private TextView tv_title;
	private Chronometer chronometer;
	private ProgressDialog progressDialog;
	private DBExamUtil dbExamUtil;
	private List<BasePager> pagers = new ArrayList<BasePager>();
	private Exam exam;
	// 1 考试/问卷, 2 补考
	private int mode;
	private int paperId;
	private int activityId;
	private String activity_detail;
	private String activityName;
	private String questionNaire;
	// 题目数量
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_begin);
		DemoApplication.app.addStack(ExamBeginActivity.this);
		examBeginActivity = this;
		progressDialog = new ProgressDialog(this);
		dbExamUtil = new DBExamUtil(this);

		// mode defaults to 1 when the extra is missing and is sent only for an exam, never for a
		// questionnaire.
		mode = getIntent().getIntExtra("mode", 1);
		// paperId is both the paper requested from the server and the key under which the draft is
		// saved and looked up.
		paperId = getIntent().getIntExtra("paperId", -1);
		// -1 is what AnswerCardActivity takes for a plain exam.
		activityId = getIntent().getIntExtra("activityId", -1);
		activity_detail = getIntent().getStringExtra("activity_detail");
		activityName = getIntent().getStringExtra("activityName");
		questionNaire = getIntent().getStringExtra("questionNaire");

		viewpager_exam = (ViewPager) findViewById(R.id.viewpager_exam);
		tv_title = (TextView) findViewById(R.id.tv_exam_title);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		// The name of the activity takes priority over the questionnaire title, which takes
		// priority over the plain exam title; initPager replaces all of them with the paper's name
		// once it loads.
		if (activityName != null) {
			tv_title.setText(activityName);
		} else if (questionNaire != null) {
			tv_title.setText("调查问卷");
		} else {
			tv_title.setText("考试");
		}

		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveDraft();
				finish();
			}
		});
		// 答题卡
		findViewById(R.id.tv_answer_card).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The card needs exam.entity for its extras, so it opens only after a successful
				// load.
				if (exam != null && exam.success) {
					toAnswerCard();
				}
			}
		});
		viewpager_exam.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Each page keeps its own copy of the records, so it reads "exam_record" again
				// when shown and does not write back answers given on another page.
				pagers.get(position).initData();
			}
		});
		getData();
	}

	@Override
	public void onBackPressed() {
		saveDraft();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		DemoApplication.app.removeStack(ExamBeginActivity.this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 答题卡中点击的题目
		if (resultCode == RESULT_OK) {
			// pageNum is the pager position chosen on the card; 0 is the summary page.
			viewpager_exam.setCurrentItem(data.getIntExtra("pageNum", 0));
		}
	}

	/**
	 * 获取试卷 userId, epId; an exam also sends mode (1 考试, 2 补考).
	 */
	private void getData() {
		Constant.showProgressDialog(progressDialog);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", "" + SharePrefUtil.getInt(Address.USER_ID));
		params.addBodyParameter("epId", "" + paperId);
		String url;
		// A questionnaire uses its own endpoint and sends no mode.
		if (questionNaire == null) {
			params.addBodyParameter("mode", "" + mode);
			url = Address.HOST_PORT + "demo_exam_v21/webapp/exam/toAppExampaper";
		} else {
			url = Address.HOST_PORT + "demo_exam_v21/webapp/searchexam/toAppSearchpaper";
		}
		MyHttpUtils2.send(ExamBeginActivity.this, url, params, new MyResponse() {
			@Override
			public void onSuccessful(String response) {
				Constant.exitProgressDialog(progressDialog);
				// The parsed paper is kept in the field because the answer card button and
				// saveDraft both check exam.success before using it.
				exam = JsonUtil.getJsonData(response, Exam.class);
				if (exam.success) {
					initPager();
				} else {
					ShowUtils.showMsg(ExamBeginActivity.this, exam.message);
				}
			}

			@Override
			public void onFailed(String exception) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(ExamBeginActivity.this, "加载失败,请检测网络状态");
			}
		});
	}

	/**
	 * Builds one record and one page per question, in paper order: record i is question i, and
	 * its pageNum is the pager position of that question (page 0 is the paper's summary).
	 */
	private void initPager() {
		tv_title.setText(exam.entity.paper.name);
		List<Record> recordLists = new ArrayList<Record>();
		// Page 0 is always the summary, so every question page sits one position after its record
		// index.
		pagers.add(new ExamContentFragment(this, exam.entity.paperMiddleList, questionNaire, exam.entity.paper.info));
		for (Exam.PaperMiddleList paperMiddle : exam.entity.paperMiddleList) {
			for (Exam.QstMiddleList qstMiddle : paperMiddle.qstMiddleList) {
				BasePager pager;
				// index counts records added so far, and question types with no answer page are
				// skipped before any record or page is added, so records and pages stay aligned.
				// Example: the first answerable question has index 0 and pageNum 1.
				int index = recordLists.size();
				if (qstMiddle.qstType == 1) {// 单选
					pager = new ExamSingleSelectFragment(this, paperMiddle.name, qstMiddle, index);
				} else if (qstMiddle.qstType == 2 || qstMiddle.qstType == 5) {// 多选, 不定项
					pager = new ExamMoreSelectFragment(this, paperMiddle.name, qstMiddle, index);
				} else if (qstMiddle.qstType == 3) {// 判断
					pager = new ExamCheckFragment(this, paperMiddle.name, qstMiddle, index);
				} else {
					// 没有答题页的题型
					continue;
				}
				Record record = new Record();
				record.qstIdsLite = "" + qstMiddle.qstId;
				record.answerLite = qstMiddle.optAnswer;
				// Each question carries the score set on its section, not a score of its own.
				record.score = paperMiddle.score;
				record.paperMiddle = paperMiddle.id;
				record.userAnswer = "";
				record.qstType = qstMiddle.qstType;
				record.pointId = qstMiddle.pointId;
				// Read before the page is added, so it equals the position this question's page
				// will take.
				record.pageNum = pagers.size();
				record.count = index;
				record.limitLeast = qstMiddle.limitLeast;
				record.limitMost = qstMiddle.limitMost;
				record.limitInterval = qstMiddle.limitInterval;
				record.isCompulsory = qstMiddle.isCompulsory;
				recordLists.add(record);
				pagers.add(pager);
			}
		}
		// count is the number of answerable questions only, and it is what a draft must match.
		count = recordLists.size();
		// 继续考试: the saved answers and time of this paper
		Gson gson = new Gson();
		long useSecond = 0;
		Cursor cursor = dbExamUtil.hasThisExam(paperId);
		// Only the first row for this paper is read.
		if (cursor.moveToNext()) {
			List<Record> draft = gson.fromJson(cursor.getString(cursor.getColumnIndex("answer")),
					new TypeToken<List<Record>>() {
					}.getType());
			// A draft of another version of the paper is not applied.
			if (draft.size() == count) {
				for (int i = 0; i < count; i++) {
					// Only the answers are copied; all other fields come from the freshly fetched
					// paper.
					recordLists.get(i).userAnswer = draft.get(i).userAnswer;
				}
				// Read as the string of whole seconds that saveDraft wrote; it is used only when
				// the draft was applied, otherwise timing starts at 0.
				useSecond = Long.parseLong(cursor.getString(cursor.getColumnIndex("time")));
			}
		}
		cursor.close();
		// Written and committed before the adapter is set, because instantiateItem calls initData
		// and the pages read "exam_record" there.
		SharePrefUtil.putString("exam_record", gson.toJson(recordLists));
		SharePrefUtil.commit();
		// The questionnaire is submitted from the answer card only.
		if (questionNaire == null) {
			// The final page is added after the records are written, and it gets the pager and
			// chronometer it needs.
			pagers.add(new MyAnswerFragment(this, viewpager_exam, paperId,
					exam.entity.paper.subjectId, exam.entity.paper.name, chronometer));
		}
		viewpager_exam.setAdapter(new ExamPagerAdapter());
		// Moving the base back by the saved time makes the clock resume. Example: useSecond 90
		// starts the display at 01:30.
		chronometer.setBase(SystemClock.elapsedRealtime() - useSecond * 1000);
		chronometer.start();
	}

	/**
	 * 答题卡: use_time is sent as "h:m:s".
	 */
	private void toAnswerCard() {
		// Example: 3725 seconds gives "1:2:5"; the fields are not zero-padded.
		long second = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
		Intent intent = new Intent(ExamBeginActivity.this, AnswerCardActivity.class);
		intent.putExtra("use_time", second / 3600 + ":" + second % 3600 / 60 + ":" + second % 60);
		intent.putExtra("paperId", paperId);
		intent.putExtra("subjectId", exam.entity.paper.subjectId);
		intent.putExtra("paperName", exam.entity.paper.name);
		intent.putExtra("count", count);
		intent.putExtra("replyTime", exam.entity.paper.replyTime);
		intent.putExtra("activityId", activityId);
		intent.putExtra("activity_detail", activity_detail);
		intent.putExtra("questionNaire", questionNaire);
		// Request code 0; the chosen page comes back in onActivityResult.
		startActivityForResult(intent, 0);
	}

	/**
	 * 保存答题记录: the answers and the time used so far, under this paper's id.
	 */
	private void saveDraft() {
		// Nothing is saved when the paper never loaded, because then no records or timer exist.
		if (exam == null || !exam.success) {
			return;
		}
		String answer = SharePrefUtil.getString("exam_record");
		// Elapsed whole seconds, stored as text; initPager parses them back with Long.parseLong.
		String time = "" + (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
		Cursor cursor = dbExamUtil.hasThisExam(paperId);
		// Updates the existing row for this paper or inserts one, so each paperId has a single
		// draft.
		if (cursor.getCount() > 0) {
			ContentValues values = new ContentValues();
			values.put("answer", answer);
			values.put("time", time);
			dbExamUtil.updateValue(values, new String[]{"" + paperId});
		} else {
			dbExamUtil.add(paperId, answer, time);
		}
		cursor.close();
	}

	private class ExamPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pagers.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's rootView is its own key object, as instantiateItem returns it.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BasePager pager = pagers.get(position);
			container.addView(pager.rootView);
			// initData runs each time a page is created again, so it shows the records as they are
			// now.
			pager.initData();
			return pager.rootView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the view is removed; the pager object stays in pagers and is reused.
			container.removeView((View) object);
		}
	}
}
