/*
 * Holds sign-in reward data: new-user flag, current day and period, total period, popup image and
 * subtitle, and the list of SignRewardBean entries.
 */
package com.iqiyi.ishow.beans.sign;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SignRewardInfo {
	@SerializedName("isNewUser")
	public int isNewUser;
	@SerializedName("currentDay")
	public int currentDay;
	/**
	 * Declared as Object, so Gson stores the action JSON in its generic form, a map for a JSON
	 * object, and readers must convert it.
	 */
	@SerializedName("action")
	public Object actionType;
	@SerializedName("popSubtitle")
	public String popSubtitle;
	@SerializedName("rewardList")
	public List<SignRewardBean> rewardList;
	@SerializedName("totalPeriod")
	public int totalPeriod;
	@SerializedName("popImage")
	public String popImage;
	@SerializedName("currentPeriod")
	public int currentPeriod;
}
