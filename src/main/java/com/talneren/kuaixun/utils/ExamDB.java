/*
 * Holds the name of the exercise-record table for database code.
 */
package com.talneren.kuaixun.utils;

public class ExamDB {
    // 练习记录表
    public static final String EXAM_RECORD = "exam_record";
}
