/*
 * Holds the points reply. data gives the current and previous scores plus integralRecords, a list
 * of MyPointsModelItem entries.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我的积分
 */
public class MyPointsModel {
	private MyPointsModelData data;

	public MyPointsModelData getData() {
		return data;
	}

	public static class MyPointsModelData implements Serializable {
		private static final long serialVersionUID = 1L;

		private int score;// 当前积分
		private int lastScore;// 上期积分
		private List<MyPointsModelItem> integralRecords;// 积分记录

		public int getScore() {
			return score;
		}

		public int getLastScore() {
			return lastScore;
		}

		public List<MyPointsModelItem> getIntegralRecords() {
			return integralRecords;
		}

		/**
		 * The item class is nested two levels deep, so outside code names it
		 * MyPointsModel.MyPointsModelData.MyPointsModelItem.
		 */
		public static class MyPointsModelItem implements Serializable {
			private static final long serialVersionUID = 1L;

			private String remark;// 说明
			private String createTime;// 时间
			private String integralWay;// ADD=增加，其他为减少
			/**
			 * This per-record score is separate from the field of the same name in
			 * MyPointsModelData. Whether a record adds or subtracts is carried by integralWay.
			 */
			private int score;// 积分数

			public String getRemark() {
				return remark;
			}

			public String getCreateTime() {
				return createTime;
			}

			public String getIntegralWay() {
				return integralWay;
			}

			public int getScore() {
				return score;
			}
		}
	}
}
