/*
 * Wraps a list of in-site messages, each read-only with an int id and text fields set only by
 * reflection-based mapping or Java deserialization.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 站内信
 */
public class StationInfoModel {
	/**
	 * Null if the source omitted data.
	 */
	private List<StationInfoModelData> data;

	public List<StationInfoModelData> getData() {
		return data;
	}

	public static class StationInfoModelData implements Serializable {
		private static final long serialVersionUID = 1L;

		private int id;// 站内信id
		private String title;// 标题
		private String sendTime;// 发送时间
		private String content;// 内容

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getSendTime() {
			return sendTime;
		}

		public String getContent() {
			return content;
		}
	}
}
