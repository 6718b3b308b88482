/*
 * Carries the password string given at construction, returned unchanged by getPwd.
 */
package com.calsanex.jiayebaolibrary.event;

/**
 * 交易密码已设置
 * 
 */
public class DealPwdSeted {

	private String pwdMd5;

	public DealPwdSeted(String pwdMd5) {
		this.pwdMd5 = pwdMd5;
	}

	public String getPwd() {
		return pwdMd5;
	}

}
