/*
 * Holds one download's ids, storage path, video type and id, title, progress, status code,
 * creation time and a definition value. The constructor fills every field except definition, which
 * stays 0 until setDefinition. progress, progressText, status and definition are the only mutable
 * fields, and getStatusInfo maps status to the list's label.
 */
package com.talneren.kuaixun.entity;

import java.util.Date;

/**
 * One video download of the download list (a row of t_downloadinfo). status holds the downloader's
 * raw code: 100 waiting, 200 downloading, 300 paused, 400 finished.
 */
public class DownloadInfo {

	private int kpointId;
	private int courseId;
	private String path;
	private String videoType;
	private String videoId;
	private String title;
	/**
	 * progress and progressText are separate fields; setProgress does not touch the text, so both
	 * must be set together to keep the list consistent.
	 */
	private int progress;
	private String progressText;
	private int status;
	private Date createTime;
	private int definition;

	public DownloadInfo(int kpointId, int courseId, String path, String videoType, String videoId, String title,
			int progress, String progressText, int status, Date createTime) {
		this.kpointId = kpointId;
		this.courseId = courseId;
		this.path = path;
		this.videoType = videoType;
		this.videoId = videoId;
		this.title = title;
		this.progress = progress;
		this.progressText = progressText;
		this.status = status;
		this.createTime = createTime;
	}

	public int getKpointId() {
		return kpointId;
	}

	public int getCourseId() {
		return courseId;
	}

	public String getPath() {
		return path;
	}

	public String getVideoType() {
		return videoType;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getTitle() {
		return title;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getProgressText() {
		return progressText;
	}

	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * The status as shown in the download list.
	 */
	public String getStatusInfo() {
		// Any code other than the four listed, such as 0 or 500, falls to default and yields an
		// empty string, so the label shows blank.
		switch (status) {
		case 100:
			return "等待中";
		case 200:
			return "下载中";
		case 300:
			return "暂停中";
		case 400:
			return "已完成";
		default:
			return "";
		}
	}

	public int getDefinition() {
		return definition;
	}

	public void setDefinition(int definition) {
		this.definition = definition;
	}
}
