/*
 * Pairs an acting user and a target user, each given by id, icon and head-icon frame, with the
 * base OpInfo as payload. notifyMessage is empty.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

public class ChatMessageLightHeart extends IQXChatMessage<IQXChatMessage.OpInfo> {
	@SerializedName("msgType")
	public int msgType;
	@SerializedName("op_userInfo")
	public OpUserInfo opUserInfo;
	@SerializedName("to_userInfo")
	public OpUserInfo toUserInfo;

	@Override
	public void notifyMessage() {

	}

	public static class OpUserInfo {
		@SerializedName("user_id")
		public String userId;
		@SerializedName("user_icon")
		public String userIcon;
		@SerializedName("head_icon_frame")
		public String headIconFrame;
	}
}
