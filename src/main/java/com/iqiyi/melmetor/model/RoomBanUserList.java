/*
 * Page of banned users with the same page_info and items layout as RoomAdminList; absent keys
 * leave fields null.
 */
package com.iqiyi.melmetor.model;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.PageInfo;

import java.util.ArrayList;

public class RoomBanUserList {
	@SerializedName("page_info")
	public PageInfo pageInfo;

	@SerializedName("items")
	public ArrayList<RoomBanUserItem> items;
}
