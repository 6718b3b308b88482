/*
 * Holds one transfer record, with tradeMoney stored exactly as set and converted only when read.
 * Only the target's name, the amount, the direction and the date can be read back; the other
 * fields have setters alone.
 */
package com.calsanex.jiayebaolibrary.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One transfer seen from the user's side: direction is "转入" (in) or "转出" (out).
 */
public class TransferLogs {

	private String id;
	private String userId;
	private String userName;
	private String userMobile;
	private String targetUserId;
	private String targetUserName;
	private String targetUserMobile;
	private BigDecimal tradeMoney;
	private String direction;
	private Date tradeDate;

	public void setId(String id) {
		this.id = id;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
	public void setTargetUserId(String targetUserId) {
		this.targetUserId = targetUserId;
	}
	public String getTargetUserName() {
		return targetUserName;
	}
	public void setTargetUserName(String targetUserName) {
		this.targetUserName = targetUserName;
	}
	public void setTargetUserMobile(String targetUserMobile) {
		this.targetUserMobile = targetUserMobile;
	}
	/**
	 * The server sends fen; this gives yuan.
	 */
	public BigDecimal getTradeMoney() {
		// divide without a scale gives the exact quotient, which always exists for 100, so 1250
		// becomes 12.5 and 1200 becomes 12. Each call divides again, and it throws
		// NullPointerException if setTradeMoney never ran.
		return tradeMoney.divide(new BigDecimal(100));
	}
	public void setTradeMoney(BigDecimal tradeMoney) {
		this.tradeMoney = tradeMoney;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public Date getTradeDate() {
		return tradeDate;
	}
	public void setTradeDate(Date tradeDate) {
		this.tradeDate = tradeDate;
	}
}
