/*
 * Holds one ad's title, image path and link. The constructor sets them once and they are only read
 * afterwards, since the class has only getters.
 */
package com.rensavia.umidai.model;

/**
 * 首页广告
 */
public class ADModel {
	private String advTitle;// 广告标题
	private String advImg;// 图片路径
	private String advUrl;// 链接

	public ADModel(String advTitle, String advImg, String advUrl) {
		this.advTitle = advTitle;
		this.advImg = advImg;
		this.advUrl = advUrl;
	}

	public String getAdvTitle() {
		return advTitle;
	}

	public String getAdvImg() {
		return advImg;
	}

	public String getAdvUrl() {
		return advUrl;
	}
}
