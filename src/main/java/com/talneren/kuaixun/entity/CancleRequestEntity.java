/*
 * Carries the success flag and message of a delete-check answer, read through getters only.
 */
package com.talneren.kuaixun.entity;

/**
 * Answer of webapp/studytaskgroup/delStudyTaskCheck.
 */
public class CancleRequestEntity {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
