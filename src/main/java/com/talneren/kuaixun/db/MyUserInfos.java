package com.talneren.kuaixun.db;

import java.util.List;

/**
 * Answer of webapp/rongcloud/userlist: the user's contacts, each with the time it last changed.
 */
public class MyUserInfos {

    private boolean success;
    private String message;
    private List<EntityBean> entity;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<EntityBean> getEntity() {
        return entity;
    }

    /**
     * One contact. An updateDateLong of -1 marks a contact removed on the server.
     */
    public static class EntityBean {

        /**
         * UserInfos keeps the user id as a String, so comparing the two needs a conversion.
         */
        private int userId;
        private String username;
        private String avatar;
        private String realname;
        /**
         * A value of -1 means the contact was removed on the server; other values are the time it
         * last changed.
         */
        private long updateDateLong;

        public int getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRealname() {
            return realname;
        }

        public long getUpdateDateLong() {
            return updateDateLong;
        }
    }
}
