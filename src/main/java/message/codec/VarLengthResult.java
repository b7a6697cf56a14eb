/*
 * Pairs a decoded remaining-length value with the number of bytes readLength consumed for it.
 */
package message.codec;

public class VarLengthResult {
    public long value;

    public int length;

    public VarLengthResult(long value, int length) {
        this.value = value;
        this.length = length;
    }

    public long getValue() {
        return value;
    }

    public long a() {
        return value;
    }
}
