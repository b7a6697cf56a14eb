/*
 * Buffers outgoing connector traffic: write(Mana) sends a packet's serialized bytes, while
 * writeWithHeader encodes text as UTF-8 and, when the stream was built for the new port, prefixes
 * it with a Spell header carrying the body length. Both go through the inherited buffered write,
 * so nothing reaches the underlying stream until the buffer fills or is flushed.
 */
package com.iqiyi.hcim.connector;

import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.HCTools;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ConnectorOutputStream extends BufferedOutputStream {
    /**
     * Fixed at construction; only writeWithHeader reads it, to decide whether a header is added.
     */
    private boolean isNewPort;

    public ConnectorOutputStream(OutputStream out, boolean isNewPort) {
        super(out);
        this.isNewPort = isNewPort;
    }

    public ConnectorOutputStream(OutputStream out, int size, boolean isNewPort) {
        super(out, size);
        this.isNewPort = isNewPort;
    }

    /**
     * Bytes stay in the buffer until it fills or is flushed. A stream error is rethrown; any other
     * exception is printed and the packet dropped.
     */
    public void write(Mana mana) throws IOException {
        try {
            byte[] tmp = mana.toByteArray();
            // Arcane packets get their spell checked after serialization but before any bytes are
            // buffered.
            if (mana instanceof Arcane) {
                CodeUtils.checkNotNull(((Arcane) mana).getSpell());
            }
            this.write(tmp);
            StringBuilder builder = new StringBuilder();
            builder.append("Sent(").append(tmp.length).append("): ").append(mana.toString());
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void writeWithHeader(String text) throws IOException {
        try {
            byte[] body = text.getBytes("UTF-8");
            byte[] tmp = body;
            if (isNewPort) {
                Spell spell = Spell.getDefault(1, text);
                // The length counts encoded bytes, not characters: "héllo" has 5 characters but 6
                // UTF-8 bytes, so the header says 6.
                spell.setBodyLength(body.length);
                tmp = HCTools.mergeByteArray(spell.toByteArray(), body);
            }
            this.write(tmp);
            StringBuilder builder = new StringBuilder();
            builder.append("Sent(").append(tmp.length).append("): ").append(HCTools.toString(tmp));
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
