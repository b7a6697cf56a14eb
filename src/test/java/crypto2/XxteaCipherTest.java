package crypto2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The XXTEA cipher and the hex coding it rests on. */
public class XxteaCipherTest {

    @Test
    public void decryptWithTheSameKeyGivesTheTextBack() {
        String secret = XxteaCipher.encryptDefault("room 42 / 你好", "the key");
        assertEquals("room 42 / 你好", XxteaCipher.decryptDefault(secret, "the key"));
    }

    @Test
    public void hexOfOddLengthOrOtherDigitsIsRejected() {
        assertNull(HexUtil.hexToBytes("abc"));
        assertNull(HexUtil.hexToBytes("zz"));
        assertNull(HexUtil.hexToBytes(" "));
        assertArrayEquals(new byte[] {0x1a, (byte) 0xff}, HexUtil.hexToBytes("1Aff"));
    }

    @Test
    public void aRangeGivesTheHexOfItsBytesOnly() {
        assertEquals("02ff", HexUtil.bytesToHexRange(new byte[] {1, 2, (byte) 0xff}, 1, 3));
    }
}
