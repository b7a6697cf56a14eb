/*
 * Holds a recharge offer read from JSON: a reward fee with a list of present items, and a fee with
 * an optional bottom text and link. Every field is read-only here, since no setters exist.
 */
package com.iqiyi.ishow.beans;

import java.io.Serializable;
import java.util.List;

public class RechargeItem implements Serializable {
	/**
	 * gift
	 */
	private String reward_fee; //需要支付的金额
	private List<Item> items;
	/**
	 * bottom
	 */
	private String fee;
	private Bottom bottom_text;

	/**
	 * A missing bottom_text gives "", but a present one with no desc or url still returns null
	 * from these getters.
	 */
	public String getBottomText(){
		return bottom_text == null ? "" : bottom_text.getDesc();
	}

	public String getBottomUrl(){
		return bottom_text == null ? "" : bottom_text.getUrl();
	}


	public String getFee() {
		return fee;
	}

	public List<Item> getPresentItems(){
		return items;
	}

	public String getRewardFee() {
		return reward_fee;
	}


	public static class Item implements Serializable {
		private String name;
		private String img_url;
		private int num;



		public String getImgUrl() {
			return img_url;
		}

		public String getName() {
			return name;
		}

		public int getNum() {
			return num;
		}


	}

	public static class Bottom implements Serializable{
		private String desc;
		private String url;

		public String getDesc() {
			return desc;
		}

		public String getUrl() {
			return url;
		}

	}
}
