/*
 * Immutable payment option: the constructor sets all four fields once and only getters follow, so
 * a change needs a new instance.
 */
package com.rensavia.umidai.model;

/**
 * 支付方式（账户余额、活期、快捷支付）
 */
public class PaymentModel {
	private String payName;// 支付方式名称
	private double money;// 可用金额
	private String bankName;// 银行卡（快捷支付时显示）
	private boolean selectBg;// 是否可选

	/**
	 * Arguments are stored as given, with no checks for null or negative amounts.
	 */
	public PaymentModel(String payName, double money, String bankName, boolean selectBg) {
		this.payName = payName;
		this.money = money;
		this.bankName = bankName;
		this.selectBg = selectBg;
	}

	public String getPayName() {
		return payName;
	}

	public double getMoney() {
		return money;
	}

	public String getBankName() {
		return bankName;
	}

	public boolean isSelectBg() {
		return selectBg;
	}
}
