package com.calsanex.jiayebaolibrary.model;

/**
 * Parsed from MessageData.extras of UserIdentityValid messages.
 */
public class UserIdentityValidNotifyContent {

	private String Type;
	private String remark;

	/**
	 * "Reject" when the identity was refused; remark then holds the reason.
	 */
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
