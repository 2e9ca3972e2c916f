/*
 * Holds one parsed user answer: a success flag plus an entity with the user's numeric id, login
 * name, real name, avatar and an update time kept as a long, all read through getters only.
 */
package com.talneren.kuaixun.entity;

/**
 * Answer of webapp/rongcloud/getuserinfo: one user.
 */
public class AUserInfoEntity {

    private boolean success;
    private EntityBean entity;

    public boolean isSuccess() {
        return success;
    }

    public EntityBean getEntity() {
        return entity;
    }

    public static class EntityBean {

        private int userId;
        private String username;
        private String realname;
        private String avatar;
        /**
         * Kept as a raw long; no unit conversion is applied here.
         */
        private long updateDateLong;

        public int getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getRealname() {
            return realname;
        }

        public String getAvatar() {
            return avatar;
        }

        public long getUpdateDateLong() {
            return updateDateLong;
        }
    }
}
