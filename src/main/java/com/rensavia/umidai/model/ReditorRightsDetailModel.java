/*
 * Holds a code, a description, an accountId and a single ReditorRightsDetailModelData with many
 * fields. Most values, amounts and rate included, are kept as strings exactly as set, while ids,
 * counts and periods are ints. Neither class implements Serializable, unlike several neighbouring
 * models, so instances cannot go through Java serialization as they are. Nothing here validates or
 * converts values; each getter returns what its setter stored.
 */
package com.rensavia.umidai.model;

/**
 * 
 * 债权详情
 * 
 */
public class ReditorRightsDetailModel {
	/**
	 * Reads 0 until setAccountId is called.
	 */
	private int accountId;

	private String code;
	private String description;
	/**
	 * Null until setData runs; every detail field is reached through it, so callers need a null
	 * check first.
	 */
	private ReditorRightsDetailModelData data;
	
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

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public ReditorRightsDetailModelData getData() {
		return data;
	}

	public void setData(ReditorRightsDetailModelData data) {
		this.data = data;
	}

	/**
	 * Static nested, so it can be built without an outer instance.
	 */
	public static class ReditorRightsDetailModelData {
		private int userId;// 0 "用户的id",
		private String bidTitle;// "sqd" 标题
		private String isDanBao;// "no" 是否是担保标
		/**
		 * amount, remainAmount and alrAmount are strings, so any arithmetic needs parsing first:
		 * new BigDecimal("500") gives 500, while null or "" fails.
		 */
		private String amount;// 0 "借款总金额",
		private String remainAmount;// 500 "剩余的借款金额"
		private String alrAmount;// 0 "已投的借款金额",
		/**
		 * Kept as text such as "10.00"; parsing it to a double gives 10.0 and loses the two
		 * decimal places, while BigDecimal keeps them.
		 */
		private String rate;// "10.00" 利率,
		/**
		 * type, cycle, peopleNum and term are ints that read 0 until set, so 0 cannot be told
		 * apart from a missing value.
		 */
		private int type;// 4 "借款类型",
		/**
		 * The time fields are plain text, not parsed dates, and the sample for hkDate is a phrase
		 * rather than a date, so no single date format can be assumed.
		 */
		private String endTime;// "2015-07-15" 投资到期日,
		private int cycle;// 12 "借款期限",
		private String hkDate;// "每月的3号" 还款日,
		private int peopleNum;// 2 "已投标的人数"
		private String financialType;
		private String yearEarnings;
		private String isDay;
		private String serialNumber;
		private String guaSch;
		private String publishTime;
		private String status; // 借款进度
		private String paymentType; // 还款方式
		private String creditRating;// 信用等级

		/**
		 * The investment limits are strings too; compared as strings, "1000" sorts before "200",
		 * so parse them before comparing.
		 */
		private String minInvestment;// 最小投资金额
		private String maxInvestment;// 最大投资金额
		private String minBidingAmount;// 最小可投金额
		private int term;// "期限"
		private String guarantee;
		private String tzze; // 投资总额
		
		public String getTzze() {
			return tzze;
		}
		public void setTzze(String tzze) {
			this.tzze = tzze;
		}
		public String getRemainAmount() {
			return remainAmount;
		}
	
		public void setRemainAmount(String remainAmount) {
			this.remainAmount = remainAmount;
		}

		public String getGuaSch() {
			return guaSch;
		}

		public void setGuaSch(String guaSch) {
			this.guaSch = guaSch;
		}

		public String getSerialNumber() {
			return serialNumber;
		}

		public void setSerialNumber(String serialNumber) {
			this.serialNumber = serialNumber;
		}

		public String getIsDay() {
			return isDay;
		}

		public void setIsDay(String isDay) {
			this.isDay = isDay;
		}

		public String getYearEarnings() {
			return yearEarnings;
		}

		public void setYearEarnings(String yearEarnings) {
			this.yearEarnings = yearEarnings;
		}

		public String getFinancialType() {
			return financialType;
		}

		public void setFinancialType(String financialType) {
			this.financialType = financialType;
		}

		public int getPeopleNum() {
			return peopleNum;
		}

		public void setPeopleNum(int peopleNum) {
			this.peopleNum = peopleNum;
		}

		public String getHkDate() {
			return hkDate;
		}

		public void setHkDate(String hkDate) {
			this.hkDate = hkDate;
		}

		public String getEndTime() {
			return endTime;
		}
		

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getAlrAmount() {
			return alrAmount;
		}

		public void setAlrAmount(String alrAmount) {
			this.alrAmount = alrAmount;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getRate() {
			return rate;
		}

		public void setRate(String rate) {
			this.rate = rate;
		}

		
		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public String getIsDanBao() {
			return isDanBao;
		}

		public void setIsDanBao(String isDanBao) {
			this.isDanBao = isDanBao;
		}

		public String getBidTitle() {
			return bidTitle;
		}

		public void setBidTitle(String bidTitle) {
			this.bidTitle = bidTitle;
		}


		public int getCycle() {
			return cycle;
		}

		public void setCycle(int cycle) {
			this.cycle = cycle;
		}

		public String getMinInvestment() {
			return minInvestment;
		}

		public void setMinInvestment(String minInvestment) {
			this.minInvestment = minInvestment;
		}

		public String getPublishTime() {
			return publishTime;
		}

		public void setPublishTime(String publishTime) {
			this.publishTime = publishTime;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getPaymentType() {
			return paymentType;
		}

		public void setPaymentType(String paymentType) {
			this.paymentType = paymentType;
		}

		public String getCreditRating() {
			return creditRating;
		}

		public void setCreditRating(String creditRating) {
			this.creditRating = creditRating;
		}

		public String getMinBidingAmount() {
			return minBidingAmount;
		}

		public void setMinBidingAmount(String minBidingAmount) {
			this.minBidingAmount = minBidingAmount;
		}

		public int getTerm() {
			return term;
		}

		public void setTerm(int term) {
			this.term = term;
		}

		public String getGuarantee() {
			return guarantee;
		}

		public void setGuarantee(String guarantee) {
			this.guarantee = guarantee;
		}

		public String getMaxInvestment() {
			return maxInvestment;
		}

		public void setMaxInvestment(String maxInvestment) {
			this.maxInvestment = maxInvestment;
		}

	}

}
