/*
 * Holds one row of USER_INFOS as UserInfosDao reads and writes it. The full constructor's argument
 * order matches the table's column order, which readEntity relies on. updateDateLong is a
 * primitive long that maps to a NOT NULL column. The other fields are nullable strings.
 */
package com.talneren.kuaixun.db;

/**
 * Entity handled by UserInfosDao: one IM contact as kept on the device. The row key is the
 * generated id; userid is the server's user id.
 */
public class UserInfos {
    /**
     * Null until the first insert; UserInfosDao then sets it from the new row id.
     */
    private Long id;

    private String userid;

    private String username;

    private String portrait;

    private String status;

    /**
     * Primitive, so it is never null and is 0 on objects made by the other constructors.
     */
    private long updateDateLong;

    private String departName;

    private String realname;

    /**
     * readEntity passes cursor values straight into these parameters by position, so reordering
     * them would put columns into the wrong fields.
     */
    public UserInfos(Long id, String userid, String username, String portrait, String status, long updateDateLong,
            String departName, String realname) {
        this.id = id;
        this.userid = userid;
        this.username = username;
        this.portrait = portrait;
        this.status = status;
        this.updateDateLong = updateDateLong;
        this.departName = departName;
        this.realname = realname;
    }

    /**
     * Leaves every string null and updateDateLong 0; an insert of such an object stores 0 in the
     * NOT NULL column.
     */
    public UserInfos() {
    }

    public UserInfos(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserid() {
        return this.userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPortrait() {
        return this.portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getUpdateDateLong() {
        return this.updateDateLong;
    }

    public void setUpdateDateLong(long updateDateLong) {
        this.updateDateLong = updateDateLong;
    }

    public String getDepartName() {
        return this.departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getRealname() {
        return this.realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

}
