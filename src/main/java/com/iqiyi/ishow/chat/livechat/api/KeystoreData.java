package com.iqiyi.ishow.chat.livechat.api;

/**
 * The broker's CA keystore (BKS) for the TLS channel. The tree does not carry the broker's
 * certificates, so it is empty: ActionListener.createSslContext then gives null and the channel
 * connects over plain tcp to the broker that the chat config names (a local one here).
 */
public final class KeystoreData {

    public static final byte[] data = new byte[0];

    private KeystoreData() {
    }
}
