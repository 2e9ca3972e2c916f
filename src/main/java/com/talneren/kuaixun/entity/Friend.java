/*
 * Mutable holder for one contact: user id and name, department name, portrait address, real name,
 * index letter and a status string. It can be built empty and filled through setters, or built at
 * once with the seven-argument constructor. status is written only by that constructor, as it has
 * neither getter nor setter.
 */
package com.talneren.kuaixun.entity;

/**
 * A contact as listed in the contact screens; letters is the index letter of the side bar.
 */
public class Friend {

    /**
     * userId is a String here, unlike the int ids of the answer classes, so numeric ids must be
     * turned into text before they are stored.
     */
    private String userId;
    private String name;
    private String departName;
    private String portraitUri;
    private String realname;
    private String letters;
    private String status;

    public Friend() {
    }

    public Friend(String userId, String name, String departName, String portraitUri, String realname, String letters,
            String status) {
        this.userId = userId;
        this.name = name;
        this.departName = departName;
        this.portraitUri = portraitUri;
        this.realname = realname;
        this.letters = letters;
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
