package com.talneren.kuaixun.entity;

/**
 * Answer of an uploadurl request; entity is the address to post the file to.
 */
public class UploadUrlEntity {

    private boolean success;
    /**
     * entity is a plain string here, not an object, and is null when the answer leaves it out.
     */
    private String entity;

    public boolean isSuccess() {
        return success;
    }

    public String getEntity() {
        return entity;
    }
}
