/*
 * Teacher detail response: the entity holds a teacher profile and a course list, plus average and
 * total scores kept as doubles. CourseListBean and TeacherBean are declared inside EntityBean, so
 * each needs an EntityBean as its enclosing instance, which in turn needs a TeacherDetailEntity.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

/**
 * 老师详情实体类
 * 
 */
public class TeacherDetailEntity {

	public String message;
	public boolean success;
	public EntityBean entity;

	public class EntityBean {
		public List<CourseListBean> courseList;
		public TeacherBean teacher;
		public class CourseListBean {
			public int notecount;
			public double avgscore;
			public String sellType;
			public int playcount;
			public String addtime;
			public int buycount;
			public int id;
			public String name;
			public String coursetag;
			public String logo;
			public int viewcount;
			public int commentcount;
			public int lessionnum;
			public int isavaliable;
			public int currentprice;
			public int sourceprice;
			public String updateuser;
			public double sumscore;
			public int questiongcount;
			public String title;
			public String updateTime;
			public int status;
			public int pageViewcount;
			public int pageBuycount;
			public String validStudyCount;
			public int remainDays;
			public int losetype;
			public int subjectId;
		}
		public class TeacherBean {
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
			/**
			 * Play time appears twice in different forms: playDuration as a String and
			 * playCourseTime as a long, next to the int playCourseNum.
			 */
			public String playDuration;
			public int playCourseNum;
			public String isStarName;
			public long playCourseTime;
		}
		public double avgscore;
		public double sumscore;

	}
	

}
