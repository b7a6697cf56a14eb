/*
 * Gson model for a page of room admins; pageInfo and items stay null when page_info or items is
 * absent.
 */
package com.iqiyi.melmetor.model;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.PageInfo;

import java.util.ArrayList;

public class RoomAdminList {
	@SerializedName("page_info")
	public PageInfo pageInfo;

	@SerializedName("items")
	public ArrayList<RoomAdminItem> items;
}
