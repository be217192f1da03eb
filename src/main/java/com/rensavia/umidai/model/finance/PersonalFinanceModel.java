/*
 * Read-only planner dashboard figures; money values are floats, so large sums lose precision
 * beyond about seven significant digits, and isinner is an int flag rather than a boolean.
 */
package com.rensavia.umidai.model.finance;

/**
 * 理财师个人理财中心
 */
public class PersonalFinanceModel {
	private String levelname;// 等级
	private String name;// 姓名
	private float tmonthincome;// 本月收益
	private float totalincome;// 累计收益
	private int invitecnt;// 邀请人数
	private float inviteamount;// 邀请投资金额
	private float invitemyamount;// 直投金额
	/**
	 * Reads 0 when absent.
	 */
	private int isinner;// 1=内部理财师

	public String getLevelname() {
		return levelname;
	}

	public String getName() {
		return name;
	}

	public float getTmonthincome() {
		return tmonthincome;
	}

	public float getTotalincome() {
		return totalincome;
	}

	public int getInvitecnt() {
		return invitecnt;
	}

	public float getInviteamount() {
		return inviteamount;
	}

	public float getInvitemyamount() {
		return invitemyamount;
	}

	public int getIsinner() {
		return isinner;
	}
}
