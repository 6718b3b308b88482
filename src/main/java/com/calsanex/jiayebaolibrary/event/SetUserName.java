/*
 * Holds a name fixed at construction and read through getName.
 */
package com.calsanex.jiayebaolibrary.event;

/**
 * 设置用户名
 * 
 */
public class SetUserName {

	private String name;

	public SetUserName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
