/*
 * Holds a success flag and an entity with the subject list; each SubjectListBean carries an id, a
 * name and a list of SubjectListBean children, so one class describes every level of the tree.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

/**
 * Answer of webapp/app/searchSubject: the subject tree.
 */
public class KnowledgeEntity {

    private boolean success;
    private EntityBean entity;

    public boolean isSuccess() {
        return success;
    }

    public EntityBean getEntity() {
        return entity;
    }

    public static class EntityBean {

        private List<SubjectListBean> subjectList;

        public List<SubjectListBean> getSubjectList() {
            return subjectList;
        }

        /**
         * One subject; childSubjectList holds the next level, empty at a leaf.
         */
        public static class SubjectListBean {

            private int subjectId;
            private String subjectName;
            /**
             * Same type as its parent, so code can recurse until it meets an empty or null list.
             */
            private List<SubjectListBean> childSubjectList;

            public int getSubjectId() {
                return subjectId;
            }

            public String getSubjectName() {
                return subjectName;
            }

            public List<SubjectListBean> getChildSubjectList() {
                return childSubjectList;
            }
        }
    }
}
