/*
 * Models a course catalogue payload. The wrapper holds a message, a success flag and an
 * AllCourseEntity with three lists: courses, subject categories and library items. Categories
 * nest: a SubjectList holds ChildSubjectList entries, and each ChildSubjectList can hold more of
 * its own type. The tree can therefore be any depth, and a walk over it must recurse until
 * childSubjectList is null or empty. Every class is Serializable with its own fixed
 * serialVersionUID.
 */
package com.talneren.kuaixun.entity;

import java.io.Serializable;
import java.util.List;

public class AllCourse implements Serializable {

	private static final long serialVersionUID = 6742071972944075184L;
	public AllCourseEntity entity;
	public String message;
	public boolean success;
	public class AllCourseEntity  implements Serializable{
		private static final long serialVersionUID = 3486521991205171784L;
		public List<CourseList> courseList;
		public List<SubjectList> subjectList;
		/**
		 * The type name libraryList starts lowercase and is the same as this field's name.
		 */
		public List<libraryList> libraryList;
	}
	public class SubjectList implements Serializable{
		private static final long serialVersionUID = 765945734747104041L;
		public List<ChildSubjectList> childSubjectList;
		public String createTime;
		/**
		 * 层级
		 */
		public int level;
		/**
		 * 父级Id
		 */
		public int parentId;
		/**
		 * 分类状态  1:正常，0:禁用
		 */
		public int status;
		/**
		 * 课程ID 
		 */
		public int subjectId;
		/** 
		 * 课程名称
		 */
		public String subjectName;
		public String updateTime;
	}

	public class ChildSubjectList implements Serializable{
		private static final long serialVersionUID = 8180744277166201047L;
		/**
		 * This list is of the same type as its owner, so depth is limited only by the data.
		 */
		public List<ChildSubjectList> childSubjectList;
		public String createTime;
		/**
		 * 层级
		 */
		public int level;
		/**
		 * 父级Id
		 */
		public int parentId;
		/**
		 * 分类状态  1:正常，0:禁用
		 */
		public int status;
		/**
		 * 课程ID 
		 */
		public int subjectId;
		/** 
		 * 课程名称
		 */
		public String subjectName;
		public String updateTime;
	}
	
	public class CourseList implements Serializable{

		private static final long serialVersionUID = 1761310295586796800L;
		/**
		 * courseId is an int, but validStudyCount and viewcount are strings, so those counts need
		 * parsing before any arithmetic.
		 */
		public int courseId;
		/**
		 * 资源封面
		 */
		public String logo;	
		/**
		 * 课程根节点
		 */
		public String name;
		/**
		 * 学习人数
		 */
		public String validStudyCount;
		/**
		 * 根节点副标题
		 */
		public String title;
		/**
		 * 课程名称
		 */
		public List<String> subjectList;
		/**
		 * 老师
		 */
		public List<String> teacherList;
		/**
		 * 浏览量
		 */
		public String viewcount;
	}
	
	/**
	 * A type value of 1 marks a book and 2 a journal; credit is an int.
	 */
	public class libraryList implements Serializable{
		private static final long serialVersionUID = -3855818896378061646L;
		/**
		 * 添加时间    yyyy-mm-dd  formate
		 */
		public String addTime;
		public int browseNum;
		public String content;
		/**
		 * 学分
		 */
		public int credit;
		/**
		 *图书馆表id
		 */
		public int id;
		/**
		 * 开课ID
		 */
		public String idocviewId;
		/**
		 * 封面
		 */
		public String imgUrl;
		/**
		 * 图书介绍
		 */
		public String intro;
		/**
		 * 名称 
		 */
		public String name;
		/**
		 *pdf地址
		 */
		public String pdfUrl;
		/**
		 *图书序列号 
		 */
		public String serialNumber;
		/**
		 *所属分类 
		 */
		public int subjectId;
		/**
		 * 分类名称
		 */
		public String subjectName;
		/**
		 * 类别：1图书 2期刊
		 */
		public int type;
	}

}
