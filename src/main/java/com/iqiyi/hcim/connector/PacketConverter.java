/*
 * Wraps a Mana so code expecting a Packet can carry it; both toXML and toMana delegate to the
 * stored Mana.
 */
package com.iqiyi.hcim.connector;

import packet.Packet;

/**
 * 外部传进来的对象转Stream
 */
public class PacketConverter extends Packet {
    private final Mana mana;

    public PacketConverter(Mana mana) {
        this.mana = mana;
    }

    @Override
    public String toXML() {
        // A null Mana yields null XML rather than throwing.
        return mana != null ? mana.toStream() : null;
    }

    public Mana getMana() {
        return mana;
    }

    @Override
    public Mana toMana() {
        return mana;
    }
}
