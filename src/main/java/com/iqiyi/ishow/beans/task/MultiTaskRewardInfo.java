/*
 * Bundles button actions, a description from desc and MultiTaskReward items; each ButtonAction
 * pairs a title with an action kept as a generic Object.
 */
package com.iqiyi.ishow.beans.task;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MultiTaskRewardInfo {
	@SerializedName("buttonAction")
	public List<ButtonAction> listAction;
	@SerializedName("desc")
	public String rewardDesc;
	@SerializedName("items")
	public List<MultiTaskReward> listReward;

	public static class ButtonAction {
		@SerializedName("title")
		public String title;
		@SerializedName("action")
		public Object action;
	}
}
