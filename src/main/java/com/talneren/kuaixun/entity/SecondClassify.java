/*
 * Home-page second-level categories: a success flag, a message and a list of entries, each with a
 * parent id, keyword and video count.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

/**
 * 首页二级分类实体类
 * 
 */
public class SecondClassify {

	public boolean success;
	public String message;
	public List<SecondClassifyEntity> entity;

	public class SecondClassifyEntity {
		public int id;
		public String name;
		public int parentId;
		public String keyword;
		public String createTime;
		public int videoNum;
	}
}
