package com.calsanex.jiayebaolibrary.model;

/**
 * A friend in a fleet group. id is the friend's user id, name the remark name (may be null),
 * userName the friend's own name.
 */
public class Driver {

	private String id;
	/**
	 * Null when no remark name was set, so anything that shows a name should fall back to
	 * userName.
	 */
	private String name;
	private String userName;
	private String mobile;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
