package com.talneren.kuaixun.entity;

import java.util.List;

/**
 * Answer of webapp/getWorkOrderProjectList: the projects a repair order can name.
 */
public class WorkOrderProjectEntity {

    private boolean success;
    private List<EntityBean> entity;

    public boolean isSuccess() {
        return success;
    }

    public List<EntityBean> getEntity() {
        return entity;
    }

    public static class EntityBean {

        /**
         * Each project carries only its name.
         */
        private String name;

        public String getName() {
            return name;
        }
    }
}
