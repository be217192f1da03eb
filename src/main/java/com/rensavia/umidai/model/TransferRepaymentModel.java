/*
 * Wraps a list of repayment plan rows whose amount is a BigDecimal and whose date, type and status
 * are text, set only by reflection-based mapping.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 债权转让>还款计划
 */
public class TransferRepaymentModel {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Null when absent, unlike a primitive field.
		 */
		private BigDecimal F01;// 还款金额
		private String F02;// 还款日期
		private String F05;// 还款类型
		private String status;// 还款状态

		public BigDecimal getF01() {
			return F01;
		}

		public String getF02() {
			return F02;
		}

		public String getF05() {
			return F05;
		}

		public String getStatus() {
			return status;
		}
	}
}
