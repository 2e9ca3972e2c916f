/*
 * Carries a success flag and an entity with two separate lists: filter options as id and name
 * pairs, and teacher rows. Nearly every row value is read-only, but the like count and the liked
 * flag have setters, so code holding a row can change those two in place while the rest stays as
 * received. Both lists are null, not empty, when the answer lacks them, so callers check before
 * iterating.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

/**
 * Answer of webapp/teacher/list: the teachers and the teacher levels to filter by.
 */
public class TeacherListEntity {

    private boolean success;
    private EntityBean entity;

    public boolean isSuccess() {
        return success;
    }

    public EntityBean getEntity() {
        return entity;
    }

    public static class EntityBean {

        /**
         * Null when absent; iterate only after a null check.
         */
        private List<ProfessionalListBean> professionalList;
        private List<TeacherListBean> teacherList;

        public List<ProfessionalListBean> getProfessionalList() {
            return professionalList;
        }

        public List<TeacherListBean> getTeacherList() {
            return teacherList;
        }

        public static class ProfessionalListBean {

            /**
             * Numeric id of a filter option, paired with the display name below.
             */
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * One teacher; zambiaExis is 1 when the user has liked the teacher.
         */
        public static class TeacherListBean {

            private int id;
            private String name;
            private String picPath;
            private String isStarName;
            private String career;
            private int courseCount;
            /**
             * Both scores are strings, not numbers, so any sorting or arithmetic needs parsing by
             * the caller first.
             */
            private String sumscore;
            private String avgscore;
            /**
             * Changed only through setZambias; nothing here ties it to zambiaExis, so code that
             * toggles one must update the other itself.
             */
            private int zambias;
            /**
             * Stays 0 when the answer omits it.
             */
            private int zambiaExis;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPicPath() {
                return picPath;
            }

            public String getIsStarName() {
                return isStarName;
            }

            public String getCareer() {
                return career;
            }

            public int getCourseCount() {
                return courseCount;
            }

            public String getSumscore() {
                return sumscore;
            }

            public String getAvgscore() {
                return avgscore;
            }

            public int getZambias() {
                return zambias;
            }

            public void setZambias(int zambias) {
                this.zambias = zambias;
            }

            public int getZambiaExis() {
                return zambiaExis;
            }

            public void setZambiaExis(int zambiaExis) {
                this.zambiaExis = zambiaExis;
            }
        }
    }
}
