/*
 * Holds a list of red-packet entries under one data field, filled only by reflection-based mapping
 * or Java deserialization since no setters exist.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 红包（已冻结、已使用）
 */
public class RedPacketModel2 {
	/**
	 * Null when the source had no data.
	 */
	private List<RedPacketModel2Data> data;

	public List<RedPacketModel2Data> getData() {
		return data;
	}

	public static class RedPacketModel2Data implements Serializable {
		private static final long serialVersionUID = 1L;

		private String title;// 标题
		private String money;// 红包金额
		private String validTime;// 有效期
		private String usingTime;// 使用时间
		private String source;// 来源

		public String getTitle() {
			return title;
		}

		public String getMoney() {
			return money;
		}

		public String getValidTime() {
			return validTime;
		}

		public String getUsingTime() {
			return usingTime;
		}

		public String getSource() {
			return source;
		}
	}
}
