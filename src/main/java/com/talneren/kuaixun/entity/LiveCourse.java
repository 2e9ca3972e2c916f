/*
 * One live session record as public fields: times are strings, and joinNum and joinedNum are
 * separate counters.
 */
package com.talneren.kuaixun.entity;

public class LiveCourse {

	public String addTime;
	public String code;
	public String content;
	public String endTime;
	public int id;
	public int joinNum;
	public int joinedNum;
	public String liveTime;
	public String teacher;
	public String title;
	public String updateTime;
	
}
