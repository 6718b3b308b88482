/*
 * Plain holder for one news item's title, author, poster and url, with getters and setters and no
 * logic; every field stays null until its setter runs.
 */
package com.calsanex.jiayebaolibrary.model;

public class News {

	private String title;
	private String author;
	private String poster;
	private String url;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getPoster() {
		return poster;
	}
	public void setPoster(String poster) {
		this.poster = poster;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
