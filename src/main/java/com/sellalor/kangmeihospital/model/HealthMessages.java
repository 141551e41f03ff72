/*
 * Carries one health information list item; all six values are fixed by the constructor, and only
 * title, time and id have getters.
 */
package com.sellalor.kangmeihospital.model;

/**
 * 健康信息列表项
 */
public class HealthMessages {
	private String title;
	private String content;
	private String imageUrl;
	private int type;
	private String time;
	private int id;

	public HealthMessages(String title, String content, String imageUrl, int type, String time, int id) {
		this.title = title;
		this.content = content;
		this.imageUrl = imageUrl;
		this.type = type;
		this.time = time;
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public int getId() {
		return id;
	}
}
