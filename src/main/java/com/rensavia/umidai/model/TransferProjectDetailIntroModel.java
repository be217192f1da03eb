/*
 * Read-only wrapper for a single data object holding the original bid id, a boolean flag and
 * description text; data is null if absent.
 */
package com.rensavia.umidai.model;

/**
 * 债权转让>项目介绍
 */
public class TransferProjectDetailIntroModel {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private int ybid;// 原标ID
		private boolean isdq;// 是否月月盈
		private String describe;// 项目介绍

		public int getYbid() {
			return ybid;
		}

		public boolean isIsdq() {
			return isdq;
		}

		public String getDescribe() {
			return describe;
		}
	}
}
