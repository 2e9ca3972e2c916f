/*
 * Wraps a list of activity records with a message and success flag; unlike ActivityEntity's
 * records, these have no detail or status field.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

public class ActivityGoIn {
	
	public List<ActivityGoInEntity> entity;
	public String message;
	public boolean success;
	
	public class ActivityGoInEntity{
		public String beginTime;
		public String departmentName;
		public String endTime;
		public int id;
		public String joinEndTime;
		public String logo;
		public String name;
		public int type;
	}

}
