/*
 * The greenDAO entity that DaoSession registers with TaskDownloadInfoDao, pairing a task check id
 * with a stored file path.
 */
package com.talneren.kuaixun.db;

public class TaskDownloadInfo {
    /**
     * The boxed Long and Integer fields can hold null, so a newly built object may have no id
     * until one is set.
     */
    private Long id;

    private Integer taskCheckId;

    private String path;

    public TaskDownloadInfo(Long id, Integer taskCheckId, String path) {
        this.id = id;
        this.taskCheckId = taskCheckId;
        this.path = path;
    }

    /**
     * This no-argument constructor leaves all three fields null.
     */
    public TaskDownloadInfo() {
    }

    public TaskDownloadInfo(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getTaskCheckId() {
        return this.taskCheckId;
    }

    public void setTaskCheckId(Integer taskCheckId) {
        this.taskCheckId = taskCheckId;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
