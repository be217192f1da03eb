/*
 * Keeps only the description text of the debt purchase confirmation reply.
 */
package com.rensavia.umidai.model;

/**
 * 债权转让>确认认购结果
 */
public class DebtBuyConfirmModel {
	private String description;

	public String getDescription() {
		return description;
	}
}
