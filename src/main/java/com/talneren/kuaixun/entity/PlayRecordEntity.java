/*
 * Holds a page count and a list of StudyEntity records.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

public class PlayRecordEntity {

	private int totalPageSize;
	
	private List<StudyEntity> studylist;

	public PlayRecordEntity() {

	}

	/**
	 * Stores the given list reference as is. Later changes the caller makes to that list show
	 * through getStudylist.
	 */
	public PlayRecordEntity(int totalPageSize, List<StudyEntity> studylist) {
		super();
		this.totalPageSize = totalPageSize;
		this.studylist = studylist;
	}

	public int getTotalPageSize() {
		return totalPageSize;
	}

	public void setTotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}

	public List<StudyEntity> getStudylist() {
		return studylist;
	}

	public void setStudylist(List<StudyEntity> studylist) {
		this.studylist = studylist;
	}

}
