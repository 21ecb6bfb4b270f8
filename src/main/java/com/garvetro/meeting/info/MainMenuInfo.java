/*
 * Bean for one main menu entry with string title, uri and icon fields set through setters; title
 * and icon also have getters.
 */
package com.garvetro.meeting.info;

/**
 * 主菜单项 {title, uri, icon}
 */
public class MainMenuInfo {
	private String title;
	private String uri;
	private String icon;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
