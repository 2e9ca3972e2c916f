/*
 * Wraps a list of activity records with a message and success flag, all as public fields; each
 * non-static record needs an enclosing ActivityEntity.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

public class ActivityEntity {
	public List<ActivityEntityEntity> entity;
	public String message;
	public boolean success;
	public class ActivityEntityEntity{
		public String beginTime;
		public String departmentName;
		public String detail;
		public String endTime;
		public int id;
		public String joinEndTime;
		public String logo;
		public String name;
		public int status;
		public int type;
	}
}
