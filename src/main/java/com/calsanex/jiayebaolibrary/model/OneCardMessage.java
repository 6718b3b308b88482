/*
 * Plain holder for one bound card. The certificate, mobile, name, issue and valid dates have only
 * setters, so through this class only id, cardId and createDate can be read back.
 */
package com.calsanex.jiayebaolibrary.model;

import java.util.Date;

/**
 * A bound fuel card.
 */
public class OneCardMessage {

	private String id;
	private String cardId;
	private String certificateId;
	private String certificateType;
	private String mobile;
	private String name;
	/**
	 * Dates are stored and returned as the same mutable Date objects, with no copy made either
	 * way.
	 */
	private Date createDate;
	private Date issueDate;
	private Date validDate;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public void setCertificateId(String certificateId) {
		this.certificateId = certificateId;
	}
	public void setCertificateType(String certificateType) {
		this.certificateType = certificateType;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}
	public void setValidDate(Date validDate) {
		this.validDate = validDate;
	}
}
