/*
 * Carries one car's record as plain fields with getters and setters and no logic. Implementing
 * Serializable lets a whole record go through Java serialization, for example as an Intent extra.
 * Several fields have only a setter, so code outside this class can fill them but cannot read them
 * back through it.
 */
package com.calsanex.jiayebaolibrary.model;

import java.io.Serializable;
import java.util.Date;

public class CarInfoMessage implements Serializable{

	/**
	 * Kept at 1 so records serialized earlier still load after compatible field changes; it must
	 * change when a change breaks that.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String car_name;
	private String car_number;
	private String car_identifier;
	private String car_type;
	private String car_brand;
	private String car_model;
	/**
	 * An int flag rather than a boolean; it reads 0 when never set.
	 */
	private int is_personal;
	private String car_photos;
	private String remark;
	private Date create_date;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}
	/**
	 * The first character is the province, e.g. 京A12345.
	 */
	public String getCar_number() {
		return car_number;
	}
	public void setCar_number(String car_number) {
		this.car_number = car_number;
	}
	public void setCar_identifier(String car_identifier) {
		this.car_identifier = car_identifier;
	}
	public String getCar_type() {
		return car_type;
	}
	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}
	public String getCar_brand() {
		return car_brand;
	}
	public void setCar_brand(String car_brand) {
		this.car_brand = car_brand;
	}
	public String getCar_model() {
		return car_model;
	}
	public void setCar_model(String car_model) {
		this.car_model = car_model;
	}
	/**
	 * 1 for a personal car, 0 otherwise.
	 */
	public int getIs_personal() {
		return is_personal;
	}
	public void setIs_personal(int is_personal) {
		this.is_personal = is_personal;
	}
	/**
	 * Photo URLs separated by "\r\n".
	 */
	public String getCar_photos() {
		return car_photos;
	}
	public void setCar_photos(String car_photos) {
		this.car_photos = car_photos;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setCreate_date(Date create_date) {
		this.create_date = create_date;
	}
}
