/*
 * Plain getter-and-setter holder with no logic. bank and card_type have only setters here, so
 * readers use bank_name and card_type_name, which have getters, for what to show.
 */
package com.calsanex.jiayebaolibrary.model;

import java.util.Date;

/**
 * A bank card bound for contract payments.
 */
public class ContractsMessage {

	private String id;
	private String bank;
	private String bank_name;
	private String card;
	private String card_type;
	private String card_type_name;
	/**
	 * Returned as the same mutable Date object, so changing the returned value changes this record
	 * too.
	 */
	private Date create_date;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public String getBank_name() {
		return bank_name;
	}
	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	public String getCard() {
		return card;
	}
	public void setCard(String card) {
		this.card = card;
	}
	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}
	public String getCard_type_name() {
		return card_type_name;
	}
	public void setCard_type_name(String card_type_name) {
		this.card_type_name = card_type_name;
	}
	public Date getCreate_date() {
		return create_date;
	}
	public void setCreate_date(Date create_date) {
		this.create_date = create_date;
	}
}
