/*
 * Wraps a success flag and one nested entity whose only value, the points, arrives as a string;
 * callers null-check entity and convert the text to a number themselves.
 */
package com.talneren.kuaixun.entity;

/**
 * Answer of webapp/teacherRated/rated; entity.integral is the points earned.
 */
public class TeacherAssessResultEntity {

    private boolean success;
    private EntityBean entity;

    public boolean isSuccess() {
        return success;
    }

    public EntityBean getEntity() {
        return entity;
    }

    public static class EntityBean {

        private String integral;

        public String getIntegral() {
            return integral;
        }
    }
}
