/*
 * Lists the user's rate-raise coupons with rate, validity and source, all as strings. Here the
 * rate is text, unlike BidCouponModelData, where it is a double.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我的加息券
 */
public class JiaXiQuanModel {
	private List<JiaXiQuanModelData> data;

	public List<JiaXiQuanModelData> getData() {
		return data;
	}

	public static class JiaXiQuanModelData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String rate;// 加息利率，%
		private String validTime;// 有效期
		private String source;// 来源

		public String getRate() {
			return rate;
		}

		public String getValidTime() {
			return validTime;
		}

		public String getSource() {
			return source;
		}
	}
}
