package com.iqiyi.hcim.connector;

/**
 * Anything written to the IM socket. Every frame starts with MAGIC; a frame of MAGIC and two zero
 * bytes is the handshake/keep-alive, any other is a Spell header and its body (Arcane).
 */
public abstract class Mana {
    public static final byte MAGIC = (byte) 0x51;
    public static final String CHARSET_UTF8 = "UTF-8";

    public abstract String toStream();

    public abstract byte[] toByteArray();
}
