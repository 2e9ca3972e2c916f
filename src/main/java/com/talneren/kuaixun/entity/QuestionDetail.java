/*
 * Holds a response for one suggestion and its replies. Each reply carries vote counts, the
 * author's userName, a time string and two local flags. The flags start false and are not tied to
 * the counts here.
 */
package com.talneren.kuaixun.entity;

import java.io.Serializable;
import java.util.List;

public class QuestionDetail implements Serializable {

    private static final long serialVersionUID = 1291360701648945704L;
    public QuestionDetailEntity entity;
    public String message;
    public boolean success;

    public class QuestionDetailEntity {
        public List<SugSuggestReplyList> sugSuggestReplyList;
        public SugSuggest sugSuggest;
    }

    public class SugSuggestReplyList {
        public int id;
        public String content;// 回复内容
        public int usefuls;// 有用
        public int zambias;
        public UserExpandDto userExpandDto;
        public String addtime;
        /**
         * Both flags start false on every new reply object. Anything that sets them lives outside
         * this class.
         */
        public boolean youyongFlag = false;// 是否点过有用
        public boolean zanFlag = false;
    }

    public class SugSuggest {
        public int id;
        public String title;
        public String content;
        public String summary;
    }

    public class UserExpandDto {
        public String userName;
    }
}
