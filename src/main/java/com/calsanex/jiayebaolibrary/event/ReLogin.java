/*
 * Marker type with no fields, so only its class carries meaning.
 */
package com.calsanex.jiayebaolibrary.event;

public class ReLogin {
	public ReLogin() {
	}
}
