/*
 * Describes a singer entry with user id, icon, nickname, an int playing value and a score kept as
 * a String.
 */
package com.iqiyi.ishow.beans.solratec;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Singer {
	@SerializedName("user_id")
	public String userId;
	@SerializedName("user_icon")
	public String userIcon;
	@SerializedName("nick_name")
	public String nickName;
	@SerializedName("playing")
	public int playing;
	/**
	 * Read from user_rank; each User carries only an icon.
	 */
	@SerializedName("user_rank")
	public List<User> userList;
	@SerializedName("score")
	public String score;

	public class User {
		@SerializedName("user_icon")
		public String userIcon;
	}

}
