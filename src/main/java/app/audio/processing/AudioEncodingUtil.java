package app.audio.processing;

import util.AudioUtilities;

/**
 * Encoding Helper.
 */
public final class AudioEncodingUtil {

    /**
     * Maps a format type and bit depth to a PCM encoding, returning 0 if unsupported.
     */
    public static int getPcmEncoding(int encoding, int bitDepth) {
        // Encodings 1 and 65534 are both resolved by bit depth. Any other value gives 0.
        switch (encoding) {
            case 1:
            case 65534:
                return AudioUtilities.getPcmEncodingForBitDepth(bitDepth);
            case 3:
                // Float samples are only accepted at 32 bits.
                return bitDepth == 32 ? 4 : 0;
            default:
                return 0;
        }
    }
}
