package com.talneren.kuaixun.entity;

/**
 * Answer that carries only a result and a message.
 */
public class ResponseMsgEntity {

    /**
     * success is a primitive and reads false when the answer omits it.
     */
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
