/*
 * Mutable holder for one learning record: ids of the record, user, course and kpoint, a play
 * count, course, kpoint and teacher names, a logo, a video address, a databak string, a type code
 * and an update time. Every field has a setter, but userId, playercount, teacherName, databak and
 * updateTime have no getter.
 */
package com.talneren.kuaixun.entity;

/**
 * One learning record (a played video or read document; type 2 is a document).
 */
public class StudyEntity {

    private int id;
    private int userId;
    private int courseId;
    private int kpointId;
    private int playercount;
    private String courseName;
    private String kpointName;
    private String teacherName;
    private String logo;
    private String videourl;
    private String databak;
    /**
     * A plain int with no check; the class note gives 2 as a document, and no other code is named
     * here.
     */
    private int type;
    /**
     * Kept as a String, not a date, so no parsing or time zone handling happens here.
     */
    private String updateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getKpointId() {
        return kpointId;
    }

    public void setKpointId(int kpointId) {
        this.kpointId = kpointId;
    }

    public void setPlayercount(int playercount) {
        this.playercount = playercount;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getKpointName() {
        return kpointName;
    }

    public void setKpointName(String kpointName) {
        this.kpointName = kpointName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void setDatabak(String databak) {
        this.databak = databak;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
