/*
 * Shows an exam answer sheet as a grid of numbered circles, one per record parsed from the JSON
 * stored under "exam_record". Each circle's background depends on whether that record has a user
 * answer. Tapping a circle moves the exam ViewPager to the record's pageNum. The submit button
 * opens a confirmation dialog, and confirming posts every record plus the elapsed seconds read
 * from the chronometer. initView must run before initData, because initData uses the grid, button
 * and progress dialog that initView creates. A successful response finishes the hosting
 * ExamBeginActivity; any other outcome only shows a message.
 */
package com.talneren.kuaixun.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.activity.ExamBeginActivity;
import com.talneren.kuaixun.entity.Record;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.StringUtil;
import com.talneren.kuaixun.view.BasePager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAnswerFragment extends BasePager {
	private GridView gv_my_answer;
	private Button btn_submit_exam;
	private ViewPager viewpager_exam;
	/**
	 * Filled once in initData and then read by the grid adapter, the item click handler and
	 * submitExam; its order sets both the grid position and the index i in the record[i]
	 * parameters.
	 */
	private List<Record> recordLists;
	private MyGridAdapter myGridAdapter;
	private ProgressDialog dialog;
	/**
	 * Sent twice in submitExam, once as epId and once as paperRecordId.
	 */
	private int epId;// 试卷id
	private int subjectId;
	private String paperName;
	/**
	 * Not started or stopped here; submitExam only parses the text it currently displays.
	 */
	private Chronometer chronometer;

	/**
	 * Only stores references; no views exist until initView runs.
	 */
	public MyAnswerFragment(Context context, ViewPager viewpager_exam,
			int epId, int subjectId, String paperName, Chronometer chronometer) {
		super(context);
		this.viewpager_exam = viewpager_exam;
		this.epId = epId;
		this.subjectId = subjectId;
		this.paperName = paperName;
		this.chronometer = chronometer;
	}

	@Override
	public View initView() {
		// Inflated without a parent; the grid and button found here are wired up later in
		// initData.
		View view = View.inflate(context, R.layout.fragment_my_answer, null);
		gv_my_answer = (GridView) view.findViewById(R.id.gv_my_answer);
		btn_submit_exam = (Button) view.findViewById(R.id.btn_submit_exam);
		// 初始化dialog
		dialog = new ProgressDialog(context);
		return view;
	}

	@Override
	public void initData() {
		// 动态获取数据
		String str_record = SharePrefUtil.getString("exam_record");
		Gson gson = new Gson();
		// Parses the stored JSON array into Record objects; the resulting list becomes the
		// adapter's data as-is.
		recordLists = gson.fromJson(str_record,
				new TypeToken<List<Record>>() {
				}.getType());
		myGridAdapter = new MyGridAdapter();
		gv_my_answer.setAdapter(myGridAdapter);
		// 提交试卷
		btn_submit_exam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();

			}
		});
		gv_my_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position indexes recordLists directly, but the page comes from the
				// record's pageNum, so the two numbers need not match.
				viewpager_exam.setCurrentItem(recordLists.get(position).pageNum);
			}
		});
	}

	/**
	 * Builds a custom confirmation dialog two thirds of the screen wide; the division runs first,
	 * so a 1000 px screen gives 333 * 2 = 666 px.
	 */
	private void showDialog() {
		// 布局过渡
		View view = View.inflate(context, R.layout.dialog_show, null);
		// 获取屏幕宽度对象
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// 获取到屏幕宽度
		int width = manager.getDefaultDisplay().getWidth();
		// 设置dialog宽度
		int dialogWidth = width / 3 * 2;
		// 设置布局的宽高,宽高是针对父类的布局
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		// 对dialog宽高设置具体的参数值
		layoutParams.width = dialogWidth;
		// The width must be on the view's layout params before setContentView, or the dialog falls
		// back to wrap_content.
		view.setLayoutParams(layoutParams);
		// 建立对话框设置布局
		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(view);
		dialog.show();
		// 提交
		Button btnsure = (Button) view.findViewById(R.id.dialogbtnsure);
		TextView textmessage = (TextView) view.findViewById(R.id.textmessage);
		textmessage.setText("您确定提交试卷吗？");
		TextView texttitles = (TextView) view.findViewById(R.id.texttitles);
		texttitles.setText("温馨提示");
		btnsure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 提交试卷
				submitExam();
				// submitExam only starts the request, so the dialog closes at once without waiting
				// for the server's reply.
				dialog.cancel();
			}
		});
		// 取消按钮
		Button btncancle = (Button) view.findViewById(R.id.dialogbtncancle);
		btncancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	// 提交考试答案
	private void submitExam() {
		// 获取考试用时
		String[] allTime = chronometer.getText().toString().split(":");
		// The chronometer shows "MM:SS", or "H:MM:SS" from one hour on.
		final int second = (allTime.length > 2 ? Integer.parseInt(allTime[allTime.length - 3]) * 3600 : 0)
				+ Integer.parseInt(allTime[allTime.length - 2]) * 60
				+ Integer.parseInt(allTime[allTime.length - 1]);
		// Example: "1:02:03" gives 1*3600 + 2*60 + 3 = 3723 seconds, and "05:07" gives 0 + 5*60 +
		// 7 = 307.
		System.out.println("用时：" + second + "秒");
		// 展示dialog
		Constant.showProgressDialog(dialog);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId",
				"" + SharePrefUtil.getInt(Address.USER_ID));
		params.addBodyParameter("subjectId", "" + subjectId);
		// optype is always 0 and paperRecord.type is always 2 for this submission.
		params.addBodyParameter("optype", "" + 0);
		params.addBodyParameter("epId", "" + epId);
		params.addBodyParameter("paperRecord.type", "" + 2);
		params.addBodyParameter("paperName", paperName);
		params.addBodyParameter("testTime", "" + second);
		params.addBodyParameter("paperRecordId", "" + epId);

		// Adds seven indexed fields per record, so three records produce record[0] through
		// record[2] of each field.
		for (int i = 0; i < recordLists.size(); i++) {
			params.addBodyParameter("record[" + i + "].qstIdsLite",
					recordLists.get(i).qstIdsLite);
			params.addBodyParameter("record[" + i + "].answerLite",
					recordLists.get(i).answerLite);
			params.addBodyParameter("record[" + i + "].score", ""
					+ recordLists.get(i).score);
			params.addBodyParameter("record[" + i + "].paperMiddle", ""
					+ recordLists.get(i).paperMiddle);
			params.addBodyParameter("record[" + i + "].userAnswer",
					recordLists.get(i).userAnswer);
			params.addBodyParameter("record[" + i + "].qstType", ""
					+ recordLists.get(i).qstType);
			params.addBodyParameter("record[" + i + "].pointId", ""
					+ recordLists.get(i).pointId);
		}

		MyHttpUtils2.send(context, Address.HOST_PORT
				+ "demo_exam_v21/webapp/exam/toAppSubmitExampaper", params,
				new MyResponse() {

					@Override
					public void onSuccessful(String response) {
						// 考试完成时取消dialog
						Constant.exitProgressDialog(dialog);
						System.out.println(response);
						// 解析返回的数据
						try {
							JSONObject jsonObject = new JSONObject(response);
							// getBoolean and getString throw JSONException when a key is missing;
							// the catch below only prints it, and the progress dialog is already
							// gone by then.
							boolean success = jsonObject.getBoolean("success");
							String message = jsonObject.getString("message");
							if (success) {
								// 提交成功
								ShowUtils.showMsg(context, message);
								((ExamBeginActivity) context).finish();
							} else {
								// 提交失败
								if (message != null) {
									ShowUtils.showMsg(context, message);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String exception) {
						// The progress dialog is dismissed on failure as well, so it never stays
						// on screen after either callback.
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(context, "提交失败,请检测网络状态");
					}
				});
	}

	/**
	 * One cell per record; the count and items come straight from recordLists, and the position
	 * serves as the id.
	 */
	private class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return recordLists.size();
		}

		@Override
		public Object getItem(int position) {
			return recordLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses a recycled cell's holder, so findViewById runs only when a cell is first
			// inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_my_answer, parent, false);
				holder.tv_topic_number = (TextView) convertView
						.findViewById(R.id.tv_topic_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The background follows StringUtil.isEmpty on userAnswer and is set on every bind, so
			// a recycled cell never keeps an old state.
			if (StringUtil.isEmpty(recordLists.get(position).userAnswer)) {
				holder.tv_topic_number
						.setBackgroundResource(R.drawable.circle_white);// 没答题
			} else {
				holder.tv_topic_number
						.setBackgroundResource(R.drawable.circle_default);// 答题了
			}
			// Numbers start at 1, so position 0 shows "1".
			holder.tv_topic_number.setText((position + 1) + "");// 设置题号

			return convertView;
		}

		class ViewHolder {
			TextView tv_topic_number;
		}
	}

}
