/*
 * Serializable bean of six String fields, six BigDecimal amounts and an operator time, each with a
 * plain getter and setter. Unlike the notify beans shown here, no accessor divides by 100 or
 * shifts the time, so every value reads back exactly as it was set.
 */
package com.calsanex.jiayebaolibrary.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class OneCardLogs implements Serializable{
	/**
	 * Each of these String fields stays null until it is set, so its getter returns null for any
	 * field never assigned.
	 */
	private String cardType,payType,porType,deptCode,deptLabel,memo;
	/**
	 * These amounts are stored and returned unscaled, so setAmount(1250) reads back as 1250, not
	 * 12.5.
	 */
	private BigDecimal amount,balance,fxmoney,pramount,tlamount,tlbalance;
	
	/**
	 * Kept exactly as given, with none of the eight-hour shift that setConsume_date applies in the
	 * notify beans.
	 */
	private Date operatorTime;
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getPorType() {
		return porType;
	}
	public void setPorType(String porType) {
		this.porType = porType;
	}
	public String getDeptCode() {
		return deptCode;
	}
	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}
	public String getDeptLabel() {
		return deptLabel;
	}
	public void setDeptLabel(String deptLabel) {
		this.deptLabel = deptLabel;
	}
	public BigDecimal getAmount() {
		return amount;
	}
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
	public BigDecimal getBalance() {
		return balance;
	}
	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}
	public BigDecimal getFxmoney() {
		return fxmoney;
	}
	public void setFxmoney(BigDecimal fxmoney) {
		this.fxmoney = fxmoney;
	}
	public BigDecimal getPramount() {
		return pramount;
	}
	public void setPramount(BigDecimal pramount) {
		this.pramount = pramount;
	}
	public BigDecimal getTlamount() {
		return tlamount;
	}
	public void setTlamount(BigDecimal tlamount) {
		this.tlamount = tlamount;
	}
	public BigDecimal getTlbalance() {
		return tlbalance;
	}
	public void setTlbalance(BigDecimal tlbalance) {
		this.tlbalance = tlbalance;
	}
	public Date getOperatorTime() {
		return operatorTime;
	}
	public void setOperatorTime(Date operatorTime) {
		this.operatorTime = operatorTime;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
}
