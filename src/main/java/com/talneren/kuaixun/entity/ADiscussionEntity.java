/*
 * Carries one discussion-group record in a wrapper that also holds a message string and a success
 * flag. Here the entity field holds a single EntityBean, unlike DiscussionListEntity, whose entity
 * is a list. Every field is private and is reached only through a getter and setter that store and
 * return the value unchanged, with no checks. Until something is set, entity and message are null
 * and success is false.
 */
package com.talneren.kuaixun.entity;

public class ADiscussionEntity {

    private EntityBean entity;
    private String message;
    private boolean success;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public EntityBean getEntity() {
        return entity;
    }

    public void setEntity(EntityBean entity) {
        this.entity = entity;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Static, so it can be created without an ADiscussionEntity instance. It repeats the fields of
     * DiscussionListEntity.EntityBean field for field, but it is a separate type, so an instance
     * of one cannot be used where the other is expected.
     */
    public static class EntityBean {

        private int id;
        private String discussGroupId;
        private String discussGroupName;
        private int userId;
        /**
         * An int, not a boolean; nothing here limits which values it may take.
         */
        private int isAuthor;
        /**
         * Kept as raw strings with no parsing or format check, so callers must parse updateDate
         * themselves before comparing dates.
         */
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
