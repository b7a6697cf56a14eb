/*
 * Holds one guide_msg string and presets messageId to a fixed value on construction. notifyMessage
 * does nothing.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

public class ChatMessageLightGuide extends IQXChatMessage {
	@SerializedName("guide_msg")
	public String guideMsg;

	public ChatMessageLightGuide() {
		this.messageId = 1000010004;
	}

	@Override
	public void notifyMessage() {

	}
}
