/*
 * Wraps a count and a list of InvestRecordModel entries, each holding an amount, interest, type,
 * phone and date string; both classes are plain Serializable data holders.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;
import java.util.List;

public class InvestRecordMain implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Stored on its own, not computed from appRecordVoList, so it can differ from the list's size.
	 */
	private int itemcount;
	private List<InvestRecordModel> appRecordVoList;

	public int  getItemcount() {
		return itemcount;
	}
	public void setItemcount(int itemcount) {
		this.itemcount = itemcount;
	}
	public List<InvestRecordModel> getAppRecordVoList() {
		return appRecordVoList;
	}
	public void setAppRecordVoList(List<InvestRecordModel> appRecordVoList) {
		this.appRecordVoList = appRecordVoList;
	}
	
	public static class InvestRecordModel implements Serializable{
		private static final long serialVersionUID = 1L;
		/**
		 * amount and interest are double, so sums of them can pick up binary rounding error, e.g.
		 * 0.1 + 0.2 gives 0.30000000000000004.
		 */
		private double amount;
		private String bidtype;
		private double interest;
		private String tel;
		private String biddate;
		public String getTel() {
			return tel;
		}
		public void setTel(String tel) {
			this.tel = tel;
		}
		public double getAmount() {
			return amount;
		}
		public void setAmount(double amount) {
			this.amount = amount;
		}

		public double getInterest() {
			return interest;
		}
		public void setInterest(double interest) {
			this.interest = interest;
		}
		public String getBiddate() {
			return biddate;
		}
		public void setBiddate(String biddate) {
			this.biddate = biddate;
		}
		public String getBidtype() {
			return bidtype;
		}
		public void setBidtype(String bidtype) {
			this.bidtype = bidtype;
		}
	}
}
