/*
 * Read-only wrapper for one data object with three text fields, name, registration time and phone;
 * data is null when the source omitted it.
 */
package com.rensavia.umidai.model;

/**
 * 债权转让>转让人信息
 */
public class TransferorModel {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String realName;// 姓名
		private String registrationTime;// 注册时间
		private String msisdn;// 手机号

		public String getRealName() {
			return realName;
		}

		public String getRegistrationTime() {
			return registrationTime;
		}

		public String getMsisdn() {
			return msisdn;
		}
	}
}
