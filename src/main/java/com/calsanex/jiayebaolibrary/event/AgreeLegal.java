package com.calsanex.jiayebaolibrary.event;

/**
 * 同意用户协议
 * 
 */
public class AgreeLegal {

	/**
	 * There is no getter; subscribers can tell the event apart only by its type.
	 */
	private boolean agree;

	/**
	 * true when the user accepted the agreement, false when it was declined.
	 */
	public AgreeLegal(boolean agree) {
		this.agree = agree;
	}
}
