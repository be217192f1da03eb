/*
 * Holds a code, a description, an accountId and a list of ReditorRightsModel3Data rows. The rows
 * implement Serializable with a fixed version id but the outer class does not, so single rows, or
 * a serializable list of them, can go through Java serialization while the wrapper cannot. All
 * amounts, dates and the rate are strings kept as set; only totalTerm and bidId are ints.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 理财>我的投资>债权详情
 * 
 */
public class ReditorRightsModel3  {

	private String code;
	private String description;
	/**
	 * Null until setData runs, so iterate only after a null check.
	 */
	private List<ReditorRightsModel3Data> data;
	/**
	 * Reads 0 until setAccountId is called.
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

	public List<ReditorRightsModel3Data> getData() {
		return data;
	}

	public void setData(List<ReditorRightsModel3Data> data) {
		this.data = data;
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public static class ReditorRightsModel3Data implements Serializable {
		private static final long serialVersionUID = -7060210544600464481L;
		
		private String endDate;// 收款结束时间
		private String zqtitle;// 标题
		private String backTime;// 回款时间
		/**
		 * invAmount, earnAmount and revInterest are strings, so totals across rows need each value
		 * parsed first; joining them with + concatenates, e.g. "10" + "5" gives "105".
		 */
		private String invAmount;// 本月还款
		private String earnAmount;// 待收本息
		private String rate;

		private int totalTerm;// 期数
		private String creditorNo;

		private String payType;
		
		private String revInterest; // 已获利息
		
		/**
		 * Reads 0 until set, so 0 cannot be told apart from a missing id.
		 */
		private int bidId; // 标ID
		public String getRevInterest() {
			return revInterest;
		}

		public void setRevInterest(String revInterest) {
			this.revInterest = revInterest;
		}

		public String getZqtitle() {
			return zqtitle;
		}

		public void setZqtitle(String zqtitle) {
			this.zqtitle = zqtitle;
		}
		
		

		public int getBidId() {
			return bidId;
		}

		public void setBidId(int bidId) {
			this.bidId = bidId;
		}

		public String getBackTime() {
			return backTime;
		}
		public void setBackTime(String backTime) {
			this.backTime = backTime;
		}
		public String getInvAmount() {
			return invAmount;
		}
		public void setInvAmount(String invAmount) {
			this.invAmount = invAmount;
		}
		public int getTotalTerm() {
			return totalTerm;
		}
		public void setTotalTerm(int totalTerm) {
			this.totalTerm = totalTerm;
		}
		public String getEarnAmount() {
			return earnAmount;
		}
		public void setEarnAmount(String earnAmount) {
			this.earnAmount = earnAmount;
		}
		public String getRate() {
			return rate;
		}
		public void setRate(String rate) {
			this.rate = rate;
		}
		public String getCreditorNo() {
			return creditorNo;
		}
		public void setCreditorNo(String creditorNo) {
			this.creditorNo = creditorNo;
		}
		public String getPayType() {
			return payType;
		}
		public void setPayType(String payType) {
			this.payType = payType;
		}
		public String getEndDate() {
			return endDate;
		}
		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}

	}
	
}
