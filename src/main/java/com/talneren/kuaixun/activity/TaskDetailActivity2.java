/*
 * Shows the description and deadline of a single task taken from the "task" serializable extra. It
 * loads the logo from Address.IMAGE_NET plus the task's logo path and renders the intro as HTML.
 * It also shows the task name, the pass count with the "张" suffix and the last time, cut down to
 * the date. The only listener is on the back layout, and it closes the screen.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.TaskEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.StatusBarUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 学习任务的描述与截止日期
 */
public class TaskDetailActivity2 extends Activity implements View.OnClickListener{

	private LinearLayout back;
	private TextView description;
	private ImageView imageView;
	private TextView endDate;
	private TextView taskName;
	private TextView taskCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail2);
		StatusBarUtils.setTranslucentStatus(this, true);
		back = (LinearLayout) findViewById(R.id.ll_back);
		description = (TextView) findViewById(R.id.tv_description);
		imageView = (ImageView) findViewById(R.id.iv_tack_description);
		endDate = (TextView) findViewById(R.id.tv_end_date);
		taskName = (TextView) findViewById(R.id.tv_task_name);
		taskCard = (TextView) findViewById(R.id.elv_task_card_num);
		TaskEntity.Task task = (TaskEntity.Task) getIntent().getSerializableExtra("task");
		
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.display(imageView, Address.IMAGE_NET+task.logo);
		description.setText(Html.fromHtml(task.intro));
		taskName.setText(task.taskName);
		taskCard.setText(task.passCount+"张");
		back.setOnClickListener(this);
		// The incoming "yyyy-MM-dd HH:mm:ss" text is parsed and then formatted as "yyyy-MM-dd",
		// which drops the time of day.
		SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(task.lastTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat format_simple = new SimpleDateFormat("yyyy-MM-dd");
		String time = null;
		// If parsing fails, the stack trace is printed, date stays null, and the end-date view is
		// given null text.
		if(date!=null){
			time = format_simple.format(date);
		}
		endDate.setText(time);
	}
	@Override
	public void onClick(View v) {
		finish();
	}
}
