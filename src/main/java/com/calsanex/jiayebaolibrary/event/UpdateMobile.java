/*
 * Holds a mobile string fixed at construction, returned by getMobile.
 */
package com.calsanex.jiayebaolibrary.event;

public class UpdateMobile {
	private String mobile;

	public UpdateMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}
}
