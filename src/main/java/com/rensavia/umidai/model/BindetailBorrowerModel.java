/*
 * Holds the borrower section of a bid detail: code at the top level and the borrower fields in
 * data, all of them strings.
 */
package com.rensavia.umidai.model;

/**
 * 标详情>借款人信息
 */
public class BindetailBorrowerModel {
	private String code;
	private BindetailBorrowerModelData data;

	public String getCode() {
		return code;
	}

	public BindetailBorrowerModelData getData() {
		return data;
	}

	/**
	 * Unlike the other nested data classes here, this one is not Serializable, so it cannot be
	 * passed as a Serializable intent extra.
	 */
	public static class BindetailBorrowerModelData {
		private String endDate;// 截止时间
		private String bidUse;// 借款用途
		private String qyName;// 企业名称
		private String amount;// 借款金额
		private String area;// 所在地区
		private String rate;// 年利率
		private String repaySource;// 还款来源(html)
		private String desc;// 借款描述(html)
		private String fkcs;// 风控措施
		private String fdbinfo;// 担保信息

		public String getEndDate() {
			return endDate;
		}

		public String getBidUse() {
			return bidUse;
		}

		public String getQyName() {
			return qyName;
		}

		public String getAmount() {
			return amount;
		}

		public String getArea() {
			return area;
		}

		public String getRate() {
			return rate;
		}

		public String getRepaySource() {
			return repaySource;
		}

		public String getDesc() {
			return desc;
		}

		public String getFkcs() {
			return fkcs;
		}

		public String getFdbinfo() {
			return fdbinfo;
		}
	}
}
