/*
 * Holds plug-in reward data: price, image, chat number, hint, reward type, corner icon and
 * CostGoodsReward items, plus a type field.
 */
package com.iqiyi.ishow.beans.task;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PluginRewardsBean {
	@SerializedName("gift_price")
	public String gift_price;
	@SerializedName("img")
	public String img;
	@SerializedName("chat_number")
	public String chat_number ;
	@SerializedName("hint")
	public String hint;
	@SerializedName("reward_type")
	public int reward_type;
	@SerializedName("btn_corner_icon")
	public String btn_corner_icon;
	@SerializedName("items")
	public List<CostGoodsRewardBean.CostGoodsReward> items;
	
	/**
	 * Has no annotation, so Gson binds it from a type key if present; otherwise it stays 0 until
	 * set directly.
	 */
	public int type;

	@Override
	public String toString() {
		// items prints through List.toString, which calls each CostGoodsReward.toString;
		// btn_corner_icon, unlike the other strings, is printed without quotes.
		return "PluginRewardsBean{" +
				"type=" + type +
				", chat_number='" + chat_number + '\'' +
				", img='" + img + '\'' +
				", hint='" + hint + '\'' +
				", gift_price='" + gift_price + '\'' +
				", reward_type=" + reward_type +
				", btn_corner_icon=" + btn_corner_icon +
				", items=" + items +
				'}';
	}
}
