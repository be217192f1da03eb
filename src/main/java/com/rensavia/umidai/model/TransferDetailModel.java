/*
 * A serializable holder for a response with a code, a description and one nested data object. The
 * data object pairs a zqzrxq object with the string hkfs, and zqzrxq holds four BigDecimal values
 * and one int. There is no logic: each setter stores its argument and each getter returns the
 * stored field. The nested classes are static, so they can be created without an outer instance,
 * and each declares its own serialVersionUID.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 债权转让详情
 * 
 */
public class TransferDetailModel implements Serializable {
	/**
	 * The id stays fixed, so serialized forms stay readable across builds only while the field
	 * layout stays compatible. Changing a field type here or in a nested class breaks that.
	 */
	private static final long serialVersionUID = 8022106280968569232L;

	private String code;
	private String description;
	private TransferDetailModelData data;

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

	public TransferDetailModelData getData() {
		return data;
	}

	public void setData(TransferDetailModelData data) {
		this.data = data;
	}

	/**
	 * Static, so it can be built with no TransferDetailModel instance. Fields left unset are null.
	 */
	public static class TransferDetailModelData implements Serializable {
		private static final long serialVersionUID = -7468852744293699489L;
		private TransferDetailModelDataData zqzrxq;
		private String hkfs;

		public TransferDetailModelDataData getZqzrxq() {
			return zqzrxq;
		}

		public void setZqzrxq(TransferDetailModelDataData zqzrxq) {
			this.zqzrxq = zqzrxq;
		}

		public String getHkfs() {
			return hkfs;
		}

		public void setHkfs(String hkfs) {
			this.hkfs = hkfs;
		}

		public static class TransferDetailModelDataData implements Serializable {

			private static final long serialVersionUID = -4774618534188927724L;
			private BigDecimal F06;
			private BigDecimal F13;
			/**
			 * F05 is a primitive int, so it reads 0 when never set, while the BigDecimal fields
			 * stay null until they are set.
			 */
			private int F05;
			private BigDecimal F08;
			private BigDecimal F11;

			public BigDecimal getF06() {
				return F06;
			}

			public void setF06(BigDecimal f06) {
				F06 = f06;
			}

			public BigDecimal getF13() {
				return F13;
			}

			public void setF13(BigDecimal f13) {
				F13 = f13;
			}

			public int getF05() {
				return F05;
			}

			public void setF05(int f05) {
				F05 = f05;
			}

			public BigDecimal getF08() {
				return F08;
			}

			public void setF08(BigDecimal f08) {
				F08 = f08;
			}

			public BigDecimal getF11() {
				return F11;
			}

			public void setF11(BigDecimal f11) {
				F11 = f11;
			}

		}
	}
}
