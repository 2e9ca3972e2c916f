/*
 * The user's questions response: a success flag, a message and an entity whose list, named like
 * its element type, holds each question's id, title, summary and reply count.
 */
package com.talneren.kuaixun.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的提问实体类
 * 
 */
public class TiWenQuestion implements Serializable {

	private static final long serialVersionUID = -3661430087091049079L;

	public boolean success;
	public String message;
	public NewQuestionEntity entity;

	public class NewQuestionEntity {
		public List<SugSuggestList> SugSuggestList;

	}

	public class SugSuggestList {
		public int id;
		public String title;
		public String summary;
		public int replycount;
	}

}
