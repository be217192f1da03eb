/*
 * Holds the bid list under data. Each BidModelData carries display values, most of them strings
 * even for amounts and rates; only id and cycle are ints, and they read as 0 when absent.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 标列表
 */
public class BidModel {
	private List<BidModelData> data;

	public List<BidModelData> getData() {
		return data;
	}

	public static class BidModelData implements Serializable {
		/**
		 * The fixed serialVersionUID keeps the serialized form of these entries readable across
		 * compatible field changes.
		 */
		private static final long serialVersionUID = 1L;

		private int id;// 标ID
		private String flag;// 角标文字
		private String bidTitle;// 标题
		private String creditRating;// 信用等级 1=A
		/**
		 * rate, amount, remainAmount and yearEarnings are text, so any arithmetic or comparison on
		 * them must parse them first, and an absent value is null rather than 0.
		 */
		private String rate;// 年利率
		private int cycle;// 期限
		private String amount;// 借款金额
		private String isDay;// F=按月，其他按天
		private String paymentType;// 还款方式 DEBX/MYFX/YCFQ/DEBJ
		private String remainAmount;// 剩余可投
		private String yearEarnings;// 年化收益
		private String status;// 状态
		private String publicDate;// 发布时间

		public int getId() {
			return id;
		}

		public String getFlag() {
			return flag;
		}

		public String getBidTitle() {
			return bidTitle;
		}

		public String getCreditRating() {
			return creditRating;
		}

		public String getRate() {
			return rate;
		}

		public int getCycle() {
			return cycle;
		}

		public String getAmount() {
			return amount;
		}

		public String getIsDay() {
			return isDay;
		}

		public String getPaymentType() {
			return paymentType;
		}

		public String getRemainAmount() {
			return remainAmount;
		}

		public String getYearEarnings() {
			return yearEarnings;
		}

		public String getStatus() {
			return status;
		}

		public String getPublicDate() {
			return publicDate;
		}
	}
}
