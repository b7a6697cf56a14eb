/*
 * Holds a withdrawal trade number from trade_no, plus an alert title, alert actions and an action
 * map; Gson matches those three by their field names.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class WithDrawTradeNo {
	@SerializedName("trade_no")
	public String mTradeNo;

	public Map<String, String> getAlertAction() {
		return alertAction;
	}

	public String getAlertTitle() {
		return alertTitle;
	}

	public List<CommonAlertAction.Action> getBlockActions() {
		return alertActions;
	}

	private List<CommonAlertAction.Action> alertActions;

	private String alertTitle;

	private Map<String,String> alertAction;

}
