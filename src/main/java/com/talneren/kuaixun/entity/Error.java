/*
 * Models a paged result of question records with one paper attempt. The wrapper holds a message, a
 * success flag and an ErrorEntity, which carries page info, a PaperRecord and a list of
 * QueryQuestionList items. All members are public fields with no methods. The inner classes are
 * non-static, so each instance belongs to an enclosing Error.
 */
package com.talneren.kuaixun.entity;

import java.io.Serializable;
import java.util.List;

public class Error implements Serializable {

	private static final long serialVersionUID = 4650294442757910849L;
	public ErrorEntity entity;
	public String message;
	public boolean success;
	
	public class ErrorEntity{
		public PagerEntity page;
		public PaperRecord paperRecord;
		public List<QueryQuestionList> queryQuestionList;
	}
	/**
	 * first and last mark the ends of the page sequence. startRow, pageSize and totalResultSize
	 * are separate counts, and nothing checks that they agree.
	 */
	public class PagerEntity{
		public int currentPage;
		public boolean first;
		public boolean last;
		public int pageSize;
		public int startRow;
		public int totalPageSize;
		public int totalResultSize;
	}
	
	
	public class PaperRecord{
		/**
		 * 正确率
		 */
		public double accuracy;
		public String addTime;
		/**
		 * 正确数量
		 */
		public int correctNum;
		public int cusId;
		public int epId;
		public int id;
		public int makeup;
		public int objectiveScore;
		/**
		 * 试卷名称
		 */
		public String paperName;
		public int qstCount;
		public int replyTime;
		public int status;
		public int subjectId;
		public int subjectiveScore;
		/**
		 * 试题花费时间
		 */
		public int testTime;
		public int type;
		/**
		 * 用户分数
		 */
		public int userScore;
	}
	public class QueryQuestionList{
		/**
		 * 准确率
		 */
		public int accuracy;
		public String addTime;
		public String author;
		/**
		 * 复杂分类
		 */
		public int complexFalg;
		/**
		 * 加入错题时间
		 */
		public String errorQuestionAddTime;
		/**id
		 * 错题登记
		 */
		public int errorQuestionId;
		/**错误率*/
		public String  errorRate;
		/**次数*/
		public int errorTime;
		/**错题Id*/
		public int id;
		/**是否语音*/
		public String isAsr;
		public int level;
		/**阶段*/
		public int placeNumber;
		/**知识点*/
		public int pointId;
		public String qstAnalyze;
		public String qstContent;
		/**题型客观主观*/
		public int qstRecordstatus;
		public int qstType;
		public String rightTate;
		/**
		 * 回答速率
		 */
		public int rightTime;
		public int score;
		/**
		 * 部分内容//免费题库
		 */
		public String shortQstContent;
		public int state;
		public int status;
		public int subjectId;
		public int time;
		public String updateTime;
		public int userscore;
		/** 用户答案 */
		public String userAnswer;
		/** 正确答案 */
		public String optAnswer;
	}
	
}
