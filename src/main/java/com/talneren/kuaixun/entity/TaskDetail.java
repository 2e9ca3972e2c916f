/*
 * Detail of one classroom task as returned in a response: a success flag, a message and an entity
 * combining the task itself, the user's group record and three lists of attached handouts, papers
 * and courses. Each list item type carries a taskId alongside its own id. All nested types are
 * non-static inner classes, so every instance is tied to an enclosing TaskDetail.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

/**
 * 课堂任务实体类
 * 
 */
public class TaskDetail {

	public String message;
	public boolean success;
	public TaskDetailEntity entity;

	public class TaskDetailEntity {
		public StudyTask studyTask;

		public int uploadVedioId;
		/**
		 * Kept as a String rather than a boolean, so callers compare its text instead of testing
		 * it as a flag.
		 */
		public String needUpload;
		public TaskGroupRecord taskGroupRecord;

		public List<TaskLibraryLists> libraryLists;

		public List<TaskPaperLists> paperLists;

		public List<TaskCourseLists> courseLists;

	}

	public class StudyTask {
		public String name;
		public String detail;
		public int status;
		public int id;
		public String addTime;
		public String lastTime;
	}

	public class TaskGroupRecord {
		/**
		 * Links a user, by userId, userName and email, to a task group and a current task id, with
		 * the pass counters stored as plain ints.
		 */
		public int currentTaskId;
		public String taskName;
		public String email;
		public String userName;
		public int passCount;
		public int passIndex;
		public int taskGroupId;
		public int userId;
		public int id;
		public int status;
		public String typeName;
	}

	public class TaskLibraryLists {
		public int id;
		public String idocviewId;
		public String pdfUrl;
		public String name;
		public int credit;
		public String intro;
		public String imgUrl;
		public String content;
		public String addTime;
		public int type;
		public int subjectId;
		public int taskId;
		public int browseNum;
		public int status;
		public String serialNumber;
	}

	public class TaskPaperLists {
		public int id;
		public String addTime;
		public String name;
		public int type;
		public String info;
		public int score;
		public int qstCount;
		public int replyTime;
		public String endDate;
		public int joinNum;
		public int avgScore;
		public int subjectId;
		public int taskId;
		public String author;
		/**
		 * Besides status, a paper row carries passStatus, makeup, makeuped and studyStatus as
		 * separate int values.
		 */
		public int passStatus;
		public int makeup;
		public int status;
		public int level;
		public String updateTime;
		public int makeuped;
		public int studyStatus;
	}

	public class TaskCourseLists {
		public int subjectId;
		public int status;
		public String updateuser;
		public String addtime;
		public int id;
		public String name;
		public String serialNumber;
		public String logo;
		public String coursetag;
		public String context;
		public int lessionnum;
		public int isavaliable;
		public int currentprice;
		public int sourceprice;
		public int num;
		public String title;
		public int taskId;
		public String updateTime;
		public int pageViewcount;
		public int pageBuycount;
		public int studyNum;
		public int losetype;
		public String sellType;
		public int kpointId;
	}

}
