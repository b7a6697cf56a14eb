package org.velreren.video.module.paopao.exbean;

/**
 * A PaoPao post shared to another platform: the post, the kind of share and the platform.
 */
public class PaopaoThirdPartyShareData {

    public enum Channel {
        PAOPAO, WE_CHAT, WE_CHAT_PYQ, QQ, QQ_ZONE, WB, ZFB, LINE, LINK, FB
    }

    private int shareType;
    private Channel channel = Channel.PAOPAO;
    private String ugcId;

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setUgcId(String ugcId) {
        this.ugcId = ugcId;
    }
}
