/*
 * Lists the investment records of a debt transfer, one Data entry per record, with the investor
 * account and the F06, F04 and F13 values.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 债权转让>投资记录
 */
public class InvestRecordModel {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;

		private String account;// 投资人
		private String F06;// 投资时间
		/**
		 * F04 is a BigDecimal, so the amount keeps its exact decimal digits instead of binary
		 * floating rounding.
		 */
		private BigDecimal F04;// 投资金额
		private String F13;// 投资方式

		public String getAccount() {
			return account;
		}

		public String getF06() {
			return F06;
		}

		public BigDecimal getF04() {
			return F04;
		}

		public String getF13() {
			return F13;
		}
	}
}
