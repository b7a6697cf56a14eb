/*
 * Models a cost-goods reward: a gift price string, a hint, and a list of CostGoodsReward items
 * whose name, corner mark, description, picture and count are all Strings.
 */
package com.iqiyi.ishow.beans.task;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CostGoodsRewardBean {

	@SerializedName("gift_price")
	public String giftPrice;
	@SerializedName("items")
	public List<CostGoodsReward> items;
	@SerializedName("hint")
	public String hint;

	/**
	 * Field names differ from their keys: price fills giftDes and gift_pic fills icon, so search
	 * by key when tracing data.
	 */
	public class CostGoodsReward {
		@SerializedName("gift_name")
		public String name;
		@SerializedName("gift_corner")
		public String giftCorner;
		@SerializedName("price")
		public String giftDes;
		@SerializedName("gift_pic")
		public String icon;
		@SerializedName("gift_num")
		public String num;

		@Override
		public String toString() {
			// A null field prints as 'null' inside quotes: num "3" with all else null gives
			// CostGoodsReward{num='3', icon='null', name='null', giftDes='null',
			// giftCorner='null'}.
			return "CostGoodsReward{" +
					"num='" + num + '\'' +
					", icon='" + icon + '\'' +
					", name='" + name + '\'' +
					", giftDes='" + giftDes + '\'' +
					", giftCorner='" + giftCorner + '\'' +
					'}';
		}
	}

}
