/*
 * Mutable holder for one gallery course with its numeric id, logo and name, each read and written
 * through a plain getter and setter pair.
 */
package com.talneren.kuaixun.entity;

/**
 * One recommended course of the home page gallery.
 */
public class CourseAllEntivity {

    private int courseId;
    private String logo;
    private String name;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
