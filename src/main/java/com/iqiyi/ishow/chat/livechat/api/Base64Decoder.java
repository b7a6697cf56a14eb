/*
 * Decodes Base64 text into bytes, returning null instead of throwing when the input is malformed.
 * decode copies the string into a char array and compacts out spaces, tabs, CR and LF with
 * stripWhitespace. It then reads groups of four characters, checking each one against the lookup
 * table that the static initializer fills. Every group but the last decodes straight into a buffer
 * of three bytes per group. The last group's '=' padding decides whether the result ends with
 * three, two or one bytes.
 */
package com.iqiyi.ishow.chat.livechat.api;

public final class Base64Decoder
{
    /**
     * Maps a 7-bit char code to its 6-bit value, or to -1 for any char outside the alphabet; '='
     * stays -1, so padding never passes isBase64Char.
     */
    public static final byte[] decodeTable;
    /**
     * Reverse of decodeTable: index 0-63 gives the alphabet char.
     */
    public static final char[] encodeTable;
    
    /**
     * Returns null for null input, for a length not divisible by four after whitespace removal,
     * for any invalid char, or for padding that leaves nonzero unused bits; whitespace-only or
     * empty input gives an empty array.
     */
    public static byte[] decode(final String s) {
        byte[] result = null;
        if (s == null) {
            return null;
        }
        final char[] charArray = s.toCharArray();
        final int length = stripWhitespace(charArray);
        // For example, "QUJ" has length 3 and is rejected here, while "QU JD" strips down to
        // length 4 and goes on.
        if (length % 4 != 0) {
            return null;
        }
        final int quadCount = length / 4;
        if (quadCount == 0) {
            return new byte[0];
        }
        // Sized for an unpadded last group; padded endings copy into a shorter array further down.
        final byte[] array = new byte[quadCount * 3];
        int outPos = 0;
        int inPos = 0;
        int quad;
        // every quad but the last one carries no padding
        for (quad = 0; quad < quadCount - 1; ++quad) {
            final char c1 = charArray[inPos];
            ++inPos;
            if (!isBase64Char(c1)) {
                return null;
            }
            final char c2 = charArray[inPos];
            ++inPos;
            if (!isBase64Char(c2)) {
                return null;
            }
            final char c3 = charArray[inPos];
            ++inPos;
            if (!isBase64Char(c3)) {
                return null;
            }
            final char c4 = charArray[inPos];
            ++inPos;
            if (!isBase64Char(c4)) {
                return null;
            }
            final byte b1 = Base64Decoder.decodeTable[c1];
            final byte b2 = Base64Decoder.decodeTable[c2];
            final byte b3 = Base64Decoder.decodeTable[c3];
            final byte b4 = Base64Decoder.decodeTable[c4];
            // Decoded values are 0-63, so the right shifts never see a sign bit, and the byte cast
            // keeps only the low eight bits of the third expression.
            array[outPos++] = (byte)(b1 << 2 | b2 >> 4);
            array[outPos++] = (byte)((b2 & 0xF) << 4 | (b3 >> 2 & 0xF));
            array[outPos++] = (byte)(b3 << 6 | b4);
        }
        // the last quad may end with one or two '=' pad chars
        final char c1 = charArray[inPos];
        ++inPos;
        // If the first or second char of the last group is invalid, including a pad in either
        // spot, result is never set and the method returns null.
        if (isBase64Char(c1)) {
            final char c2 = charArray[inPos];
            ++inPos;
            if (isBase64Char(c2)) {
                final byte b1 = Base64Decoder.decodeTable[c1];
                final byte b2 = Base64Decoder.decodeTable[c2];
                final char c3 = charArray[inPos];
                final char c4 = charArray[inPos + 1];
                if (isBase64Char(c3) && isBase64Char(c4)) {
                    final byte b3 = Base64Decoder.decodeTable[c3];
                    final byte b4 = Base64Decoder.decodeTable[c4];
                    // Four 6-bit values pack into three bytes: for "QUJD" (16, 20, 9, 3) this
                    // gives 16<<2|20>>4 = 65, (20&15)<<4|9>>2 = 66, and 9<<6|3 = 579, which the
                    // byte cast truncates to 67.
                    array[outPos] = (byte)(b1 << 2 | b2 >> 4);
                    array[outPos + 1] = (byte)((b2 & 0xF) << 4 | (b3 >> 2 & 0xF));
                    array[outPos + 2] = (byte)(b4 | b3 << 6);
                    return array;
                }
                // With two pads only one byte is real, so the four low bits of b2 must be zero.
                // For "QQ==", b1 = 16 and b2 = 16, giving 16<<2 | 16>>4 = 65 as the single byte.
                if (isPadChar(c3) && isPadChar(c4)) {
                    if ((b2 & 0xF) != 0x0) {
                        return null;
                    }
                    // outPos equals quad * 3 here, so the tail byte lands just after the copied
                    // full groups.
                    final byte[] oneByteTail = new byte[quad * 3 + 1];
                    System.arraycopy(array, 0, oneByteTail, 0, quad * 3);
                    oneByteTail[outPos] = (byte)(b1 << 2 | b2 >> 4);
                    return oneByteTail;
                }
                // With one pad two bytes are real, so the two low bits of b3 must be zero.
                if (isBase64Char(c3) && isPadChar(c4)) {
                    final byte b3 = Base64Decoder.decodeTable[c3];
                    if ((b3 & 0x3) != 0x0) {
                        return null;
                    }
                    result = new byte[quad * 3 + 2];
                    System.arraycopy(array, 0, result, 0, quad * 3);
                    result[outPos] = (byte)(b1 << 2 | b2 >> 4);
                    result[outPos + 1] = (byte)((b3 >> 2 & 0xF) | (b2 & 0xF) << 4);
                }
            }
        }
        // Still null when the last group matched none of the three shapes above, such as a pad
        // followed by a normal char.
        return result;
    }
    
