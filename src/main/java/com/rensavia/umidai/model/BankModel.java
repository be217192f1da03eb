/*
 * Holds the list of banks a card can be bound to. Each BankModelData pairs an int id with a bank
 * name, and data stays null unless it is filled in.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 可绑定的银行列表
 */
public class BankModel {
	private List<BankModelData> data;

	public List<BankModelData> getData() {
		return data;
	}

	public static class BankModelData implements Serializable {
		private static final long serialVersionUID = 1L;

		private int id;// 银行id
		private String bankName;// 银行名称

		public int getId() {
			return id;
		}

		public String getBankName() {
			return bankName;
		}
	}
}
