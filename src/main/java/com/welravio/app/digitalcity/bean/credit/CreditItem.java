package com.welravio.app.digitalcity.bean.credit;

/**
 * One credit action of the credit rules.
 */
public class CreditItem {
	private String actionType;
	private String type;
	private int credit;

	public String getActionType() {
		return actionType;
	}

	public String getType() {
		return type;
	}

	public int getCredit() {
		return credit;
	}
}