    // Compacts the array in place, dropping whitespace; returns the remaining length
    public static int stripWhitespace(final char[] array) {
        if (array == null) {
            return 0;
        }
        int n = 0;
        for (int length = array.length, i = 0; i < length; ++i) {
            if (!isWhitespace(array[i])) {
                array[n++] = array[i];
            }
        }
        return n;
    }
    
    public static boolean isBase64Char(final char c) {
        // The c < 128 check keeps the index inside the 128-entry table; any char above that is
        // never valid.
        return c < '\u0080' && Base64Decoder.decodeTable[c] != -1;
    }
    
    public static boolean isPadChar(final char c) {
        return c == '=';
    }
    
    public static boolean isWhitespace(final char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }
    
    static {
        // Every entry starts at -1 so unlisted chars read as invalid. The loops then give
        // uppercase letters 0-25, lowercase letters 26-51, digits 52-61, '+' 62 and '/' 63.
        decodeTable = new byte[128];
        encodeTable = new char[64];
        for (int i = 0; i < decodeTable.length; ++i) {
            Base64Decoder.decodeTable[i] = -1;
        }
        for (int i = 90; i >= 65; --i) {
            Base64Decoder.decodeTable[i] = (byte)(i - 65);
        }
        for (int i = 122; i >= 97; --i) {
            Base64Decoder.decodeTable[i] = (byte)(i - 97 + 26);
        }
        for (int i = 57; i >= 48; --i) {
            Base64Decoder.decodeTable[i] = (byte)(i - 48 + 52);
        }
        Base64Decoder.decodeTable[43] = (byte)62;
        Base64Decoder.decodeTable[47] = (byte)63;
        // Filled in the same order as decodeTable, so encodeTable[decodeTable[c]] == c for each
        // alphabet char.
        for (int i = 0; i <= 25; ++i) {
            Base64Decoder.encodeTable[i] = (char)(65 + i);
        }
        for (int i = 26, j = 0; i <= 51; ++i, ++j) {
            Base64Decoder.encodeTable[i] = (char)(97 + j);
        }
        for (int i = 52, j = 0; i <= 61; ++i, ++j) {
            Base64Decoder.encodeTable[i] = (char)(48 + j);
        }
        Base64Decoder.encodeTable[62] = '+';
        Base64Decoder.encodeTable[63] = '/';
    }
}
