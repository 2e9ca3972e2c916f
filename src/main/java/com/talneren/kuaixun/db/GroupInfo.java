package com.talneren.kuaixun.db;

/**
 * Entity handled by GroupInfoDao: one group (department) the IM screens can show. The row key is the generated id; groupId is the server's group id.
 */
public class GroupInfo {
    /**
     * Null until the row is inserted; GroupInfoDao.updateKeyAfterInsert then sets it to the new
     * row id, and hasKey tests it.
     */
    private Long id;

    private String groupId;

    private String departmentName;

    private String portrait;

    public GroupInfo(Long id, String groupId, String departmentName, String portrait) {
        this.id = id;
        this.groupId = groupId;
        this.departmentName = departmentName;
        this.portrait = portrait;
    }

    public GroupInfo() {
    }

    /**
     * Only the key is set; the other fields stay null and are stored as NULL.
     */
    public GroupInfo(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDepartmentName() {
        return this.departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getPortrait() {
        return this.portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

}
