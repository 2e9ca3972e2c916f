/*
 * Wraps a list of slim activity records, each holding only id, name, logo and three time strings,
 * plus a message and success flag.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

public class ActivityHistory {

	public List<ActivityHistoryEntity> entity;
	public String message;
	public boolean success;

	public class ActivityHistoryEntity{
		public String beginTime;
		public String endTime;
		public int id;
		public String joinEndTime;
		public String logo;
		public String name;
	}
}
