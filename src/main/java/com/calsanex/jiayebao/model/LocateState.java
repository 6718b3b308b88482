/*
 * Integer codes for three location states: in progress, succeeded and failed.
 */
package com.calsanex.jiayebao.model;

public class LocateState {

	/**
	 * 定位中
	 */
	public static final int LOCATING = 111;

	/**
	 * 定位SUCCESS
	 */
	public static final int SUCCESS = 888;
	/**
	 * 定位FAILED
	 */
	public static final int FAILED = 666;

}
