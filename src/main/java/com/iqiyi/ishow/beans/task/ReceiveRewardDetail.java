/*
 * Describes a received-reward result: items, an action, a button title, an unlock description, and
 * int flags read from is_popup and has_download_reward.
 */
package com.iqiyi.ishow.beans.task;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReceiveRewardDetail {

	public List<MultiClassReward> items;
	public ActionBean action;
	public String button_title;

	@SerializedName("intro_unlock_high_level_desc")
	public String introUnlockDesc;

	/**
	 * The raw int read from is_popup; no boolean conversion happens here.
	 */
	@SerializedName("is_popup")
	public int isShow;

	@SerializedName("has_download_reward")
	public int hasDownloadReward;

	public static class ActionBean{
		private String actionType;
		private String id;
		private String appurl;
		private String url;
	}
}
