/*
 * Types its payload as PkRequestData directly, so the payload parses into that class. Only msgType
 * is added here.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.multiPlayer.PkRequestData;

/**
 * 连麦pk 申请->邀请
 */
public class ChatMessageMultiLinkPkInvite extends IQXChatMessage<PkRequestData> {
    @SerializedName("msgType")
    public int msgType;

    @Override
    public void notifyMessage() {

    }

}
