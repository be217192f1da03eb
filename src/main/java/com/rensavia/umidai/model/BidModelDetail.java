/*
 * Holds the bid detail reply: code and description at the top level, with the detail figures in
 * data. Unlike most wrappers here, it exposes code and description, so a caller can read the reply
 * status beside the data.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;

/**
 * 标详情
 */
public class BidModelDetail {
	private String code;
	private String description;
	private BidModelDetailData data;

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public BidModelDetailData getData() {
		return data;
	}

	/**
	 * Only the nested data class is Serializable; the wrapper with code and description is not.
	 */
	public static class BidModelDetailData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String bidTitle;// 标题
		private String status;// 状态
		private String yearEarnings;// 年化收益
		private String serialNumber;// 流水号
		private String creditRating;// 信用等级
		private String isDay;// F=按月，其他按天
		/**
		 * cycle and peopleNum are ints and read 0 when absent. All other fields are strings and
		 * stay null.
		 */
		private int cycle;// 期限
		/**
		 * minInvestment and maxInvestment are text, so checking an entered amount against them
		 * needs parsing, and a null or non-numeric value fails at that step.
		 */
		private String minInvestment;// 最低投资金额
		private String maxInvestment;// 最高投资金额
		private String amount;// 借款金额
		private String remainAmount;// 剩余可投
		private String publishTime;// 发布时间
		private int peopleNum;// 投资人数
		private String paymentType;// 还款方式

		public String getBidTitle() {
			return bidTitle;
		}

		public String getStatus() {
			return status;
		}

		public String getYearEarnings() {
			return yearEarnings;
		}

		public String getSerialNumber() {
			return serialNumber;
		}

		public String getCreditRating() {
			return creditRating;
		}

		public String getIsDay() {
			return isDay;
		}

		public int getCycle() {
			return cycle;
		}

		public String getMinInvestment() {
			return minInvestment;
		}

		public String getMaxInvestment() {
			return maxInvestment;
		}

		public String getAmount() {
			return amount;
		}

		public String getRemainAmount() {
			return remainAmount;
		}

		public String getPublishTime() {
			return publishTime;
		}

		public int getPeopleNum() {
			return peopleNum;
		}

		public String getPaymentType() {
			return paymentType;
		}
	}
}
