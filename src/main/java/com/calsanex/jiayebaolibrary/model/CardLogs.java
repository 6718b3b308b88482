package com.calsanex.jiayebaolibrary.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Serializable bean holding an id, an amount, payment type fields, a mobile string and a creation
 * date. Every accessor passes its value through unchanged except getMoney.
 */
public class CardLogs implements Serializable{
	
	/**
	 * Kept fixed so that serialized instances stay readable after the fields of this class change.
	 */
	private static final long serialVersionUID = 6255253006073578769L;
	
	private String id;
	private BigDecimal money;
	private String payType;
	private String payTypeSub;
	private String payMobile;
	private Date createDate;
	
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public BigDecimal getMoney() {
		// Divides the stored value by 100, so a stored 1250 reads back as 12.5. setMoney stores
		// the raw value, and reading money before it is set throws NullPointerException.
		return money.divide(new BigDecimal(100));
	}
	public void setMoney(BigDecimal money) {
		this.money = money;
	}
	public String getPayType() {
		return payType;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getPayTypeSub() {
		return payTypeSub;
	}
	public void setPayTypeSub(String payTypeSub) {
		this.payTypeSub = payTypeSub;
	}
	public String getPayMobile() {
		return payMobile;
	}
	public void setPayMobile(String payMobile) {
		this.payMobile = payMobile;
	}
	

}
