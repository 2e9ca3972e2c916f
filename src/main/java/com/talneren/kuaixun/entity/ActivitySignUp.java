/*
 * Wraps a list of activity records, each with a string activityJoinStatus, alongside a message and
 * success flag.
 */
package com.talneren.kuaixun.entity;

import java.io.Serializable;
import java.util.List;

public class ActivitySignUp implements Serializable {
	private static final long serialVersionUID = 3737593825754740633L;
	public List<ActivitySignUpEntity> entity;
	public String message;
	public boolean success;
	public class ActivitySignUpEntity implements Serializable{
		/**
		 * Changing either fixed serialVersionUID stops previously serialized instances from being
		 * read back.
		 */
		private static final long serialVersionUID = 3279391580618503028L;
		public String activityJoinStatus;
		public String beginTime;
		public String endTime;
		public int id;
		public String joinEndTime;
		public String logo;
		public String name;
		public int type;

	}
}
