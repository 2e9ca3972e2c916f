/*
 * Holds a response with a message, a success flag and an entity holding a list of suggestion rows.
 * Each row has an id, a title, a summary and a reply count.
 */
package com.talneren.kuaixun.entity;

import java.io.Serializable;
import java.util.List;

public class NewQuestion implements Serializable {

    private static final long serialVersionUID = 9147231509158673501L;
    public String message;
    public boolean success;
    public NewQuestionEntity entity;

    /**
     * Inner classes are non-static, so creating one directly needs an existing NewQuestion
     * instance.
     */
    public class NewQuestionEntity {
        public List<SuggestList> suggestList;
    }

    public class SuggestList {
        public int id;
        public String title;
        public String summary;
        public int replycount;
    }
}
