/*
 * Holds an identity string fixed at construction and exposed by getIdentity.
 */
package com.calsanex.jiayebaolibrary.event;

/**
 * 更新用户身份
 * 
 */
public class UpdateIdentity {
	private String identity;

	public UpdateIdentity(String identity) {
		this.identity = identity;
	}

	public String getIdentity() {
		return identity;
	}
}
