/*
 * Holds a code, a description and a list of ReditorRightsModel4Data rows, each with four double
 * amounts, a text date and a name. Both classes are Serializable with fixed version ids.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 理财>我的投资>债权转让
 * 
 */
public class ReditorRightsModel4 implements Serializable {
	private static final long serialVersionUID = 8073770929198128323L;
	
	private String code;
	private String description;
	private List<ReditorRightsModel4Data> data;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public List<ReditorRightsModel4Data> getData() {
		return data;
	}
	public void setData(List<ReditorRightsModel4Data> data) {
		this.data = data;
	}
	
	
	public static class ReditorRightsModel4Data implements Serializable {
		private static final long serialVersionUID = 209388262156327749L;
		
		/**
		 * The amounts are double, so a value like 0.1 is not held exactly and adding many rows can
		 * drift by small fractions.
		 */
		private double F03;// 本金
		private double F04;// 已收利息
		private double F05;// 待收利息
		/**
		 * A string rather than a date type, so ordering rows by it depends on the text format.
		 */
		private String F06;// 回款时间
		private double F08;// 剩余本金
		private String jkbName;

		public double getF04() {
			return F04;
		}
		public void setF04(double f04) {
			F04 = f04;
		}
		public double getF03() {
			return F03;
		}

		public void setF03(double f03) {
			F03 = f03;
		}

		public double getF05() {
			return F05;
		}

		public void setF05(double f05) {
			F05 = f05;
		}

		public double getF08() {
			return F08;
		}

		public void setF08(double f08) {
			F08 = f08;
		}

		public String getF06() {
			return F06;
		}

		public void setF06(String f06) {
			F06 = f06;
		}

		public String getJkbName() {
			return jkbName;
		}

		public void setJkbName(String jkbName) {
			this.jkbName = jkbName;
		}

	}

}
