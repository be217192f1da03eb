/*
 * A serializable holder for one user's investment figures: five doubles, an int count and a yearly
 * rate kept as text. Its accessors store and return values as given, with no rounding or checks.
 */
package com.rensavia.umidai.model.umiCurrent;

import java.io.Serializable;

/**
 * 我的投资
 * 
 */
public class MyInvestModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private double bidmoney;// Double 在投金额
	private double earnings;// Double 当期收益
	/**
	 * redmoney and freezeFunds default to 0.0 when unset, like the other doubles.
	 */
	private double redmoney;
	private double fundMoney;//Double 转出金额
	private int investor;// int 投资次数
	private double freezeFunds;
	/**
	 * Unlike the other fields this is a String, so it must be parsed before any arithmetic and
	 * stays null when unset.
	 */
	private String hqbYearRate;

	public String getHqbYearRate() {
		return hqbYearRate;
	}

	public void setHqbYearRate(String hqbYearRate) {
		this.hqbYearRate = hqbYearRate;
	}

	public double getBidmoney() {
		return bidmoney;
	}

	public void setBidmoney(double bidmoney) {
		this.bidmoney = bidmoney;
	}

	public double getEarnings() {
		return earnings;
	}

	public void setEarnings(double earnings) {
		this.earnings = earnings;
	}

	public double getRedmoney() {
		return redmoney;
	}

	public void setRedmoney(double redmoney) {
		this.redmoney = redmoney;
	}

	public double getFreezeFunds() {
		return freezeFunds;
	}

	public void setFreezeFunds(double freezeFunds) {
		this.freezeFunds = freezeFunds;
	}

	public int getInvestor() {
		return investor;
	}

	public void setInvestor(int investor) {
		this.investor = investor;
	}
	
	public double getFundMoney() {
		return fundMoney;
	}

	public void setFundMoney(double fundMoney) {
		this.fundMoney = fundMoney;
	}
}
