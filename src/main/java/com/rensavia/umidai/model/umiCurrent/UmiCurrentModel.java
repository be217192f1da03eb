/*
 * A serializable holder for a yearly rate kept as text and two float amounts, with plain
 * accessors.
 */
package com.rensavia.umidai.model.umiCurrent;

import java.io.Serializable;

public class UmiCurrentModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String hqbYearRate;// String 年化利率,%,例：7.8 7.8%
	/**
	 * Both floats default to 0.0f when unset, while hqbYearRate stays null.
	 */
	private float millionDayIncome;// Float 万元日收益
	private float tenderAmount;// Float 转入金额

	public String getHqbYearRate() {
		return hqbYearRate;
	}

	public void setHqbYearRate(String hqbYearRate) {
		this.hqbYearRate = hqbYearRate;
	}

	public float getMillionDayIncome() {
		return millionDayIncome;
	}

	public void setMillionDayIncome(float millionDayIncome) {
		this.millionDayIncome = millionDayIncome;
	}

	public float getTenderAmount() {
		return tenderAmount;
	}

	public void setTenderAmount(float tenderAmount) {
		this.tenderAmount = tenderAmount;
	}
}
