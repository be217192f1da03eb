/*
 * Wraps a list of claim rows; each row is read-only, holding amounts and times as strings and
 * terms and the bid id as ints, set only by reflection-based mapping or Java deserialization.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 理财>我的投资>投标中的债权
 */
public class ReditorRightsModel2 {
	/**
	 * Null if the source omitted data.
	 */
	private List<ReditorRightsModel2Data> data;

	public List<ReditorRightsModel2Data> getData() {
		return data;
	}

	public static class ReditorRightsModel2Data implements Serializable {
		private static final long serialVersionUID = 1L;

		private String zqtitle;// 标题
		private String rate;// 利率
		private String invAmount;// 投资金额
		/**
		 * Absent term counts read as 0.
		 */
		private int backTerm;// 已还期数
		private int totalTerm;// 总期数
		private String surTime;// 剩余时间
		/**
		 * Amounts are text, so comparing totalAmount with remainAmount needs parsing first.
		 */
		private String totalAmount;// 借款总额
		private String remainAmount;// 剩余可投
		private int bidId;// 标ID

		public String getZqtitle() {
			return zqtitle;
		}

		public String getRate() {
			return rate;
		}

		public String getInvAmount() {
			return invAmount;
		}

		public int getBackTerm() {
			return backTerm;
		}

		public int getTotalTerm() {
			return totalTerm;
		}

		public String getSurTime() {
			return surTime;
		}

		public String getTotalAmount() {
			return totalAmount;
		}

		public String getRemainAmount() {
			return remainAmount;
		}

		public int getBidId() {
			return bidId;
		}
	}
}
