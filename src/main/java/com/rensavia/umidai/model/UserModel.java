/*
 * Login result: a description string plus a data object whose user fields are read-only and filled
 * only by reflection-based mapping or Java deserialization.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;

/**
 * 登录返回的用户信息
 */
public class UserModel {
	private String description;
	/**
	 * Null when the source omitted it, so check before reading user fields.
	 */
	private UserModelData data;

	public String getDescription() {
		return description;
	}

	public UserModelData getData() {
		return data;
	}

	public static class UserModelData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String realName;// 真实姓名
		private String idCard;// 身份证号
		/**
		 * The card count and the two booleans read 0 and false when absent.
		 */
		private int bankCount;// 绑定银行卡数
		private boolean idcardVerified;// 是否已实名认证
		private boolean islcs;// 是否理财师
		private String phone;// 手机号

		public String getRealName() {
			return realName;
		}

		public String getIdCard() {
			return idCard;
		}

		public int getBankCount() {
			return bankCount;
		}

		public boolean isIdcardVerified() {
			return idcardVerified;
		}

		public boolean isIslcs() {
			return islcs;
		}

		public String getPhone() {
			return phone;
		}
	}
}
