package com.calsanex.jiayebaolibrary.utils;

public class PasswordUtils {

	/**
	 * True only for exactly six digits (deal passwords and SMS codes).
	 */
	public static boolean checkPassword(String password) {
		// matches needs the whole string to match, so "1234567" and "12345" fail. A null password
		// throws.
		return password.matches("[0-9]{6}");
	}
}
