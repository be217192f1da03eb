/*
 * Read-only monthly record pairing a month label with BigDecimal performance and reward amounts.
 */
package com.rensavia.umidai.model.finance;

import java.math.BigDecimal;

/**
 * 理财师>我的奖励记录
 */
public class AwardModel {
	private String month;// 月份
	private BigDecimal inv;// 业绩
	private BigDecimal income;// 奖励

	public String getMonth() {
		return month;
	}

	public BigDecimal getInv() {
		return inv;
	}

	public BigDecimal getIncome() {
		return income;
	}
}
