/*
 * Read-only record of one sub-claim with text title, rate and amount and an integer term, filled
 * only by reflection-based mapping.
 */
package com.rensavia.umidai.model;

/**
 * 月月盈>债权明细中的子债权
 */
public class SonRightModel {
	private String title;// 标题
	private String yearRate;// 预期年化收益率
	private String amount;// 借款金额
	private int period;// 借款期限(月)

	public String getTitle() {
		return title;
	}

	public String getYearRate() {
		return yearRate;
	}

	public String getAmount() {
		return amount;
	}

	public int getPeriod() {
		return period;
	}
}
