/*
 * Carries a list of discussion-group records in a wrapper that also holds a message and a success
 * flag. It has the same shape as ADiscussionEntity except that entity is a List of EntityBean, so
 * one wrapper type cannot stand in for the other. Every field is private and is reached through a
 * getter and setter that pass values through unchanged. getEntity returns the stored list itself,
 * so a caller's changes to that list show up in this object.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

public class DiscussionListEntity {

    private String message;
    private boolean success;
    /**
     * Stays null until setEntity is called. Null and an empty list are distinct, so code that
     * iterates this list must handle null.
     */
    private List<EntityBean> entity;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<EntityBean> getEntity() {
        return entity;
    }

    public void setEntity(List<EntityBean> entity) {
        this.entity = entity;
    }

    /**
     * Static nested class that repeats ADiscussionEntity.EntityBean field for field; changes to
     * one are not carried over to the other.
     */
    public static class EntityBean {

        private int id;
        private String discussGroupId;
        private String discussGroupName;
        private int userId;
        private int isAuthor;
        private String updateDate;
        private String usersImgStr;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDiscussGroupId() {
            return discussGroupId;
        }

        public void setDiscussGroupId(String discussGroupId) {
            this.discussGroupId = discussGroupId;
        }

        public String getDiscussGroupName() {
            return discussGroupName;
        }

        public void setDiscussGroupName(String discussGroupName) {
            this.discussGroupName = discussGroupName;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getIsAuthor() {
            return isAuthor;
        }

        public void setIsAuthor(int isAuthor) {
            this.isAuthor = isAuthor;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public String getUsersImgStr() {
            return usersImgStr;
        }

        public void setUsersImgStr(String usersImgStr) {
            this.usersImgStr = usersImgStr;
        }
    }
}
