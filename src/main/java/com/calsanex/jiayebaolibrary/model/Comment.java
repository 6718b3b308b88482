/*
 * Holds one comment as its writer, its text and its time, with the writer kept in the nested User
 * holder.
 */
package com.calsanex.jiayebaolibrary.model;

import java.util.Date;

public class Comment {

	/**
	 * Null until setUser is called, so readers of getUser must allow for that.
	 */
	private User user;
	private String remarks;
	private Date createDate;

	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * The commenting user, keys user_id and user_name.
	 */
	public static class User {

		/**
		 * Both fields start null and change only through their setters.
		 */
		private String userId;
		private String userName;

		public String getUserId() {
			return userId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
	}
}
