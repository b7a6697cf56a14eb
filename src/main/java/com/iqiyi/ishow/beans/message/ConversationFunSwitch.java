package com.iqiyi.ishow.beans.message;

/**
 * Which functions a conversation allows.
 */
public class ConversationFunSwitch {
    public boolean bGames;
    public boolean bSendGift;
    public boolean bSendImage;
    public boolean bVideoCall;
    public boolean bAudioCall;
}
