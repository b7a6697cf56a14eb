/*
 * One banned user; the nickname key here is nick_name, unlike user_nick in RoomAdminItem.
 */
package com.iqiyi.melmetor.model;

import com.google.gson.annotations.SerializedName;

public class RoomBanUserItem {
	@SerializedName("user_id")
	public String userId;

	@SerializedName("nick_name")
	public String nickname;
}
