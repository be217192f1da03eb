/*
 * Read-only detail row with a BigDecimal amount, an int term and several text code fields; any
 * field the source omits is null, or 0 for term.
 */
package com.rensavia.umidai.model.finance;

import java.math.BigDecimal;

/**
 * 理财师>投资/回款/提现明细
 */
public class DetailModel {
	private String date;// 日期
	private String name;
	private BigDecimal amount;// 金额
	private String status;// 提现状态 DSH/DFK/YFK/TXSB
	private String paytype;// 回款类型 7001/7002/7004
	private int term;// 期限(月)
	private String paymentType;// 还款方式 DEBX/MYFX/YCFQ/DEBJ

	public String getDate() {
		return date;
	}

	public String getName() {
		return name;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public String getStatus() {
		return status;
	}

	public String getPaytype() {
		return paytype;
	}

	public int getTerm() {
		return term;
	}

	public String getPaymentType() {
		return paymentType;
	}
}
