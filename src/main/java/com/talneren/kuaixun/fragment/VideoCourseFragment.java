/*
 * Shows one subject's courses as two lists, videos and PDF documents, in one of two sort orders:
 * by time (1) or by popularity (2). getData posts the chosen order to the server and appends the
 * returned items to that order's pair of lists. It then shows that pair, hides the other pair and
 * calls setData/setPdfData to bind adapters and click handlers. Tapping a tab clears that order's
 * lists and fetches again. Each order keeps its own lists and list views, and only the views of
 * the last order loaded are shown.
 */
package com.talneren.kuaixun.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.activity.KonwCourseActivity;
import com.talneren.kuaixun.activity.PDFActivity2;
import com.talneren.kuaixun.activity.PlayVideoActivity;
import com.talneren.kuaixun.adapter.PdfCourseAdapter;
import com.talneren.kuaixun.adapter.VideoCourseAdapter;
import com.talneren.kuaixun.entity.AllCourse;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class VideoCourseFragment extends Fragment {

	/**
	 * Backing data for the adapters, one list per order and per kind. Click handlers index into
	 * these same lists by position, so a list must not change between binding and a tap.
	 */
	private List<AllCourse.CourseList> hotVideoList;
	private List<AllCourse.libraryList> hotLibraryList;
	private List<AllCourse.CourseList> timeVideoList;
	private List<AllCourse.libraryList> timeLibraryList;
	private ProgressDialog dialog;
	private TextView tv_hot, tv_time;
	private MyListView hot_videolistView;
	private MyListView hot_pdfListView;
	private MyListView time_videolistView;
	private MyListView time_pdfListView;
	private int order = 1;// 1代表时间排序,2代表热度排序
	private int subjectId;
	private TextView prompt;
	private ScrollView scrollView;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_course, null);
		hotVideoList = new ArrayList<>();
		hotLibraryList = new ArrayList<>();
		timeVideoList = new ArrayList<>();
		timeLibraryList = new ArrayList<>();

		// This value is only forwarded to the video player; the request in getData reads its own
		// subjectId from the host activity's intent.
		subjectId = getArguments().getInt("subjectId");
		initView(view);
		// order is 1 on the first creation; if the view is created again, the last tab chosen is
		// loaded instead.
		getData(order);

		return view;
	}

	private void setPdfData(int order) {
		if (order == 2) {
			// The cast requires the fragment to be hosted in KonwCourseActivity; any other host
			// throws ClassCastException here. A new adapter is built over the list on each call.
			PdfCourseAdapter pdfCourseAdapter = new PdfCourseAdapter(
					(KonwCourseActivity) getActivity(), hotLibraryList);
			hot_pdfListView.setAdapter(pdfCourseAdapter);
			hot_pdfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The stored URL is turned into a PDF URL by replacing every ".swf" with
					// ".pdf", e.g. "doc/a.swf" becomes "doc/a.pdf".
					String realPdfUrl = hotLibraryList.get(position).pdfUrl
							.replace(".swf", ".pdf");
					Intent intent = new Intent();
					intent.putExtra("pdfUrl", realPdfUrl);
					intent.putExtra("pdfId", hotLibraryList.get(position).id);
					intent.setClass(getActivity(), PDFActivity2.class);
					startActivity(intent);
				}
			});
		} else if (order == 1) {
			PdfCourseAdapter pdfCourseAdapter = new PdfCourseAdapter(
					(KonwCourseActivity) getActivity(), timeLibraryList);
			time_pdfListView.setAdapter(pdfCourseAdapter);
			time_pdfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String realPdfUrl = timeLibraryList.get(position).pdfUrl
							.replace(".swf", ".pdf");
					Intent intent = new Intent();
					intent.putExtra("pdfUrl", realPdfUrl);
					intent.putExtra("pdfId", timeLibraryList.get(position).id);
					intent.setClass(getActivity(), PDFActivity2.class);
					startActivity(intent);
				}
			});
		}

	}

	private void setData(int order) {

		if (order == 2) {// 热度排序
			// A fresh adapter is set on each load so the view reflects the list just filled. An
			// order other than 1 or 2 binds nothing.
			VideoCourseAdapter adapter = new VideoCourseAdapter(getActivity(),
					hotVideoList);
			hot_videolistView.setAdapter(adapter);
			hot_videolistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), PlayVideoActivity.class);
					intent.putExtra("courseId",
							hotVideoList.get(position).courseId);
					// The fragment's argument subjectId goes to the player together with the
					// tapped item's courseId.
					intent.putExtra("subjectId", subjectId);
					getActivity().startActivity(intent);
				}
			});
		} else if (order == 1) {// 时间排序
			VideoCourseAdapter adapter = new VideoCourseAdapter(getActivity(),
					timeVideoList);
			time_videolistView.setAdapter(adapter);
			time_videolistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), PlayVideoActivity.class);
					intent.putExtra("courseId",
							timeVideoList.get(position).courseId);
					intent.putExtra("subjectId", subjectId);
					getActivity().startActivity(intent);
				}
			});
		}

	}

	/**
	 * 
	 * @param order
	 *            1.时间排序；2.热度排序
	 */
	private void getData(final int order) {
		Constant.showProgressDialog(dialog);
		RequestParams params = new RequestParams();
		// Taken from the activity intent, defaulting to 0 when the extra is missing, rather than
		// from the fragment arguments.
		params.addBodyParameter("subjectId", "" + getActivity().getIntent().getIntExtra("subjectId", 0));
		// Only the first page of up to 10 items is requested, and no later page is ever fetched.
		params.addBodyParameter("pageSize", "10");
		params.addBodyParameter("Page", "1");
		params.addBodyParameter("order", "" + order);
		params.addBodyParameter("userId", "" + SharePrefUtil.getInt(Address.USER_ID));
		MyHttpUtils2.send(getActivity(), Address.HOST + "webapp/app/searchcoure",
				params, new MyResponse() {

					@Override
					public void onSuccessful(String response) {
						AllCourse course = JsonUtil.getJsonData(response,
								AllCourse.class);
						// The dialog is closed before the success flag is checked, so it also
						// closes when the server reports failure; in that case the views stay as
						// they were.
						Constant.exitProgressDialog(dialog);
						if (course.success) {
							if(course.entity != null && course.entity.courseList != null && course.entity.courseList.size() != 0){
								scrollView.setVisibility(View.VISIBLE);							
								prompt.setVisibility(View.GONE);
								if (order == 2) {// 热度排序
									hot_videolistView.setVisibility(View.VISIBLE);
									time_videolistView
											.setVisibility(View.GONE);
									// Items are appended, not replacing the list. Results do not
									// pile up only because each tab click clears the lists first,
									// and the first load starts from empty lists.
									hotVideoList.addAll(course.entity.courseList); 
									setData(2);
								} else if (order == 1) {// 时间排序
									hot_videolistView.setVisibility(View.GONE);
									time_videolistView
											.setVisibility(View.VISIBLE);
									timeVideoList
											.addAll(course.entity.courseList);
									setData(1);
								}
							}
							if(course.entity != null && course.entity.libraryList != null && course.entity.libraryList.size() != 0){
								scrollView.setVisibility(View.VISIBLE);
								prompt.setVisibility(View.GONE);
								if (order == 2) {// 热度排序
									hot_pdfListView.setVisibility(View.VISIBLE);
									time_pdfListView.setVisibility(View.GONE);
									hotLibraryList.addAll(course.entity.libraryList);
									setPdfData(2);
								} else if (order == 1) {// 时间排序
									hot_pdfListView.setVisibility(View.GONE);
									time_pdfListView.setVisibility(View.VISIBLE);
									timeLibraryList.addAll(course.entity.libraryList);
									setPdfData(1);
								}
							}
							// The empty prompt shows only when neither videos nor PDFs arrived. A
							// null courseList leaves the previous visibility unchanged.
							if(course.entity != null && course.entity.courseList != null && course.entity.courseList.size() == 0
									&& (course.entity.libraryList == null || course.entity.libraryList.size() == 0)){
								scrollView.setVisibility(View.GONE);
								prompt.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onFailed(String exception) {
						// On a network failure only the dialog is closed; lists cleared by a tab
						// click stay empty and their views keep their old adapters.
						Constant.exitProgressDialog(dialog);
					}
				});
	}

	private void initView(View v) {
		// Created here because getData, called right after initView, passes it to
		// showProgressDialog.
		dialog = new ProgressDialog(getActivity());
		RelativeLayout layout_hot = (RelativeLayout) v
				.findViewById(R.id.layout_hot);
		RelativeLayout layout_time = (RelativeLayout) v
				.findViewById(R.id.layout_time);
		tv_hot = (TextView) v.findViewById(R.id.tv_hot);
		tv_time = (TextView) v.findViewById(R.id.tv_time);

		layout_hot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected tab's label is highlighted and the other is reset to white.
				tv_hot.setTextColor(Color.parseColor("#F2BE46"));
				tv_time.setTextColor(Color.parseColor("#FFFFFF"));
				order = 2;
				// Only this order's lists are cleared; the time-ordered lists keep their data but
				// are hidden once hot results arrive.
				hotVideoList.clear();
				hotLibraryList.clear();
				getData(2);

			}
		});

		layout_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_time.setTextColor(Color.parseColor("#F2BE46"));
				tv_hot.setTextColor(Color.parseColor("#FFFFFF"));
				order = 1;
				timeVideoList.clear();
				timeLibraryList.clear();
				getData(1);
			}
		});

		
		scrollView = (ScrollView) v.findViewById(R.id.scrollView);
		prompt = (TextView) v.findViewById(R.id.tv_video_course_prompt);
		hot_videolistView = (MyListView) v.findViewById(R.id.hot_video_course);
		hot_pdfListView = (MyListView) v.findViewById(R.id.hot_pdf_course);
		time_videolistView = (MyListView) v
				.findViewById(R.id.time_video_course);
		time_pdfListView = (MyListView) v.findViewById(R.id.time_pdf_course);
		
	}
}
