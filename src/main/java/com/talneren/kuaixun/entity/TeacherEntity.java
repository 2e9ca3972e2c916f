/*
 * Plain mutable holder of a teacher's id and name, filled only through its two setters.
 */
package com.talneren.kuaixun.entity;

/**
 * A teacher of a course.
 */
public class TeacherEntity {

    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
