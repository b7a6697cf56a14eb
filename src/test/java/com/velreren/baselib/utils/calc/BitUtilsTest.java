package com.velreren.baselib.utils.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Setting, clearing and toggling one bit of a flag byte. */
public class BitUtilsTest {

    @Test
    public void bitsAreSetClearedAndToggled() {
        assertEquals(15, BitUtils.setBit((byte) 11, 2, (byte) 1));
        assertEquals(3, BitUtils.setBit((byte) 11, 3, (byte) 0));
        assertEquals(11, BitUtils.setBit((byte) 11, 2, (byte) -1));
        assertTrue(BitUtils.isBitSet((byte) 11, 3));
        assertFalse(BitUtils.isBitSet((byte) 11, 2));
        assertEquals(75, BitUtils.toggleBit((byte) 11, 6));
        assertEquals(1, BitUtils.getBit((byte) 0x80, 7));
    }
}
