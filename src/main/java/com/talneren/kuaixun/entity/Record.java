/*
 * One answer record, with answer strings, counts, ids and limits.
 */
package com.talneren.kuaixun.entity;

import java.io.Serializable;

public class Record implements Serializable {
    private static final long serialVersionUID = -2097336040816116667L;
    public String answerLite;
    public int score;
    public int count;
    public String userAnswer;
    public int qstType;
    public int pageNum;
    public long pointId;
    public String qstIdsLite;
    /**
     * Both limits start at -1 and isCompulsory starts at 1 until changed.
     */
    public int limitLeast = -1;
    public int limitMost = -1;
    public String limitInterval;
    public int isCompulsory = 1;
    public long paperMiddle;
}
