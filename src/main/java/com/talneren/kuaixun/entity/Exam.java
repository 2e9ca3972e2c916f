/*
 * Models an exam paper for answering. The wrapper holds a message, a success flag and an
 * ExamEntiy, which pairs the Paper header with a list of PaperMiddleList sections. Each section
 * lists its QstMiddleList questions, and each question lists its OptionList choices, so a full
 * paper is read by walking paper, then sections, then questions, then options. Every class is
 * Serializable with its own serialVersionUID, and the nested classes are non-static, so each
 * instance belongs to an enclosing Exam.
 */
package com.talneren.kuaixun.entity;

import java.io.Serializable;
import java.util.List;

public class Exam implements Serializable {

	private static final long serialVersionUID = -5965662344810765721L;
	public ExamEntiy entity;
	public String message;
	public boolean success;
	public class Paper implements Serializable{
		private static final long serialVersionUID = -7838087823064521789L;
		public String addTime;
		public String author;
		/**
		 * 平均分数
		 */
		public int avgScore;
      public String endDate;
      public int id;
      public String info;
      public int joinNum;
      /**
       * 考试类别：1、系统随机生成 2、老师拟定
       */
      public int level;
      /**
       * 考试是否可以重考
       */
      public int makeup;
      public String name;
      /**
       * 及格分数
       */
      public int passGrade;
      public int qstCount;
      /**
       * 答题时间
       */
      public int replyTime;
      public int score;
      public String startDate;
      public int status;
      public int subjectId;
      /**
       * 类别：1、模拟 2、内部考试 3、毕业考试  4、补考试卷
       */
      public int type;
      public String updateTime;
      public int userNum;
  }
	
	public class OptionList implements Serializable{
		private static final long serialVersionUID = -781907026837705787L;
		/**
		 * 正确答案
		 */
		public String optAnswer;
		/**
		 * 选项
		 */
		public String optContent;
		
		/**
		 * 选项编号
		 */
		public String optOrder;
		
		/**
		 * 试题
		 */
		public int qstType;
	}
    public class QstMiddleList implements Serializable{
		private static final long serialVersionUID = -5815056428322046197L;
		/**
		 * accuracy and errorRate are strings here, while score and sort are ints.
		 */
		public String accuracy;
    	public String addTime;
    	public int complexId;
    	public String errorRate;
    	public int errorTime;
		public int id;
    	public String isAsr;
    	public String limitInterval;
    	/**
    	 * 答案
    	 */
    	public String optAnswer;
    	/**
    	 * 属性
    	 */
    	public String optContent;
    	/**
    	 * 选项顺序，类似 A B C D
    	 */
    	public String optOrder;
    	
    	/**
    	 * 选项列表
    	 */
    	public List<OptionList> optionList;
    	/**
    	 * 试卷ID
    	 */
    	public int paperId;
    	/**
    	 * 试卷中间Id
    	 */
    	public int paperMiddleId;
    	/**
    	 * 知识点ID
    	 */
    	public int pointId;
    	/**
    	 * 分析题
    	 */
    	public String qstAnalyze;
    	/**
    	 * 题目
    	 */
    	public String qstContent;
    	public int qstId;
    	/**
    	 * Both qstType and questionType exist; only questionType has its codes documented.
    	 */
    	public int qstType;
    	/**
    	 * 问题类型： 1、选择 2、填空 3、客观综合 4、主观简答 （注：去掉填空）
    	 */
        public int questionType;
    	public int rightTime;
    	public int score;
    	public int sort;
    	public int state;
    	public int status;
		/**
		 * isCompulsory starts at 1, and limitLeast and limitMost start at -1, meaning no limit;
		 * they keep these values until assigned. For example, limitLeast 10 with limitMost -1 sets
		 * only a lower bound.
		 */
		public int isCompulsory=1;//是否必答题
		/**限制输入最少字数，-1无效**/
		public int limitLeast=-1;
    	/**限制输入最多字数，-1无效**/
		public int limitMost=-1;
     }
    
    public class PaperMiddleList implements Serializable{
		private static final long serialVersionUID = 7421103576581786851L;
		public int id;
    	public String name;
    	/**
    	 * num and score are plain ints, and nothing checks them against the size of qstMiddleList
    	 * or the sum of its scores.
    	 */
    	public int num;
    	public int paperId;
     public int score;
     public int sort;
     public String title;
     /**
      * 类别判断1、单选2、多选3、不定项选择4、填空5、问答
      */
     public int type;
     /**
      * The questions in this section; null until assigned.
      */
     public List<QstMiddleList> qstMiddleList;
    }
    
    public class ExamEntiy implements Serializable{
		private static final long serialVersionUID = 5273844525464424276L;
		public Paper paper;
    	public List<PaperMiddleList> paperMiddleList;
    }
}
