/*
 * Holds the single Type field of a friend-request push payload, read through getType.
 */
package com.calsanex.jiayebaolibrary.model;

public class FriendRequestNotifyContent {

	private String Type;

	/**
	 * "AddRequest" or "RejectRequest".
	 */
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
}
