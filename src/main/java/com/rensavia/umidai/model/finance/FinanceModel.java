/*
 * Planner binding state: isbind is a string flag and lcs the bound planner's details; unlike most
 * models here both levels have setters, so callers can build or adjust one in code.
 */
package com.rensavia.umidai.model.finance;

import java.io.Serializable;

/**
 * 我的理财师
 */
public class FinanceModel {
	/**
	 * Stored as a string, so a check must compare text such as "1" rather than an int.
	 */
	private String isbind;// 1=可选定理财师 (尚未绑定)
	private FinanceInfo lcs;// 理财师

	public String getIsbind() {
		return isbind;
	}

	public void setIsbind(String isbind) {
		this.isbind = isbind;
	}

	public FinanceInfo getLcs() {
		return lcs;
	}

	public void setLcs(FinanceInfo lcs) {
		this.lcs = lcs;
	}

	public static class FinanceInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		private String id;
		private String name;// 姓名
		private String phone;// 手机
		private String toCheckVideo;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getToCheckVideo() {
			return toCheckVideo;
		}

		public void setToCheckVideo(String toCheckVideo) {
			this.toCheckVideo = toCheckVideo;
		}
	}
}
