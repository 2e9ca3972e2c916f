/*
 * Shows subjects as an expandable list, where each group is a ParseChildSubject holding a list of
 * child subjects. A group with no children acts as a link: tapping its row opens
 * KonwCourseActivity with the subject's name and subjectId. A group with children expands instead,
 * and each child row opens the same activity with its own name and id. Group and child rows use
 * the same konwledge_listview_item layout, and child rows are restyled with a separate background
 * and white text.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.activity.KonwCourseActivity;
import com.talneren.kuaixun.entity.ParseChildSubject;

import java.util.List;

public class KonwledgeRightAdapter extends BaseExpandableListAdapter {
	
	private List<ParseChildSubject> list;
	private Context context;

	public KonwledgeRightAdapter(List<ParseChildSubject> list, Context context) {
		this.list = list;
		this.context = context;
	}
	
	/**
	 * Replaces the list reference and redraws, so later changes the caller makes to this list
	 * appear on the next refresh.
	 */
	public void addList(List<ParseChildSubject> list){
		this.list=list;
		notifyDataSetChanged();
	}
	
	/**
	 * 获取组的个数
	 */
	@Override
	public int getGroupCount() {
		return list.size();
	}

	/**
	 * 获取列表中子选项的个数
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's getChildSubjectList() must not be null, because its size is read directly.
		return list.get(groupPosition).getChildSubjectList().size();
	}

	/**
	 * 获取指定分组中的数据
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	/**
	 * 获取指定组中的指定子元素数据
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getChildSubjectList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so child ids repeat from one group to the next.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * 获取显示指定组的试图对象
	 */
	@SuppressWarnings("unused")
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupView groupView;
		if (convertView == null) {
			groupView = new GroupView();
			convertView = LayoutInflater.from(context).inflate(R.layout.konwledge_listview_item, parent, false);
			groupView.textView = (TextView) convertView.findViewById(R.id.text_konwledge_item);
			groupView.imageView = (ImageView) convertView.findViewById(R.id.iv_down);
			groupView.layout = (RelativeLayout) convertView.findViewById(R.id.lay_know_item);
			groupView.imageView_up = (ImageView) convertView.findViewById(R.id.iv_up);
			convertView.setTag(groupView);
		} else {
			groupView = (GroupView) convertView.getTag();
		}


		// Binding is redone on every call because a recycled row may still carry a listener and
		// arrow state from another group.
		setData(groupView, groupPosition, isExpanded);
		
		return convertView;
	}

	private void setData(GroupView groupView, final int groupPosition, boolean isExpanded) {
		groupView.textView.setText(list.get(groupPosition).getSubjectName());

		groupView.imageView.setVisibility(View.VISIBLE);

		// A group with no children hides both arrows and gets its own click listener, so the row
		// itself takes the tap and opens the course page.
		if(list.get(groupPosition).getChildSubjectList().size()==0){

			groupView.imageView.setVisibility(View.GONE);
			groupView.imageView_up.setVisibility(View.GONE);

			groupView.layout.setClickable(true);

			groupView.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent=new Intent(context, KonwCourseActivity.class);
					// Reads the list when the tap happens, not when the row is bound, so the name
					// and id come from whatever list is current at the tap.
					intent.putExtra("name",list.get(groupPosition).getSubjectName());
					intent.putExtra("subjectId",list.get(groupPosition).getSubjectId());
					context.startActivity(intent);

				}
			});
		}else{

			// Clearing clickable stops a listener left over from an earlier leaf binding of this
			// recycled row from firing, so the tap reaches the list and expands or collapses the
			// group.
			groupView.layout.setClickable(false);
			// In either state the down arrow is hidden and the up arrow is shown.
			if (isExpanded) {
				groupView.imageView.setVisibility(View.GONE);
				groupView.imageView_up.setVisibility(View.VISIBLE);
			} else {
				groupView.imageView.setVisibility(View.GONE);
				groupView.imageView_up.setVisibility(View.VISIBLE);
			}

		}




	}

	/**
	 * 获取一个视图对象，显示指定组中的指定子元素数据。
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Child rows reuse the GroupView holder but fill in only the text, arrow and layout
		// fields; imageView_up stays null here.
		GroupView groupView;
		if (convertView == null) {
			groupView = new GroupView();
			convertView = LayoutInflater.from(context).inflate(R.layout.konwledge_listview_item, parent, false);
			groupView.textView = (TextView) convertView.findViewById(R.id.text_konwledge_item);
			groupView.imageView = (ImageView) convertView.findViewById(R.id.iv_down);
			groupView.layout = (RelativeLayout) convertView.findViewById(R.id.lay_know_item);
			convertView.setTag(groupView);
		} else {
			groupView = (GroupView) convertView.getTag();
		}
		
		// The background and text color are set on every bind, so a recycled child row always gets
		// the child styling.
		groupView.layout.setBackgroundResource(R.drawable.but_chlist_item);
		groupView.textView.setTextColor(Color.parseColor("#ffffff"));

		groupView.textView.setText(list.get(groupPosition).getChildSubjectList().get(childPosition).getSubjectName());

		// Captures the final positions, so each tap opens the child this row was last bound to.
		groupView.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, KonwCourseActivity.class);
				intent.putExtra("name",list.get(groupPosition).getChildSubjectList().get(childPosition).getSubjectName());
				intent.putExtra("subjectId",list.get(groupPosition).getChildSubjectList().get(childPosition).getSubjectId());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable through the list; taps go to the row listener set in
		// getChildView.
		return false;
	}

	private class GroupView {
		TextView textView;
		ImageView imageView,imageView_up;
		RelativeLayout layout;
	}

}
