/*
 * Holds one parsed group answer: a success flag plus an entity with the group's numeric id and
 * department name, exposed through getters only.
 */
package com.talneren.kuaixun.entity;

/**
 * Answer of webapp/rongcloud/getgroupinfo: one group.
 */
public class AGroupInfoEntity {

    private boolean success;
    private EntityBean entity;

    public boolean isSuccess() {
        return success;
    }

    public EntityBean getEntity() {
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
