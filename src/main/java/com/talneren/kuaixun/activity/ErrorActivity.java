/*
 * Fetches the wrong answers of one exam record and lists them under a header with the paper's name
 * and score. onCreate reads recordId and subjectId from the intent, binds the list to an adapter
 * backed by queryQuestionLists, then calls getData once. The success callback fills that shared
 * list and notifies the adapter, which builds each row from its question and numbers it from its
 * position. The activity adds itself to the application's stack on creation and removes itself on
 * destroy.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.Error;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题: the wrong answers of one exam record (recordId), with the record's score.
 */
public class ErrorActivity extends Activity {

	private ListView lv_error;
	private TextView tv_paper_record;
	private ProgressDialog progressDialog;
	/**
	 * MyAdapter reads this list directly, so every change must be followed by notifyDataSetChanged
	 * on the main thread; getData only appends and never clears it.
	 */
	private List<Error.QueryQuestionList> queryQuestionLists = new ArrayList<Error.QueryQuestionList>();
	private MyAdapter adapter;
	private int recordId;
	private int subjectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error);
		DemoApplication.app.addStack(ErrorActivity.this);
		progressDialog = new ProgressDialog(this);
		// Both ids fall back to -1 when the extra is missing, and that value is then sent to the
		// server as "-1".
		recordId = getIntent().getIntExtra("recordId", -1);
		subjectId = getIntent().getIntExtra("subjectId", -1);
		tv_paper_record = (TextView) findViewById(R.id.tv_paper_record);
		lv_error = (ListView) findViewById(R.id.lv_error);
		// With no rows the list shows tv_no_error instead, both for an empty result and for a
		// failed load.
		lv_error.setEmptyView(findViewById(R.id.tv_no_error));
		adapter = new MyAdapter();
		lv_error.setAdapter(adapter);

		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getData();
	}

	@Override
	protected void onDestroy() {
		DemoApplication.app.removeStack(ErrorActivity.this);
		super.onDestroy();
	}

	/**
	 * 获取错题 userId, subjectId, paperRecordId, page 1.
	 */
	private void getData() {
		// The dialog is shown before the request and dismissed first thing in both callbacks, so
		// it cannot stay open.
		Constant.showProgressDialog(progressDialog);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", "" + SharePrefUtil.getInt(Address.USER_ID));
		params.addBodyParameter("subjectId", "" + subjectId);
		params.addBodyParameter("paperRecordId", "" + recordId);
		// Only page 1 is ever requested, so the list holds at most what the server returns for
		// that page.
		params.addBodyParameter("page", "1");
		MyHttpUtils2.send(ErrorActivity.this, Address.HOST_PORT + "demo_exam_v21/webapp/exam/toAppErrorQuestion", params, new MyResponse() {
			@Override
			public void onSuccessful(String response) {
				Constant.exitProgressDialog(progressDialog);
				Error error = JsonUtil.getJsonData(response, Error.class);
				if (error.success) {
					Error.PaperRecord paperRecord = error.entity.paperRecord;
					// Example: paperName "A", userScore 80, correctNum 8 and qstCount 10 give "A"
					// on one line and "分数:80  答对:8/10" on the next.
					tv_paper_record.setText(paperRecord.paperName + "\n分数:" + paperRecord.userScore
							+ "  答对:" + paperRecord.correctNum + "/" + paperRecord.qstCount);
					// A null list leaves the header filled and the empty view showing.
					if (error.entity.queryQuestionList != null) {
						queryQuestionLists.addAll(error.entity.queryQuestionList);
						adapter.notifyDataSetChanged();
					}
				} else {
					ShowUtils.showMsg(ErrorActivity.this, error.message);
				}
			}

			@Override
			public void onFailed(String exception) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(ErrorActivity.this, "加载失败,请检测网络状态");
			}
		});
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return queryQuestionLists.size();
		}

		@Override
		public Object getItem(int position) {
			return queryQuestionLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position serves as the id, so ids are not stable if rows are reordered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when there is no recycled view; the holder kept in the tag
			// saves the three findViewById calls on reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				// The parent is passed so the row's layout params resolve, and false leaves
				// attaching the row to the ListView.
				convertView = LayoutInflater.from(ErrorActivity.this).inflate(R.layout.item_error, parent, false);
				holder.tv_error_question = (TextView) convertView.findViewById(R.id.tv_error_question);
				holder.tv_error_score = (TextView) convertView.findViewById(R.id.tv_error_score);
				holder.tv_error_analyze = (TextView) convertView.findViewById(R.id.tv_error_analyze);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Error.QueryQuestionList question = queryQuestionLists.get(position);
			// Concatenating the Spanned from Html.fromHtml turns it into plain text, so tags are
			// dropped and styling is lost. Example: position 0 with content "<p>x</p>" shows
			// "1.x".
			holder.tv_error_question.setText((position + 1) + "." + Html.fromHtml(question.qstContent));
			holder.tv_error_score.setText("得分:" + question.userscore + "/" + question.score
					+ "  你的答案:" + question.userAnswer + "  正确答案:" + question.optAnswer);
			holder.tv_error_analyze.setText("解析:" + Html.fromHtml(question.qstAnalyze));
			return convertView;
		}

		class ViewHolder {
			TextView tv_error_question;
			TextView tv_error_score;
			TextView tv_error_analyze;
		}
	}
}
