/*
 * Holds a response with a success flag, a message and a list of exam paper records. Each record
 * carries scores, counts, status codes and time and accuracy values, and nothing is computed here.
 */
package com.talneren.kuaixun.entity;

import java.io.Serializable;
import java.util.List;

public class PaperResult implements Serializable {
    private static final long serialVersionUID = -5803293879239463967L;
    public boolean success;
    public String message;
    public PaperResultEntity entity;

    public class PaperResultEntity {
        public List<QueryPaperRecordList> queryPaperRecordList;
    }

    public class QueryPaperRecordList {
        public int id;// id
        public int epId; // 用户属性id
        public String paperName;// 试卷名称
        public int userScore;// 用户得分
        public String addTime;// 考试时间
        /**
         * The formatted duration String is stored next to the raw testTime in seconds. Neither is
         * derived from the other in this class, so a setter must update both.
         */
        public String fmtTestTime;// 考试历时
        public double accuracy;// 正确率
        /**
         * This is the String form of accuracy. It is stored separately and is not formatted from
         * the double here.
         */
        public String fmtAccuracy;
        public int questionStatus;// 测评状态
        public int paperUserCount;// 参与人数
        public int ranking;// 排名
        public int score;// 最终提交的成绩
        public int makeup; // 补考标识
        public int sumUserScore;// 平均分
        public int passGrade;// 及格分
        public int type;// 试卷类型
        public int cusId;
        public int subjectId;
        public int qstId;
        public int num;
        public int qstCount;
        public int correctNum;
        public int testTime;// 考试历时(秒)存储的数值
        public int status;
        public int state; // 批阅状态
        public int qstrdScore;// 学生输入的主观题得分情况
        public int subjectiveScore;// 试卷中主观题总分
        public int objectiveScore;// 试卷中客观题总分
        public int makeuped;// 补考标识

    }
}
