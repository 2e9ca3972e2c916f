/*
 * Holds a parsed search result: a success flag, a message and an entity payload with three lists
 * of courses, handouts and suggested questions. Each nested type is a non-static inner class, so
 * every instance belongs to an enclosing SearchEntity and, when serialized, carries that outer
 * object along with it. ChildSubjectList refers to its own type, so subjects can form a tree of
 * any depth.
 */
package com.talneren.kuaixun.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 查看所有课程实体类
 * 
 */
public class SearchEntity implements Serializable {

	/**
	 * Fixed serial version ids here and in the inner classes keep the serialized form readable
	 * across field changes; altering one makes previously serialized instances fail to load.
	 */
	private static final long serialVersionUID = 6742071972944075184L;
	public boolean success;
	public String message;
	public AllCourseEntity1 entity;


	/**
	 * Groups the three result lists; each list is assigned as a whole and may be null or empty in
	 * a given response.
	 */
	public class AllCourseEntity1 implements Serializable {

		private static final long serialVersionUID = 3970187496600066653L;

		// 1.1.课程
		public List<CourseList1> courseList;

		// 1.2.讲义
		public List<libraryList1> libraryList;

		// 1.3.热门试题
		public List<SuggestList1> suggestList;
		
	}

	/**
	 * One course hit; viewcount and validStudyCount are strings while the other counters are ints,
	 * so filled values must match these types.
	 */
	public class CourseList1 implements Serializable {
		/**
		 * 序列化
		 */
		private static final long serialVersionUID = -749920165944951329L;
		public int zambias;

		public int id;
		public String title;
		public String serialNumber;
		public String name;
		public String logo;
		public String context;
		public String addtime;
		public String updateTime;
		public int status;
		public String coursetag;
		public int lessionnum;
		public String freeurl;
		public int isavaliable;
		public int currentprice;
		public int sourceprice;
		public String updateuser;
		public int usefuls;
		public String viewcount;
		public int losetype;
		public int loseTime;
		public String sellType;
		public int pageBuycount;
		public int pageViewcount;
		public String validStudyCount;
		public int remainDays;
		
	}

	public class libraryList1 implements Serializable {
		/**
		 * 序列化
		 */
		private static final long serialVersionUID = 1653552565289599964L;
		public int id;
		public String idocviewId;
		public String pdfUrl;
		public String imgUrl;
		public String name;
		public String intro;
		public String content;
		public String addTime;
		public int type;
		public int credit;
		public int browseNum;
		public String serialNumber;
		public int subjectId;
		public String subjectName;
	}

	public class SuggestList1 implements Serializable {
		/**
		 * 序列化
		 */
		private static final long serialVersionUID = 1885770788404415895L;
		public int id;
		public String title;
		public String summary;
		public int type;
		public String addtime;
		public String updatetime;
		public int subjectId;
		public String showname;
		public int heat;
		public int replycount;
		public String acceptshowname;
		public int browseNum;
		public int top;
		public int cusId;
		public int zambias;
	}
	
	// 科目标签 栏目列表 
	public class ChildSubjectList implements Serializable {
		/**
		 * 序列化
		 */
		private static final long serialVersionUID = -8386987945908190416L;
		/**
		 * Child subjects use this same type, so one list nests further subject levels, with
		 * parentId and level kept alongside as plain numbers.
		 */
		public List<ChildSubjectList> childSubjectList;
		public int subjectId;
		public String subjectName;
		public int parentId;
		public String createTime;
		public String updateTime;
		public int level;
		public int status;
	}
}
