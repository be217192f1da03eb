/*
 * Holds the user's bank cards on two levels: data wraps myBankList, whose MyBankListData entries
 * each give an id, a bank name and the card number text. data and the list can each be null, so
 * reaching a card means checking data first and then the list.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我的银行卡
 */
public class MyBankModel {
	private String code;
	private MyBankModelData data;

	public String getCode() {
		return code;
	}

	public MyBankModelData getData() {
		return data;
	}

	public static class MyBankModelData implements Serializable {
		private static final long serialVersionUID = 1L;

		private List<MyBankListData> myBankList;// 银行卡列表

		public List<MyBankListData> getMyBankList() {
			return myBankList;
		}
	}

	/**
	 * This class sits beside MyBankModelData rather than inside it, so outside code names it
	 * MyBankModel.MyBankListData.
	 */
	public static class MyBankListData implements Serializable {
		private static final long serialVersionUID = 1L;

		private int id;// 银行卡id
		private String bankname;// 银行名称
		private String bankNumber;// 卡号（带*号遮挡）

		public int getId() {
			return id;
		}

		public String getBankname() {
			return bankname;
		}

		public String getBankNumber() {
			return bankNumber;
		}
	}
}
