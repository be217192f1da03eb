/*
 * Holds a code, a description and a list of DebtTransferModelData rows, each a flat set of fields
 * with getters and setters and no logic of its own. Both classes implement Serializable with fixed
 * serialVersionUID values, so the whole object, rows included, can go through Java serialization
 * as long as the list instance itself is serializable.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 转让列表
 *
 */
public class DebtTransferModel implements Serializable {
	private static final long serialVersionUID = -976323361903806940L;

	private String code;
	private String description;
	/**
	 * Null until setData is called, so callers iterating it need a null check.
	 */
	private List<DebtTransferModelData> data;
		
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
	public List<DebtTransferModelData> getData() {
		return data;
	}
	public void setData(List<DebtTransferModelData> data) {
		this.data = data;
	}
	
	/**
	 * Static nested, so rows can be created and passed around without an outer DebtTransferModel.
	 */
	public static class DebtTransferModelData implements Serializable {
		private static final long serialVersionUID = 4914536650822929188L;
		/**
		 * The int fields read 0 until set, so 0 cannot be told apart from a value that was never
		 * supplied.
		 */
		private int F01;
		/**
		 * The BigDecimal fields keep decimal values exact; compare them with compareTo, since
		 * equals also compares scale and treats 1.0 and 1.00 as different.
		 */
		private BigDecimal zqlv;
		private BigDecimal dsbx;
		private BigDecimal F03;
		private String F04;
		private int F23;
		private String F06;
		private BigDecimal F02;
		private String F12;
		private int F24;
		private int F25;
		private BigDecimal F14;
	
		public BigDecimal getF14() {
			return F14;
		}
		public void setF14(BigDecimal f14) {
			F14 = f14;
		}
		public int getF24() {
			return F24;
		}
		public void setF24(int f24) {
			F24 = f24;
		}
		public int getF01() {
			return F01;
		}
		public void setF01(int f01) {
			F01 = f01;
		}
		public int getF25() {
			return F25;
		}
		public void setF25(int f25) {
			F25 = f25;
		}
		public String getF12() {
			return F12;
		}
		public void setF12(String f12) {
			F12 = f12;
		}
		public String getF04() {
			return F04;
		}
		public void setF04(String f04) {
			F04 = f04;
		}
		public BigDecimal getF02() {
			return F02;
		}
		public void setF02(BigDecimal f02) {
			F02 = f02;
		}
		public int getF23() {
			return F23;
		}
		public void setF23(int f23) {
			F23 = f23;
		}
		public BigDecimal getZqlv() {
			return zqlv;
		}
		public void setZqlv(BigDecimal zqlv) {
			this.zqlv = zqlv;
		}
		public BigDecimal getDsbx() {
			return dsbx;
		}
		public void setDsbx(BigDecimal dsbx) {
			this.dsbx = dsbx;
		}
		public BigDecimal getF03() {
			return F03;
		}
		public void setF03(BigDecimal f03) {
			F03 = f03;
		}
		public String getF06() {
			return F06;
		}
		public void setF06(String f06) {
			F06 = f06;
		}		
	}
}
