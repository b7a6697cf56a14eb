package media.stream;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.ParsableByteArray;

/** Utilities for handling ts stream or sections. */
public final class TsUtil {

    /**
     * Parses a single PCR value from the TS packet.
     *
     * @param tsBuffer The buffer containing ts data to parse.
     * @param position The position of the packet in the buffer.
     * @param pcrPid The PID of PCR packet in this TS.
     * @return The parsed PCR base value if existing. {@link C#TIME_UNSET} otherwise.
     */
    public static long readPcr(ParsableByteArray tsBuffer,int position,int pcrPid) {
        tsBuffer.P(position);
        // Too few bytes left for the header means the packet cannot carry a PCR.
        if (tsBuffer.a() < 5) {
            return C.TIME_UNSET;
        }
        int header = tsBuffer.n();
        // The header is treated as a 24-bit value. Packets with bit 23 set are skipped, because
        // their content cannot be relied on.
        if ((header & 0x800000) != 0) { // transport error indicator
            return C.TIME_UNSET;
        }

        // The PID occupies bits 8 to 20 of the header value.
        int pid = (header & 0x1FFF00) >> 8;
        if (pid != pcrPid) {
            return C.TIME_UNSET;
        }

        // A PCR can only sit in the adaptation field, so packets without one are skipped.
        boolean adaptationFieldExists = (header & 0x20) != 0;
        if (!adaptationFieldExists) {
            return C.TIME_UNSET;
        }

        // An adaptation field shorter than 7 bytes cannot hold the flags byte plus the 6 PCR
        // bytes, so it is rejected, as is a buffer with fewer than 7 bytes left.
        if (tsBuffer.D() < 7 || tsBuffer.a() < 7) {
            return C.TIME_UNSET;
        }

        int flags = tsBuffer.D();
        boolean pcrFlagSet = (flags & 0x10) == 0x10;
        if (!pcrFlagSet) {
            return C.TIME_UNSET;
        }

        // All six bytes are read, but only the first five carry the base value.
        byte[] pcrBytes = new byte[6];
        tsBuffer.j(pcrBytes, 0, pcrBytes.length);
        long pcr = parsePcrValue(pcrBytes);
        return pcr ;
    }

    /** Finds the first sync byte position from {@code startOfBufferOffset} in {@code data}. */
    public static int findSyncBytePosition(byte[] data, int startOfBufferOffset, int limit) {
        // Returns limit when no sync byte is found before it.
        int i = startOfBufferOffset;
        // 0x47 is the TS sync byte
        while (i < limit && data[i] != 0x47) {
            i++;
        }
        return i;
    }

    /**
     * Builds the 33-bit PCR base from the first five bytes. The low 7 bits of byte 4 and all of
     * byte 5 are ignored.
     */
    public static long parsePcrValue(byte[] pcrBytes) {
        long pcrBaseMsb = pcrBytes[0] & 0xFF;
        long pcrBaseLsb = pcrBytes[1] & 0xFF;
        // Example: bytes 00 00 00 01 80 give (1 << 1) | (0x80 >> 7) = 3. The first two terms are
        // longs, so shifting by 25 and 17 cannot overflow.
        long pcrBase =
                (pcrBaseMsb << 25) | (pcrBaseLsb << 17)
                        | ((pcrBytes[2] & 0xFF) << 9) | ((pcrBytes[3] & 0xFF) << 1)
                        | ((pcrBytes[4] & 0xFF) >> 7);
        return pcrBase;
    }

}
