/*
 * Holds the protocol version byte, set to 2.
 */
package com.iqiyi.ishow.chat.livechat.api;

public final class ProtocolConstants {

    public static byte PROTOCOL_VERSION = 2;
}
