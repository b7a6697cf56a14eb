package com.iqiyi.hcim.connector;

import com.iqiyi.hcim.utils.encode.EncoderUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The 12-byte header of an IM frame: MAGIC, the business (2 bytes: 1 xmpp, 2 push, 3 qim, 8 ...),
 * the header version (1 byte), the body length (4 bytes) and the body check (the last 4 bytes of
 * the body's MD5), all big-endian.
 */
public class Spell {
    public static final int LENGTH = 12;
    public static final int CHECK_LENGTH = 4;
    public static final byte VERSION = 1;

    private int business;
    private byte version = VERSION;
    private int bodyLength;
    private byte[] bodyCheck = new byte[CHECK_LENGTH];

    /** The header of a frame that carries text for the business. */
    public static Spell getDefault(int business, String text) {
        return forBody(business, text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }

    /** The header of a frame that carries the given body for the business. */
    public static Spell forBody(int business, byte[] body) {
        Spell spell = new Spell();
        spell.business = business;
        spell.bodyLength = body.length;
        byte[] md5 = EncoderUtils.encodeMD5Byte(body);
        spell.bodyCheck = Arrays.copyOfRange(md5, md5.length - CHECK_LENGTH, md5.length);
        return spell;
    }

    public static Spell parse(byte[] header) {
        ByteBuffer buffer = ByteBuffer.wrap(header, 0, LENGTH);
        buffer.get();
        Spell spell = new Spell();
        spell.business = buffer.getShort() & 0xffff;
        spell.version = buffer.get();
        spell.bodyLength = buffer.getInt();
        buffer.get(spell.bodyCheck);
        return spell;
    }

    public byte[] toByteArray() {
        return ByteBuffer.allocate(LENGTH).put(Mana.MAGIC).putShort((short) business).put(version)
                .putInt(bodyLength).put(bodyCheck).array();
    }

    public int getBusiness() {
        return business;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
    }

    public byte[] getBodyCheck() {
        return bodyCheck;
    }

    @Override
    public String toString() {
        return "Spell{business=" + business + ", version=" + version + ", bodyLength=" + bodyLength + "}";
    }
}
