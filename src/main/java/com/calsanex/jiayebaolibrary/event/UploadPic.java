package com.calsanex.jiayebaolibrary.event;

/**
 * 图片上传成功
 * 
 */
public class UploadPic {

	private String message;
	private String type;
	/**
	 * The file id the server returned; it is read through getID, not getId.
	 */
	private String id;

	/**
	 * type is the picture slot the upload was started for (avatar, card_front, car_back...), id the
	 * file id the server returned; callers load it from Const.url_download + id.
	 */
	public UploadPic(String message, String type, String id) {
		this.message = message;
		this.type = type;
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public String getType() {
		return type;
	}

	public String getID() {
		return id;
	}
}
