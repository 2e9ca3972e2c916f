/*
 * Holds a success flag, a message and a list of pending-friend rows with an id, a name, an avatar
 * and a status code. Only the status has a setter, so a row's status can be changed in place while
 * the rest of the list stays as received; a null list means the answer had none.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

/**
 * Answer of webapp/rongcloud/waitdealfriendlist: friend requests; status 1 waits, 2 accepted.
 */
public class WaitDealFriendListEntity {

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
        private String avatar;
        private int status;

        public int getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
