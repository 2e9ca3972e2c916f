/*
 * Holds a three-level answer: a success flag, then an entity with the group name and its
 * categories, then each category's list of task cards. The classes only expose getters and never
 * assign their fields, so anything left unfilled keeps the Java default: false, null for strings
 * and lists, 0 for ints. Callers walk getEntity, then getStudyTaskCategorys, then
 * getTaskGroupPassList, and must null-check each level before iterating.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

/**
 * Answer of webapp/studytaskgroup/grouppasslist: the task cards of a task group by category.
 */
public class TaskCardEntity {

    /**
     * False by default, so an answer that lacks the flag reads as a failure.
     */
    private boolean success;
    private EntityBean entity;

    public boolean isSuccess() {
        return success;
    }

    public EntityBean getEntity() {
        return entity;
    }

    public static class EntityBean {

        private String studyTaskGroupName;
        private List<StudyTaskCategorysBean> studyTaskCategorys;

        public String getStudyTaskGroupName() {
            return studyTaskGroupName;
        }

        public List<StudyTaskCategorysBean> getStudyTaskCategorys() {
            return studyTaskCategorys;
        }

        public static class StudyTaskCategorysBean {

            private String name;
            private List<TaskGroupPassListBean> taskGroupPassList;

            public String getName() {
                return name;
            }

            public List<TaskGroupPassListBean> getTaskGroupPassList() {
                return taskGroupPassList;
            }

            /**
             * One task card; lockTaskIds names the cards to finish before a locked one opens.
             */
            public static class TaskGroupPassListBean {

                /**
                 * Plain ints with no null state, so a missing value cannot be told apart from a
                 * real 0.
                 */
                private int taskId;
                private String taskName;
                private int passSort;
                private int isAuthVisit;
                private int isLock;
                /**
                 * Kept as one raw string that is never split here; callers parse the ids
                 * themselves and must handle null.
                 */
                private String lockTaskIds;
                private int exemption;
                private int taskStage;
                /**
                 * Null rather than empty when the answer carries no types, so check before
                 * looping.
                 */
                private List<Integer> passTypes;

                public int getTaskId() {
                    return taskId;
                }

                public String getTaskName() {
                    return taskName;
                }

                public int getPassSort() {
                    return passSort;
                }

                public int getIsAuthVisit() {
                    return isAuthVisit;
                }

                public int getIsLock() {
                    return isLock;
                }

                public String getLockTaskIds() {
                    return lockTaskIds;
                }

                public int getExemption() {
                    return exemption;
                }

                public int getTaskStage() {
                    return taskStage;
                }

                public List<Integer> getPassTypes() {
                    return passTypes;
                }
            }
        }
    }
}
