/*
 * Wraps a list of claim rows, each a read-only bundle of display text plus integer ids; values
 * arrive only by reflection-based mapping or Java deserialization, as nothing in this code sets
 * them.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 理财>我的投资>回收中的债权
 */
public class ReditorRightsModel1 {
	/**
	 * Null if the source omitted data.
	 */
	private List<ReditorRightsModel1Data> data;

	public List<ReditorRightsModel1Data> getData() {
		return data;
	}

	public static class ReditorRightsModel1Data implements Serializable {
		private static final long serialVersionUID = 1L;

		private String zqtitle;// 标题
		private String rate;// 利率
		private String revInterest;// 已获利息
		/**
		 * Absent term counts read as 0, so a ratio of backTerm to totalTerm needs a zero check.
		 */
		private int backTerm;// 已还期数
		private int totalTerm;// 总期数
		private String backTime;// 回款时间
		private String zrstate;// 转让状态 kzr/kqx
		/**
		 * The three ids also default to 0 when absent.
		 */
		private int zqid;// 债权ID
		private int zrsqid;// 转让申请ID
		private int bidId;// 标ID

		public String getZqtitle() {
			return zqtitle;
		}

		public String getRate() {
			return rate;
		}

		public String getRevInterest() {
			return revInterest;
		}

		public int getBackTerm() {
			return backTerm;
		}

		public int getTotalTerm() {
			return totalTerm;
		}

		public String getBackTime() {
			return backTime;
		}

		public String getZrstate() {
			return zrstate;
		}

		public int getZqid() {
			return zqid;
		}

		public int getZrsqid() {
			return zrsqid;
		}

		public int getBidId() {
			return bidId;
		}
	}
}
