/*
 * Holds a success flag, a message and the logged-in user's id, nickname and rongcloudToken string,
 * read through getters only.
 */
package com.talneren.kuaixun.entity;

/**
 * Answer of webapp/appauthlogin: the logged-in user.
 */
public class LoginEntity {

    private boolean success;
    private String message;
    private EntityBean entity;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public EntityBean getEntity() {
        return entity;
    }

    public static class EntityBean {

        private int id;
        private String nickname;
        /**
         * Kept as a plain string; nothing here checks or changes it.
         */
        private String rongcloudToken;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRongcloudToken() {
            return rongcloudToken;
        }
    }
}
