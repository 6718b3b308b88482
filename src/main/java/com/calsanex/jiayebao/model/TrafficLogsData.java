package com.calsanex.jiayebao.model;

import com.calsanex.jiayebaolibrary.model.News;

import java.util.Date;

/**
 * A road-traffic notice: a News row of channel Const.TRAFFIC_ID, shown with its publish date.
 */
public class TrafficLogsData extends News {

	/**
	 * Null until set; the News fields carry the rest of the notice.
	 */
	private Date published;

	public Date getPublished() {
		return published;
	}
	public void setPublished(Date published) {
		this.published = published;
	}
}
