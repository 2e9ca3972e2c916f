/*
 * Wraps a list of flat category records, each with a parentId instead of a child list, plus a
 * message and success flag.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

public class Classify {

	public List<ClassifyEntity> entity;
	public String message;
	public boolean success;

	public class ClassifyEntity{
		public String createTime;
		public int id;
		public String keyword;
		public String name;
		public int parentId;
		public int videoNum;
	}
}
