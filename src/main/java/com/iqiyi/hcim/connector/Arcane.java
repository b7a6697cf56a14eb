package com.iqiyi.hcim.connector;

import com.iqiyi.hcim.utils.HCTools;

import java.nio.charset.StandardCharsets;

/**
 * One IM frame: its Spell header and body, with the times the reader saw it arrive.
 */
public class Arcane extends Mana {
    private final Spell spell;
    private final byte[] body;
    private long recvTime;
    private long recvBodyEnd;

    public Arcane(Spell spell, byte[] body) {
        this.spell = spell;
        this.body = body;
    }

    public Spell getSpell() {
        return spell;
    }

    public byte[] getBody() {
        return body;
    }

    public void setRecvTime(long recvTime) {
        this.recvTime = recvTime;
    }

    public void setRecvBodyEnd(long recvBodyEnd) {
        this.recvBodyEnd = recvBodyEnd;
    }

    @Override
    public String toStream() {
        return body == null ? "" : new String(body, StandardCharsets.UTF_8);
    }

    @Override
    public byte[] toByteArray() {
        return HCTools.mergeByteArray(spell.toByteArray(), body == null ? new byte[0] : body);
    }

    @Override
    public String toString() {
        return spell + " recv " + recvTime + ".." + recvBodyEnd;
    }
}
