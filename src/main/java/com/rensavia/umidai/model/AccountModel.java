/*
 * Wraps the account overview reply in data, whose nested AccountModelData holds the figures. Both
 * classes declare only getters, so any value not filled in stays at its Java default: null for
 * strings, 0 for numbers and false for flags.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;

/**
 * 账户总览
 */
public class AccountModel {
	private AccountModelData data;

	public AccountModelData getData() {
		return data;
	}

	/**
	 * Only this nested class is Serializable. Java serialization of the wrapper itself throws
	 * NotSerializableException.
	 */
	public static class AccountModelData implements Serializable {
		/**
		 * A fixed serialVersionUID lets earlier serialized instances load after compatible field
		 * changes; changing it makes them fail.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * totalAmount is the only amount held as a float, so it can be used as a number directly
		 * but carries float rounding. The other amounts are text and must be parsed first.
		 */
		private float totalAmount;// 总资产
		private String sbinvestAmount;// 散标投资金额
		private String overAmount;// 可用余额
		private String freezeAmount;// 冻结金额
		private String earnAmount;// 历史总收益
		private int IVCouponNum;// 加息券个数
		private int redPacketNum;// 红包个数
		private String ymyyyinvestAmount;// 月月盈投资金额
		private boolean bid;// 是否投过标（否则按活期提现）
		private boolean withdrawFree;// 是否还有免费提现次数
		private String withdrawIntegral;// 提现所需积分
		private String withdrawFee;// 提现手续费

		public float getTotalAmount() {
			return totalAmount;
		}

		public String getSbinvestAmount() {
			return sbinvestAmount;
		}

		public String getOverAmount() {
			return overAmount;
		}

		public String getFreezeAmount() {
			return freezeAmount;
		}

		public String getEarnAmount() {
			return earnAmount;
		}

		public int getIVCouponNum() {
			return IVCouponNum;
		}

		public int getRedPacketNum() {
			return redPacketNum;
		}

		public String getYmyyyinvestAmount() {
			return ymyyyinvestAmount;
		}

		public boolean isBid() {
			return bid;
		}

		public boolean isWithdrawFree() {
			return withdrawFree;
		}

		public String getWithdrawIntegral() {
			return withdrawIntegral;
		}

		public String getWithdrawFee() {
			return withdrawFee;
		}
	}
}
