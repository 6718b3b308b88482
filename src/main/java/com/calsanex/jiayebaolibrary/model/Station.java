/*
 * Holds one station's details as plain fields. Implementing Serializable lets a whole station go
 * through Java serialization, which works because every field is a String, a BigDecimal or a
 * primitive.
 */
package com.calsanex.jiayebaolibrary.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class Station implements Serializable{

	/**
	 * Fixed at 1 so serialized stations still load after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String tags;
	private String telephone;
	private String address;
	private String intro;
	private String attachments;
	private String image;
	/**
	 * The decimal values are BigDecimal so they keep their exact digits; each getter returns null
	 * if its setter never ran.
	 */
	private BigDecimal distance;
	private BigDecimal score;
	private BigDecimal price;
	private BigDecimal level;
	/**
	 * The coordinates are primitives, so an unset station reads 0.0, 0.0 rather than null, and a
	 * caller cannot tell a missing position from that point.
	 */
	private double location_lat;
	private double location_lng;
	/**
	 * An int flag with only a setter here; it defaults to 0.
	 */
	private int cloud_pay;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getAttachments() {
		return attachments;
	}
	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public BigDecimal getDistance() {
		return distance;
	}
	public void setDistance(BigDecimal distance) {
		this.distance = distance;
	}
	public BigDecimal getScore() {
		return score;
	}
	public void setScore(BigDecimal score) {
		this.score = score;
	}
	public BigDecimal getPrice() {
		return price;
	}
	public void setPrice(BigDecimal price) {
		this.price = price;
	}
	public BigDecimal getLevel() {
		return level;
	}
	public void setLevel(BigDecimal level) {
		this.level = level;
	}
	public double getLocation_lat() {
		return location_lat;
	}
	public void setLocation_lat(double location_lat) {
		this.location_lat = location_lat;
	}
	public double getLocation_lng() {
		return location_lng;
	}
	public void setLocation_lng(double location_lng) {
		this.location_lng = location_lng;
	}
	public void setCloud_pay(int cloud_pay) {
		this.cloud_pay = cloud_pay;
	}
}
