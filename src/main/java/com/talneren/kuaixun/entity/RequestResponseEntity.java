package com.talneren.kuaixun.entity;

/**
 * Answer of a request that creates a record; entity is the new record's id.
 */
public class RequestResponseEntity {

    private boolean success;
    private String message;
    /**
     * entity is an int, so it reads 0 when the answer carries no id.
     */
    private int entity;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getEntity() {
        return entity;
    }
}
