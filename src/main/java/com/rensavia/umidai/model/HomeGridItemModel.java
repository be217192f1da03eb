/*
 * One home grid cell: an image resource id and two title strings. The constructor sets them once
 * and they are only read afterwards.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;

/**
 * 首页九宫格项（图标、主标题、副标题），也作为 Intent 参数传给下一页
 */
public class HomeGridItemModel implements Serializable {
	/**
	 * A fixed serialVersionUID keeps instances readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int imgId;// 图标资源id
	private String title1;// 主标题
	private String title2;// 副标题

	public HomeGridItemModel(int imgId, String title1, String title2) {
		this.imgId = imgId;
		this.title1 = title1;
		this.title2 = title2;
	}

	public int getImgId() {
		return imgId;
	}

	public String getTitle1() {
		return title1;
	}

	public String getTitle2() {
		return title2;
	}
}
