/*
 * Holds a code, a description, an accountId and a single nested Data object whose numeric and text
 * fields have plain getters and setters. Both classes are Serializable with fixed version ids, so
 * the nested object is serialized along with the outer one.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;

public class MyDebtTransferSellModel implements Serializable {
	private static final long serialVersionUID = -5845674007218388740L;
	
	private String code;
	private String description;
	/**
	 * Written with the outer class name, which here refers to the nested Data class below.
	 */
	private MyDebtTransferSellModel.Data data;
	/**
	 * An int, so it reads 0 until setAccountId is called.
	 */
	private int accountId;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public MyDebtTransferSellModel.Data getData() {
		return data;
	}
	public void setData(MyDebtTransferSellModel.Data data) {
		this.data = data;
	}
	public int getAccountId() {
		return accountId;
	}
	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}
	
	public static class Data  implements Serializable {
		private static final long serialVersionUID = 1295614538816703636L;
		
		private int zqId;
		private int F01;
		private String zqname;
		/**
		 * F07 and feeRate are double, so any fee worked out from them is subject to binary
		 * rounding; no calculation is done in this class.
		 */
		private double F07;
		private double feeRate;
		private String zrjgfw;
		
		public int getZqId() {
			return zqId;
		}
		public void setZqId(int zqId) {
			this.zqId = zqId;
		}
		public int getF01() {
			return F01;
		}
		public void setF01(int f01) {
			F01 = f01;
		}
		public String getZqname() {
			return zqname;
		}
		public void setZqname(String zqname) {
			this.zqname = zqname;
		}
		
		/**
		 * 转让价
		 * @return
		 */
		public double getF07() {
			return F07;
		}
		public void setF07(double f07) {
			F07 = f07;
		}
		public double getFeeRate() {
			return feeRate;
		}
		public void setFeeRate(double feeRate) {
			this.feeRate = feeRate;
		}
		public String getZrjgfw() {
			return zrjgfw;
		}
		public void setZrjgfw(String zrjgfw) {
			this.zrjgfw = zrjgfw;
		}
	}
}
