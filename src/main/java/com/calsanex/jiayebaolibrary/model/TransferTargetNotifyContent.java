/*
 * Holds the user name, money and order date of a transfer notice as plain fields. Unlike
 * TransferLogs, money is returned exactly as set, with no division by 100.
 */
package com.calsanex.jiayebaolibrary.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class TransferTargetNotifyContent implements Serializable{

	private static final long serialVersionUID = 1L;

	private String user_name;
	private BigDecimal money;
	private Date order_date;

	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public BigDecimal getMoney() {
		return money;
	}
	public void setMoney(BigDecimal money) {
		this.money = money;
	}
	public Date getOrder_date() {
		return order_date;
	}
	public void setOrder_date(Date order_date) {
		this.order_date = order_date;
	}
}
