/*
 * Holds a kpoint id, a course name, a video name and a list of CourseChildListEntity children,
 * with plain getters and setters.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

public class ScardeEntity {
    private int kpointId;
    private String courseNameString;// 课程名
    private String vieoNameString;//视频名字
    /**
     * Null until setChildList is called. Callers must check for null before iterating.
     */
    private List<CourseChildListEntity> childList;

    public int getKpointId() {
        return kpointId;
    }

    public void setKpointId(int kpointId) {
        this.kpointId = kpointId;
    }

    public String getCourseNameString() {
        return courseNameString;
    }

    public void setCourseNameString(String courseNameString) {
        this.courseNameString = courseNameString;
    }

    public List<CourseChildListEntity> getChildList() {
        return childList;
    }

    public void setChildList(List<CourseChildListEntity> childList) {
        this.childList = childList;
    }

    /**
     * Returns the video name exactly as set, or null if it was never set.
     */
    public String getVieoNameString() {
        return vieoNameString;
    }

    public void setVieoNameString(String vieoNameString) {
        this.vieoNameString = vieoNameString;
    }
}
