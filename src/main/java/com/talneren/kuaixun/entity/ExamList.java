/*
 * Wraps an Entity holding an examagain string and a list of exam papers, alongside a message and
 * success flag. Each paper record carries pass counts, grades, dates as strings and status codes,
 * all as public fields.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

public class ExamList {

	public Entity entity;
	public String message;
	public boolean success;

	public class Entity{
		public String examagain;
		public List<PaperList> paperList;
	}

	public class PaperList{
		public String addTime;
		public String author;
		public int avgScore;
		public String endDate;
		public int id;
		public String info;
		public int joinNum;
		public int level;
		public int makeup;
		public String name;
		public int paperStatus;
		public int passGrade;
		public int passNum;
		public int professionalId;
		public int qstCount;
		public int replyTime;
		public int score;
		public String startDate;
		public int status;
		public int subjectId;
		public String subjectName;
		public int type;
		public String updateTime;
	}
}
