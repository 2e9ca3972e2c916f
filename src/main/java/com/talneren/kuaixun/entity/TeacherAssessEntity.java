/*
 * Teacher rating response: the entity's course holds the teacher list, the course's average and
 * total scores, and the current rating info with its rating items and per-user rating records.
 * TeacherRateInfoBean and RatedItemsBean are static nested classes and can be created on their
 * own; the others are inner classes that need an enclosing TeacherAssessEntity.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

/**
 * 老师评价实体类
 * 
 */
public class TeacherAssessEntity {

	public String message;
	public boolean success;
	public EntityBean entity;

	public class EntityBean {
		public CourseBean course;
	}

	public class CourseBean {
		public List<TeacherListBean> teacherList;
		public CourseRated courseRated;
		public TeacherRateInfoBean teacherRateInfo;

	}

	public class TeacherListBean {
			public String createTime;
			public String education;
			public String updateTime;
			public String name;
			public String picPath;
			public int id;
			public int isStar;
			public int status;
			public double avgscore;
			public double sumscore;
			public String career;
			public int courseCount;
	}
	
	public class CourseRated {
		public double avgscore;
		public double sumscore;
	}
	
	public static class TeacherRateInfoBean {
		public double ratedScore;
		public int ratedCount;
		public List<RatedItemsBean> ratedItems;
		/**
		 * A String, not a boolean, so callers compare its text rather than test it as a flag.
		 */
		public String hasRated;
		public List<RatedRecordDetails> ratedRecordDetails;
	}
	
	public class RatedRecordDetails {
		public int detailId;
		public int userId;
		public String userName;
		public String userEmail;
		public int itemId;
		public String itemContent;
		public int score;
		public String ratedTime;
		public int teacherId;
		public String teacherName;
		public int recordId;

	}
	public static class RatedItemsBean {
		public int id;
		public String content;
		public int sort;
		public int status;
		public int ratedScore;
		public List<Integer> scores;
	}

}
