/*
 * A serializable holder of four int values for one user: the user id and three invite counts. Its
 * accessors only read and write those fields.
 */
package com.rensavia.umidai.model.finance;

import java.io.Serializable;

public class RecommendModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Every field is a primitive int, so an unset field reads 0 rather than null.
	 */
	private int userid;
	private int invitecnt;
	private int invitecntAuth;
	private int invitecntInvest;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getInvitecnt() {
		return invitecnt;
	}

	public void setInvitecnt(int invitecnt) {
		this.invitecnt = invitecnt;
	}

	public int getInvitecntAuth() {
		return invitecntAuth;
	}

	public void setInvitecntAuth(int invitecntAuth) {
		this.invitecntAuth = invitecntAuth;
	}

	public int getInvitecntInvest() {
		return invitecntInvest;
	}

	public void setInvitecntInvest(int invitecntInvest) {
		this.invitecntInvest = invitecntInvest;
	}
}
