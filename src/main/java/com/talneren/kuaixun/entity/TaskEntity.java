/*
 * List of the user's classroom tasks: a success flag, a message and one Task per entry with its
 * group, start and end dates as strings, pass counters and the creating user's id. Task is
 * Serializable, and with no serial version id declared, its id is computed from its declared
 * members.
 */
package com.talneren.kuaixun.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 查看我的课堂实体类
 * 
 */
public class TaskEntity implements Serializable {

	private static final long serialVersionUID = 6663662706228780404L;
	public String message;
	public boolean success;
	public List<Task> entity;

	public class Task implements Serializable {

		public int id;
		public String logo;
		public String taskName;
		public int taskGroupId;
		public String typeName;
		public String intro;
		public String startDate;
		public String endDate;
		public String userName;
		public int userId;
		public String email;
		public int passCount;
		public int passIndex;
		public String lastTime;
		public int status;
		public int createUserId;
		public int isScan;
		
	}
	
}
