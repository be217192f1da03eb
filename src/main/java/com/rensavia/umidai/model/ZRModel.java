/*
 * A serializable list response with a code, a description and a list of ZRModelData rows. Each row
 * holds four doubles and two strings, and its getters and setters only read and write those
 * fields, with no checks.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 债权转让列表 Bean
 * 
 * 
 */
public class ZRModel implements Serializable {
	private static final long serialVersionUID = -8967817152084456773L;
	private String code;
	private String description;
	/**
	 * Stays null until setData is called. getData returns the stored reference itself, so changes
	 * to the returned list show up in this object.
	 */
	private List<ZRModelData> data;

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

	public List<ZRModelData> getData() {
		return data;
	}

	public void setData(List<ZRModelData> data) {
		this.data = data;
	}

	public static class ZRModelData implements Serializable {
		private static final long serialVersionUID = 2940704524019392704L;
		/**
		 * The four double fields default to 0.0 when unset, while F06 and jkbName stay null.
		 */
		private double F03;
		private double F04;
		private double F05;
		private String F06;
		private double F08;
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
