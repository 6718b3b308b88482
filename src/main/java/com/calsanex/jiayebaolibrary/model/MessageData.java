/*
 * Maps one stored message to the message_data table through ORMLite annotations, and each
 * annotated field becomes the column named in its annotation. ORMLite reads and writes these
 * private fields directly by default, so the getters and setters serve callers rather than the
 * database.
 */
package com.calsanex.jiayebaolibrary.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A received push message, stored per user. messageType is Consume, UserIdentityValid, Transfer,
 * Friend or Score; extras holds the raw JSON the matching *NotifyContent class parses.
 */
@DatabaseTable(tableName = "message_data")
public class MessageData {

	/**
	 * id = true makes this the primary key, so two messages with the same id cannot be stored as
	 * separate rows.
	 */
	@DatabaseField(id = true, columnName = "id")
	private String id;
	@DatabaseField(columnName = "user_id")
	private String userId;
	@DatabaseField(columnName = "message")
	private String message;
	@DatabaseField(columnName = "title")
	private String title;
	@DatabaseField(columnName = "extras")
	private String extras;
	@DatabaseField(columnName = "message_type")
	private String messageType;
	@DatabaseField(columnName = "create_date")
	private Date createDate;
	/**
	 * Starts false on a new object, so a message counts as unread until setIsRead(true) is called
	 * and the row is saved again.
	 */
	@DatabaseField(columnName = "is_read")
	private boolean isRead;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getExtras() {
		return extras;
	}
	public void setExtras(String extras) {
		this.extras = extras;
	}
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public boolean isRead() {
		return isRead;
	}
	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
}
