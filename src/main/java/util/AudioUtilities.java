package util;

import android.os.Build;

/**
 * Device facts and the integer arithmetic the audio processors share (the PCM encodings are
 * android.media.AudioFormat's, with 24 and 32 bit integer PCM as 0x20000000 and 0x30000000).
 */
public final class AudioUtilities {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    public static final String MANUFACTURER = Build.MANUFACTURER;

    public static final String MODEL = Build.MODEL;

    public static final byte[] EMPTY_BYTES = new byte[0];

    public static int constrainValue(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /** The integer PCM encoding of a bit depth: 8 -> 3, 16 -> 2, 24, 32; 0 for any other depth. */
    public static int getPcmEncodingForBitDepth(int bitDepth) {
        switch (bitDepth) {
            case 8:
                return 3;
            case 16:
                return 2;
            case 24:
                return 0x20000000;
            case 32:
                return 0x30000000;
            default:
                return 0;
        }
    }

    /**
     * timestamp * multiplier / divisor without overflow: exact when one divides the other, else
     * through a double.
     */
    public static long scaleLargeTimestamp(long timestamp, long multiplier, long divisor) {
        if (divisor >= multiplier && divisor % multiplier == 0) {
            return timestamp / (divisor / multiplier);
        } else if (divisor < multiplier && multiplier % divisor == 0) {
            return timestamp * (multiplier / divisor);
        } else {
            return (long) (timestamp * ((double) multiplier / divisor));
        }
    }

    private AudioUtilities() {
    }
}
