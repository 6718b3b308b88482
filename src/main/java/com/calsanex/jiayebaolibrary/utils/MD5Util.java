package com.calsanex.jiayebaolibrary.utils;

public class MD5Util {

	/**
	 * Lower-case hex MD5, the form the server expects for the deal password.
	 */
	public static String toMd5(String text) {
		// Delegates, so both names always give the same digest.
		return HashUtil.md5(text);
	}
}
