/*
 * Credit ranking response: a success flag, a message and an entity whose list holds each user's
 * name, email, real name and credit score.
 */
package com.talneren.kuaixun.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 学分排行实体类
 */
public class StudySocreBoard implements Serializable {
	private static final long serialVersionUID = 4230523782781250334L;
	public String message;
	public boolean success;
	public CreditEntity entity;

	public class CreditEntity {
		public List<CreditList> creditList;
	}

	public class CreditList {
		public String userName;
		public String email;
		public String realName;
		public int credit;
	}
}
