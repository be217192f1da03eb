/*
 * Serializable read-only row of three text fields, project name, amount and state, so an amount
 * must be parsed before any arithmetic.
 */
package com.rensavia.umidai.model.umiCurrent;

import java.io.Serializable;

/**
 * 零钱罐我的投资：债权计划
 */
public class CreditPlanModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String projectname;// 项目名称
	private String amount;// 金额
	private String state;// 状态

	public String getProjectname() {
		return projectname;
	}

	public String getAmount() {
		return amount;
	}

	public String getState() {
		return state;
	}
}
