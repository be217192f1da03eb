/*
 * Lists the red packets usable on a bid. Each entry gives an id, the packet amount, the minimum
 * single investment, its source, a status code, the days left and a validity string.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 投标可用的红包
 */
public class BinRedPacketModel {
	private List<BinRedPacketModelData> data;

	public List<BinRedPacketModelData> getData() {
		return data;
	}

	public static class BinRedPacketModelData implements Serializable {
		private static final long serialVersionUID = 1L;

		private int id;// 红包id
		private String money;// 红包金额
		private String bidMoney;// 单笔投资满多少可用
		private String source;// 来源
		private String status;// WSY未使用 YGQ已过期 YSY已使用 YDJ已冻结
		/**
		 * day is an int, so a missing value reads as 0 days left rather than as unknown.
		 */
		private int day;// 剩余天数
		private String validTime;// 有效期

		public int getId() {
			return id;
		}

		public String getMoney() {
			return money;
		}

		public String getBidMoney() {
			return bidMoney;
		}

		public String getSource() {
			return source;
		}

		public String getStatus() {
			return status;
		}

		public int getDay() {
			return day;
		}

		public String getValidTime() {
			return validTime;
		}
	}
}
