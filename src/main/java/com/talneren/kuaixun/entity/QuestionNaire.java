/*
 * Holds a response with a success flag, a message and a list of survey papers. Each paper carries
 * its name, info, id and date strings.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

public class QuestionNaire {

    /**
     * 分类问卷调查列表
     */
    public boolean success;
    public String message;
    public QuestionNaireEntity entity;

    public class QuestionNaireEntity {
        public List<QuestionSearchPaperList> searchPaperList;
    }

    public class QuestionSearchPaperList {
        public String name;// 试卷名称
        public String info;// 试卷说明
        public int id;// id
        public String addTime;// 发布时间
        public String updateTime;
        public String startDate;// 开始时间
        public String endDate;// 结束时间
        public String author;// 发布人
        /**
         * joinFlag, status and examStatus are Strings, so callers compare them by text.
         */
        public String joinFlag;// 是否参加
        public String status;// 是否完成
        public String examStatus;// 考试状态
    }
}
