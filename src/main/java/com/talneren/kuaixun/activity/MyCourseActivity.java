/*
 * Lists the courses the current user has bought and opens the video screen for a course when
 * tapped. initView binds the views, creates the list and dialog, reads the user id from
 * preferences, shows progress and calls getVolleyDate. That request turns each "entity" element
 * into a MyCourseEntity with its own teacher list and appends it to courserList, which a
 * CourseAdapter then wraps. Each row shows the name, title, logo and space-joined teacher names,
 * and tapping it starts PlayVideoActivity with the course id.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.MyCourseEntity;
import com.talneren.kuaixun.entity.TeacherEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCourseActivity extends Activity implements View.OnClickListener {

	private int userId;
	private String message;
	private ProgressDialog dialog;
	private MyCourseEntity courseEntity;
	/**
	 * Created in initView before the request starts, because the response callback appends to it.
	 */
	private List<MyCourseEntity> courserList;
	private List<TeacherEntity> teacherList;
	private TeacherEntity teacherEntity;
	/**
	 * Receives the course name every time a row is rendered and is cleared when a row is tapped.
	 * Nothing else in this class reads it.
	 */
	private ArrayList<String> feiLeiList;
	private TextView Title;
	private ListView listView;
	private LinearLayout ll_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycourse);
		DemoApplication.app.addStack(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		DemoApplication.app.removeStack(this);
    	super.onDestroy();
	}

	private void getVolleyDate(int userId) {
		MyHttpUtils2.send(this, Address.HOST + "webapp/querycusbuycourselist?userId=" + userId,
				new RequestParams(), new MyResponse() {

					@Override
					public void onSuccessful(String response) {
						try {
							JSONObject object = new JSONObject(response);
							// Read before success is checked. A missing key throws, which lands in
							// the catch branch.
							message = object.getString("message");
							if (object.getBoolean("success")) {
								JSONArray entityArray = object.getJSONArray("entity");
								// An empty array shows a notice, but an adapter over the empty
								// list is still set below.
								if (entityArray.length() == 0) {
									ShowUtils.showMsg(getApplicationContext(), "没有购买哦");
								}
								for (int i = 0; i < entityArray.length(); i++) {
									// A fresh teacher list is made for each course, so courses
									// never share teacher entries.
									teacherList = new ArrayList<TeacherEntity>();
									courseEntity = new MyCourseEntity();
									JSONObject entityObject = entityArray.getJSONObject(i);
									courseEntity.setTitle(entityObject.getString("title"));
									courseEntity.setName(entityObject.getString("name"));
									courseEntity.setLogo(entityObject.getString("logo"));
									courseEntity.setCourseId(entityObject.getInt("courseId"));
									courseEntity.setLessionnum(entityObject.getInt("lessionnum"));
									JSONArray teacherArray = entityObject.getJSONArray("teacherList");
									for (int j = 0; j < teacherArray.length(); j++) {
										teacherEntity = new TeacherEntity();
										JSONObject teacherObject = teacherArray.getJSONObject(j);
										
										// Both id and name are required; a missing key aborts the
										// whole parse.
										teacherEntity.setId(teacherObject.getInt("id"));
										teacherEntity.setName(teacherObject.getString("name"));
										teacherList.add(teacherEntity);
									}
									courseEntity.setTeacherList(teacherList);
									courserList.add(courseEntity);
								}
								// The dialog is closed here on success and in the else and
								// onFailed branches.
								Constant.exitProgressDialog(dialog);
								CourseAdapter adapter = new CourseAdapter(courserList);
								listView.setAdapter(adapter);
							} else {
								Constant.exitProgressDialog(dialog);
								ShowUtils.showMsg(MyCourseActivity.this, message);
							}
						} catch (JSONException e) {
							// Any parse error shows one generic message, whatever field was at
							// fault.
							ShowUtils.showMsg(MyCourseActivity.this, "数据加载异常,请稍后再试！");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String exception) {
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(MyCourseActivity.this, "获取数据失败");
					}
				});
	}

	private void addOnClick() {
		ll_back.setOnClickListener(this);
	}

	private void initView() {
		Title = (TextView) findViewById(R.id.lookrecord); // 标题
		Title.setText("我的课程");
		listView = (ListView) findViewById(R.id.recordlist);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		courserList = new ArrayList<MyCourseEntity>();
		dialog = new ProgressDialog(this);
		feiLeiList = new ArrayList<String>();
		addOnClick();
		// The saved user id is sent as a query parameter in getVolleyDate.
		userId = SharePrefUtil.getInt(Address.USER_ID);
		Constant.showProgressDialog(dialog);
		getVolleyDate(userId);
	}

	class CourseAdapter extends BaseAdapter {

		private BitmapUtils bitmapUtils;
		/**
		 * Recreated on every getView call, so teacher names from one row never carry over into
		 * another.
		 */
		private StringBuffer buffer;
		private List<MyCourseEntity> courseEntities;;

		public CourseAdapter(List<MyCourseEntity> courseList) {
			this.courseEntities = courseList;
			bitmapUtils = new BitmapUtils(MyCourseActivity.this);
		}

		@Override
		public int getCount() {
			return courseEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return courseEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			buffer = new StringBuffer();
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.activity_courseitem, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.Courseimage_item);
				holder.FeileiName = (TextView) convertView.findViewById(R.id.Course_fenlei);
				holder.TitleName = (TextView) convertView.findViewById(R.id.Course_Title);
				holder.TheacherName = (TextView) convertView.findViewById(R.id.Theacher_Name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			List<TeacherEntity> list = courseEntities.get(position).getTeacherList();
			// Joins teacher names with a trailing space each. For example, teachers "A" and "B"
			// give "A B ".
			for (int i = 0; i < list.size(); i++) {
				TeacherEntity entity = list.get(i);
				String name = entity.getName();
				buffer.append(name + " ");
			}
			holder.TitleName.setText(courseEntities.get(position).getName());
			holder.FeileiName.setText(courseEntities.get(position).getTitle());
			bitmapUtils.display(holder.imageView, Address.IMAGE_NET
					+ courseEntities.get(position).getLogo());
			holder.TheacherName.setText(buffer);
			feiLeiList.add(courseEntities.get(position).getName());
			// A new listener is set on each bind and captures the final position, so a recycled
			// view opens the course it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The course id is read from the list at click time and passed as the
					// "courseId" extra.
					int courseId = courseEntities.get(position).getCourseId();
					Intent intent = new Intent(MyCourseActivity.this, PlayVideoActivity.class);
					intent.putExtra("courseId", courseId);
					startActivity(intent);
					feiLeiList.clear();
				}
			});
			return convertView;
		}

		class ViewHolder {
			private TextView TitleName; // 课程标题
			private TextView TheacherName; // 教师名称
			private TextView FeileiName;
			private ImageView imageView;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back view is wired to this listener; other ids fall through to default.
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}
}
