/*
 * Gson model for one room admin entry; @SerializedName maps snake_case JSON keys to these fields,
 * and both visit times stay unparsed strings.
 */
package com.iqiyi.melmetor.model;

import com.google.gson.annotations.SerializedName;

public class RoomAdminItem {
	@SerializedName("user_id")
	public String userId;

	@SerializedName("user_nick")
	public String nickname;

	@SerializedName("role")
	public String role;

	@SerializedName("visit_time")
	public String visitTime;

	@SerializedName("latest_visit_time_text")
	public String visitTimeText;
}
