package com.alleto.huaqian.entity;

/**
 * 服务级别
 */
public class ServiceLevel {
	private String levelName;// 级别名称
	/**
	 * The level number ("level" of the type list). It goes back to the caller as the "level"
	 * extra and on to the server when a service is published, where 1 to 3 pick the level icons.
	 */
	private int imageId;

	public ServiceLevel(String levelName, int level) {
		this.levelName = levelName;
		this.imageId = level;
	}

	public String getLevelName() {
		return levelName;
	}

	public int getImageId() {
		return imageId;
	}
}
