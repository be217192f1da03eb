/*
 * Serializable daily earnings entry; cdate holds epoch milliseconds, ready for new Date(cdate) or
 * a formatter.
 */
package com.rensavia.umidai.model.umiCurrent;

import java.io.Serializable;

/**
 * 收益明细
 */
public class IncomeModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private double earnings;// 当日收益
	private long cdate;// 日期，毫秒时间戳

	public double getEarnings() {
		return earnings;
	}

	public long getCdate() {
		return cdate;
	}
}
