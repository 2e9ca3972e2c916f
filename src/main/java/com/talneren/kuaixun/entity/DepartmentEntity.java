/*
 * Holds a success flag and a list of top-level departments; each has an id, a display text and a
 * children wrapper whose list holds the same EntityBean type, so the tree nests to any depth.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

/**
 * Answer of webapp/rongcloud/departlist: the department tree.
 */
public class DepartmentEntity {

    private boolean success;
    private List<EntityBean> entity;

    public boolean isSuccess() {
        return success;
    }

    public List<EntityBean> getEntity() {
        return entity;
    }

    /**
     * One department; its sub-departments are in children.list.
     */
    public static class EntityBean {

        private int id;
        private String text;
        private ChildrenBean children;

        public int getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public ChildrenBean getChildren() {
            return children;
        }

        public static class ChildrenBean {

            /**
             * Each item is again an EntityBean; children or list may be null when unset, so a
             * walker should check both before descending.
             */
            private List<EntityBean> list;

            public List<EntityBean> getList() {
                return list;
            }
        }
    }
}
