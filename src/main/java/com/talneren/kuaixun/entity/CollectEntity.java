/*
 * Mutable holder for one favourite course: course id, favourite id, title, name and logo, each
 * with a getter and a setter, plus a page size that can only be set.
 */
package com.talneren.kuaixun.entity;

/**
 * One favourite course of the collection list, filled field by field from the answer.
 */
public class CollectEntity {

    /**
     * courseId and favouriteId are set separately and stay 0 until their setters run, so fill both
     * before either is read.
     */
    private int courseId;
    private int favouriteId;
    private String title;
    private String name;
    private String logo;
    private int pageSize;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getFavouriteId() {
        return favouriteId;
    }

    public void setFavouriteId(int favouriteId) {
        this.favouriteId = favouriteId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
