/*
 * Models an activity detail payload. The top-level object holds a message, a success flag and an
 * ActivityDetailEntity, which in turn holds the activity itself and six lists of related items:
 * courses, live sessions, activity papers, past exams, suggestions and questionnaires. All members
 * are public fields with no methods, so callers read and write them directly. Every nested class
 * is non-static, so by the language each instance needs an enclosing ActivityDetailData; unset
 * lists and strings are null and unset ints are 0.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

public class ActivityDetailData {

	public ActivityDetailEntity entity;
	public String message;
	public boolean success;
	/**
	 * The status codes are raw ints, and the comments on examStatus, level, passStatus and type
	 * give their meanings. Nothing in the class rejects other values.
	 */
	public class QuestionnaireList{
		public String addTime;
		public String author;
		public int avgScore;
		public String endDate;
		/**
		 * 考试状态：1、正常考试 3、重考  5、补考
		 */
		public int examStatus;
		public int id;
		public String info;
		/**
		 * 参加考试标识
		 */
		public int joinFlag;
		/**
		 * 1、系统随机生成 2、老师拟定
		 */
		public int level;
		/**
		 * 考试是否可以重考
		 */
		public int makeup;
		public String name;
		public int passGrade;
		/**
		 * 任务完后状态：1、开启 2、未开启 3、完成 4未完成
		 */
		public int passStatus;
		public int qstCount;
		public int replyTime;
		public int score;
		public String startDate;
		public int status;
		public int studyStatus;
		/**
		 * 类别：1）选择  2）填空（旧）3）客观综合 4）主观简答
		 */
		public int type;
		public String updateTime;
		/**
		 * 用户分数
		 */
		public int userScore;
	}
	/**
	 * Unlike QuestionnaireList, this class has joinNum and subjectId but no examStatus,
	 * passStatus, passGrade or userScore.
	 */
	public class JoinPaperList{
		public String addTime;
		public String author;
		public int avgScore;
		public String endDate;
		public int id;
		public String info;
		public int joinNum;
		public int level;
		public String name;
		public int qstCount;
		public int replyTime;
		public int score;
		public int status;
		public int studyStatus;
		public int subjectId;
		public int type;
		public String updateTime;
	}
	/**
	 * The passStatus codes here stop at 3, while QuestionnaireList also allows 4. The makeuped
	 * field sits next to makeup and has no documented meaning.
	 */
	public class ActivityPaperList{
		public String addTime;
		public String author;
		public int avgScore;
		public String endDate;
		/**
		 * 考试状态：1、正常考试 3、重考  5、补考
		 */
		public int examStatus;
		public int id;
		public String info;
		public int joinNum;
		public int level;
		/**
		 * 考试是否可以重考
		 */
		public int makeup;
		public int makeuped;
		public String name;
		/**
		 * 任务完后状态：1、开启 2、未开启 3、完成
		 */
		public int passStatus;
		public int qstCount;
		public int replyTime;
		public int score;
		public int status;
		public int studyStatus;
		public int subjectId;
		public int type;
		public String updateTime;
		public int userScore;
	}
	/**
	 * The times are plain strings, so any ordering of liveTime against endTime needs parsing by
	 * the caller.
	 */
	public class VedioList{
			public String addTime;
			public String code;
			public String content;
			public String endTime;
			public int id;
			public int joinNum;
			public String liveTime;
			public String teacher;
			public String title;
			public String updateTime;
	}
	/**
	 * The price fields are ints and the names are all lowercase, so they differ in naming from the
	 * other nested classes.
	 */
	public class CourseList{
			public String addtime;
			public String context;
			public String coursetag;
			public int currentprice;
			public int id;
			public int isavaliable;
			public int lessionnum;
			public String logo;
			public int losetype;
			public String name;
			public int pageBuycount;
			public int pageViewcount;
			public String sellType;
			public String serialNumber;
			public int sourceprice;
			public int status;
			public int subjectId;
			public String title;
			public int topDate;
			public String updateTime;
			public String updateuser;
			public int zambias;
	}
	public class SuggestList{
		public String acceptshowname;	//接收者展示名称
		public String addtime;			//添加时间
		public int browseNum;			//浏览数
		public String content;			//内容
		public int heat;				//反馈用户的热度值
		public int id;
		public int replycount;			//回复问题数
		public String showname;			//问题名称
		public int status;				//审批状态：-1审核未通过，0待审核，1审核通过
		public String summary;			//概要
		public int sysUserId;			//系统用户ID
		public String title;			//标题
		public int top;					//是否置顶：0不置顶，1置顶
		public int type;				//类别：1表扬 2批评 3建议
		public String updatetime;		//最后修改时间
	}

	/**
	 * Holds the activity itself. Its fields match ActivityEntity.ActivityEntityEntity, less
	 * status.
	 */
	public class ActivityDetailAcivity{
		public String beginTime;
		public String departmentName;
		public String detail;
		public String endTime;
		public int id;
		public String joinEndTime;
		public String logo;
		public String name;
		public int type;
	}

	public class ActivityDetailEntity {
		public ActivityDetailAcivity activity;
		public List<CourseList> courseList; /* 课程 */
		public List<VedioList> vedioList; /* 直播 */
		public List<ActivityPaperList> activityPaperList; /* 活动试卷 */
	    public List<JoinPaperList> joinPaperList; /* 历史考试 */
	    public List<SuggestList> suggestList;  /* 意见 */
	    public List<QuestionnaireList> questionnaireList;   /* 约课问卷 */
		/**
		 * A String here, not an int, so comparisons against it must use string equality.
		 */
		public String activityJoinStatus;
	}
}
