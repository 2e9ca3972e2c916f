/*
 * Mutable holder for one catalogue row with a title, a type code, a video name and address, a play
 * type, a course id, a free flag, a video id and a play position, all written through setters.
 * Every field except courseId also has a getter.
 */
package com.talneren.kuaixun.entity;

/**
 * One row of a course catalogue: type 1 a chapter header, type 0 a lesson.
 */
public class MuLuBean {

    private String title;
    private int type;
    private String voName;
    private String voUrl;
    private String playType;
    /**
     * courseId is a String here, while the other course classes keep it as an int.
     */
    private String courseId;
    private int isfree;
    private int vedioId;
    /**
     * An int that defaults to 0, so a row never given a position reads 0.
     */
    private int playPosition;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVoName() {
        return voName;
    }

    public void setVoName(String voName) {
        this.voName = voName;
    }

    public String getVoUrl() {
        return voUrl;
    }

    public void setVoUrl(String voUrl) {
        this.voUrl = voUrl;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getIsfree() {
        return isfree;
    }

    public void setIsfree(int isfree) {
        this.isfree = isfree;
    }

    public int getVedioId() {
        return vedioId;
    }

    public void setVedioId(int vedioId) {
        this.vedioId = vedioId;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }
}
