/*
 * Plain holder: name and path are stored as given and never checked, so either one may be null.
 */
package com.rennozo.smarticecap.bean;

/**
 * 手机中的一个音频: its title and file path.
 */
public class MediaBean {
	String name;
	String path;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
