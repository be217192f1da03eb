/*
 * Lists the rate-raise coupons that can be used on a bid, each with an int id, a rate held as a
 * double and a validity string. A missing rate reads as 0.0.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 投标可用的加息券
 */
public class BidCouponModel {
	private List<BidCouponModelData> data;

	public List<BidCouponModelData> getData() {
		return data;
	}

	public static class BidCouponModelData implements Serializable {
		private static final long serialVersionUID = 1L;

		private int id;// 加息券id
		private double rate;// 加息利率，%
		private String validTime;// 有效期

		public int getId() {
			return id;
		}

		public double getRate() {
			return rate;
		}

		public String getValidTime() {
			return validTime;
		}
	}
}
