/*
 * Static helpers that read, flip, set or clear single bits of a byte, where n counts from 0 at the
 * least significant bit, plus a main that exercises them on the value 11.
 */
package com.velreren.baselib.utils.calc;

public final class BitUtils {
  public static boolean isBitSet(byte x, int n) {
    // The byte is widened to int before shifting, so for n in 0..7 bit n lands at position 0; for
    // example x = 11 (00001011) and n = 3 gives 1, so true.
    return ((byte) (x >>> n) & 1) == 1;
  }

  public static byte getBit(byte x, int n) {
    return ((byte) (x >> n & 0x1));
  }

  public static byte toggleBit(byte x, int n) {
    x ^= ((byte) (1 << n));
    return x;
  }

  /**
   * Any b greater than zero sets bit n and zero or a negative b clears it; setBit(11, 6, 1) gives
   * 75 (01001011), and setBit(75, 6, 0) gives 11 again.
   */
  public static byte setBit(byte x, int n, byte b) {
    byte v = (byte) (1 << n);
    x = b > 0 ? (byte) (x | v) : (byte) (x & ~v);
    return x;
  }

  public BitUtils() {
    throw new UnsupportedOperationException("u can't instantiate me...");
  }

  public static void main(String[] args) {
    byte x = 11;
    for (byte i = 7; i >= 0; i--) {
      byte bit = getBit(x, i);
    }
    setBit(x, 6, (byte) 1);
    toggleBit(x, 6);
    isBitSet(x, 6);
    for (byte i = 0; i < 8; i ++) {
      boolean bs = isBitSet(x, i);
    }
  }

}
