/*
 * Carries a background image from img, an int type, a buttonAction kept as a generic Object, and
 * an actionType string.
 */
package com.iqiyi.ishow.beans.task;

import com.google.gson.annotations.SerializedName;

public class GuideNotifyShowInfo {
	@SerializedName("img")
	public String backImage;
	@SerializedName("type")
	public int guideType;
	@SerializedName("buttonAction")
	public Object btnAction;
	@SerializedName("actionType")
	public String actionType;
}
