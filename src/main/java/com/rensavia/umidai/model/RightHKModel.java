/*
 * Holds one repayment plan row (title, amounts, period, next date, ids and a transfer state
 * string) plus a static nested RightJQModel with its own separate fields. Neither class refers to
 * the other, and neither has logic beyond getters and setters. RightHKModel implements
 * Serializable without declaring serialVersionUID, so Java computes one from the class shape and
 * any field change alters it, while RightJQModel fixes its id at 1L.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;

/**
 * 
 * 回款计划实体
 * 
 */
public class RightHKModel implements Serializable {
	
	private String title;		//标题
	private double amount;		//借款金额
	private double currentwaitamount;		//本期待收
	private String issue;		//期数
	private String nextdate;		//回款日期
	private double waitamount;		//待收本息
	private int bidid;
	/**
	 * A plain string; nothing here checks it against the two codes listed, so any text can be
	 * stored.
	 */
	private String zrstate;// 判别等待期状态 状况: 债权转让之中等待期(bdqzrzz) 债权已经转让等待期(bdqyzrc)
	/**
	 * zqid and zrsqid are ints that read 0 until set.
	 */
	private int zqid;
	private int zrsqid;
	public int getZrsqid() {
		return zrsqid;
	}

	public void setZrsqid(int zrsqid) {
		this.zrsqid = zrsqid;
	}

	public int getZqid() {
		return zqid;
	}

	public void setZqid(int zqid) {
		this.zqid = zqid;
	}

	public String getZrstate() {
		return zrstate;
	}

	public void setZrstate(String zrstate) {
		this.zrstate = zrstate;
	}
	
	
	public int getBidid() {
		return bidid;
	}

	public void setBidid(int bidid) {
		this.bidid = bidid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getCurrentwaitamount() {
		return currentwaitamount;
	}

	public void setCurrentwaitamount(double currentwaitamount) {
		this.currentwaitamount = currentwaitamount;
	}

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}
	
	public String getNextdate() {
		return nextdate;
	}

	public void setNextdate(String nextdate) {
		this.nextdate = nextdate;
	}

	public double getWaitamount() {
		return waitamount;
	}

	public void setWaitamount(double waitamount) {
		this.waitamount = waitamount;
	}

	/**
	 * 
	 * 回款计划——计提利息
	 * 
	 */
	public static class RightJQModel implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * Static nested, so instances exist without any RightHKModel.
		 */
		private int bidid;
		private String title;		//标题
		private double amount;		//借款金额
		private String rate;
		private double earn;		//累计计息(天)
		private String settledate; //利息结算日
		/**
		 * Free text; nothing here limits it to the five listed codes.
		 */
		private String settletype;// 结算方式(月(yue), 季(ji),半年(ban),年(nian), 按天(day))
		
		public int getBidid() {
			return bidid;
		}
		public void setBidid(int bidid) {
			this.bidid = bidid;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public double getAmount() {
			return amount;
		}
		public void setAmount(double amount) {
			this.amount = amount;
		}
		public String getRate() {
			return rate;
		}
		public void setRate(String rate) {
			this.rate = rate;
		}
		public double getEarn() {
			return earn;
		}
		public void setEarn(double earn) {
			this.earn = earn;
		}
		public String getSettledate() {
			return settledate;
		}
		public void setSettledate(String settledate) {
			this.settledate = settledate;
		}
		public String getSettletype() {
			return settletype;
		}
		public void setSettletype(String settletype) {
			this.settletype = settletype;
		}

	
	}
}
