/*
 * Serializable bean for a consume notification, with point-of-sale ids and names, an order id, a
 * user mobile, a type and a balance string, all filled through setters. Two accessors change data:
 * getMoney scales the stored amount down by 100, and setConsume_date moves the given time eight
 * hours earlier before storing it, so getConsume_date returns the shifted value.
 */
package com.calsanex.jiayebaolibrary.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ConsumeFinishNotifyContent implements Serializable{
	
	private String id;
	private String pos_id;
	private String order_id;
	/**
	 * Stored exactly as given; getMoney divides it by 100 on each read, so a stored 500 reads as
	 * 5.
	 */
	private BigDecimal money;
	private String pos_crop;
	private String pos_name;
	private String pos_device_id;
	private String user_mobile;
	private Date consume_date;
	/**
	 * Named with a capital letter, so setType can assign it without this., because its parameter
	 * differs only in case.
	 */
	private String Type;
	/**
	 * Kept as a String, unlike money, so it is never divided by 100.
	 */
	private String balance;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPos_id() {
		return pos_id;
	}
	public void setPos_id(String pos_id) {
		this.pos_id = pos_id;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public BigDecimal getMoney() {
		return money.divide(new BigDecimal(100));
	}
	public void setMoney(BigDecimal money) {
		this.money = money;
	}
	public String getPos_crop() {
		return pos_crop;
	}
	public void setPos_crop(String pos_crop) {
		this.pos_crop = pos_crop;
	}
	public String getPos_name() {
		return pos_name;
	}
	public void setPos_name(String pos_name) {
		this.pos_name = pos_name;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getPos_device_id() {
		return pos_device_id;
	}
	public void setPos_device_id(String pos_device_id) {
		this.pos_device_id = pos_device_id;
	}
	public String getUser_mobile() {
		return user_mobile;
	}
	public void setUser_mobile(String user_mobile) {
		this.user_mobile = user_mobile;
	}
	public Date getConsume_date() {
		return consume_date;
	}
	public void setConsume_date(Date consume_date) {
		// Subtracts 8L*60*60*1000 = 28,800,000 ms, so 12:00 becomes 04:00 on the same day. A null
		// argument throws NullPointerException, and passing a getter result back in shifts it a
		// further eight hours.
		this.consume_date = new Date(consume_date.getTime() - 8L * 60 * 60 * 1000);
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
}
