package com.calsanex.jiayebaolibrary.model;

/**
 * One entry of the page menu. The id is also the menu view's id; 0 to 3 are the built-in share,
 * browser and copy actions. img is a remote icon, res_img a drawable id used when img is empty.
 */
public class MenuCommand {

	/**
	 * Custom entries must avoid 0 to 3, because the id also names the menu view and those values
	 * belong to the built-in actions.
	 */
	private int id;
	private String title;
	private String sub_title;
	private String desc;
	private String url;
	private String img;
	/**
	 * An Android drawable resource id. It is only consulted when img is empty, and 0, the default,
	 * is not a valid resource.
	 */
	private int res_img;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSub_title() {
		return sub_title;
	}
	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public int getRes_img() {
		return res_img;
	}
	public void setRes_img(int res_img) {
		this.res_img = res_img;
	}
}
