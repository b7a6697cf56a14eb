/*
 * Describes one sign-in reward entry for Gson; each annotation repeats the field name as the JSON
 * key, so renaming a field keeps its binding, and missing int keys leave 0.
 */
package com.iqiyi.ishow.beans.sign;

import com.google.gson.annotations.SerializedName;

public class SignRewardBean {
	@SerializedName("rewardNum")
	public int rewardNum;
	@SerializedName("rewardId")
	public String rewardId;
	@SerializedName("signDay")
	public int signDay;
	@SerializedName("rewardType")
	public String rewardType;
	@SerializedName("rewardWorth")
	public int rewardWorth;
	@SerializedName("rewardName")
	public String rewardName;
	@SerializedName("signStatus")
	public int signStatus;
	@SerializedName("rewardIcon")
	public String rewardIcon;
	@SerializedName("productId")
	public int productId;
	@SerializedName("duration")
	public int duration;
}
