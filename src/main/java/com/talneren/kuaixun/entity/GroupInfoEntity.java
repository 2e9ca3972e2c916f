/*
 * Holds a success flag, a message and a list of found groups, each with a numeric id and a
 * department name, all read through getters.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

/**
 * Answer of webapp/rongcloud/findGroup: the groups found.
 */
public class GroupInfoEntity {

    private boolean success;
    private String message;
    /**
     * Null until filled; check it before iterating.
     */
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

        private int id;
        private String departmentName;

        public int getId() {
            return id;
        }

        public String getDepartmentName() {
            return departmentName;
        }
    }
}
