/*
 * Lists fund detail rows, each holding a transaction type, a time and an amount, all as strings.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 资金明细
 */
public class MyAccountModel {
	private List<MyAccountModelData> data;

	public List<MyAccountModelData> getData() {
		return data;
	}

	public static class MyAccountModelData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String tranType;// 交易类型
		private String tranTime;// 交易时间
		/**
		 * revAmount is text, so its sign and formatting arrive exactly as the reply sends them and
		 * must be parsed before any arithmetic.
		 */
		private String revAmount;// 金额，支出带负号

		public String getTranType() {
			return tranType;
		}

		public String getTranTime() {
			return tranTime;
		}

		public String getRevAmount() {
			return revAmount;
		}
	}
}
