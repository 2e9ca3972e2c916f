/*
 * Holds a success flag, a message string and a list of user rows, each with a numeric id, login
 * and real names, an avatar string and a department name. Every field is read-only, and the list
 * stays null when the answer carries none, so callers check it before iterating.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

/**
 * Answer listing users (group members, discussion members, search results).
 */
public class UserInfoEntity {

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

    public static class EntityBean {

        private int userId;
        private String username;
        private String realname;
        private String avatar;
        private String departName;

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

        public String getDepartName() {
            return departName;
        }
    }
}
