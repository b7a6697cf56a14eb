/*
 * Wraps a byte array by reference, without copying it, and encodes it as Base64.
 */
package app.crypto2;

/**
 * 保存原始字节，并可转换为Base64字符串
 */
public class ByteHolder {

    public final byte[] bytes;

    public ByteHolder(byte[] bytes) {
        this.bytes = bytes;
    }

    public final String toBase64() {
        return ByteUtils.toBase64(bytes);
    }
}
