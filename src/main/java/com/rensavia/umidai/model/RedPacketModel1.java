/*
 * Holds a list of red-packet entries under one data field; no member has a setter or constructor,
 * so values arrive only by reflection-based mapping or Java deserialization.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 红包（未使用、已过期）
 */
public class RedPacketModel1 {
	/**
	 * Stays null when the source carried no data.
	 */
	private List<RedPacketModel1Data> data;

	public List<RedPacketModel1Data> getData() {
		return data;
	}

	public static class RedPacketModel1Data implements Serializable {
		private static final long serialVersionUID = 1L;

		private String money;// 红包金额
		/**
		 * Unlike the String fields, this int reads 0 when absent.
		 */
		private int day;// 剩余天数，负数为已过期天数
		private String source;// 来源
		private String remark;// 说明
		private String bidMoney;// 单笔投资满多少可用
		private String validTime;// 有效期

		public String getMoney() {
			return money;
		}

		public int getDay() {
			return day;
		}

		public String getSource() {
			return source;
		}

		public String getRemark() {
			return remark;
		}

		public String getBidMoney() {
			return bidMoney;
		}

		public String getValidTime() {
			return validTime;
		}
	}
}
