/*
 * Pairs a scheme UUID with an init-data byte array and a secure-decryption flag, all set once in
 * the constructor. The static device flag is evaluated once, when the class loads.
 */
package drm;

import java.util.UUID;

import util.AudioUtilities;

public final class SchemeInitData implements DrmInitData {

    /**
     * True on the Amazon "AFTM" and "AFTB" device models.
     */
    public static final boolean IS_AFFECTED_AMAZON_DEVICE =
            "Amazon".equals(AudioUtilities.MANUFACTURER)
                    && ("AFTM".equals(AudioUtilities.MODEL) || "AFTB".equals(AudioUtilities.MODEL));

    public final UUID uuid;

    public final byte[] data;

    public final boolean requiresSecureDecryption;

    public SchemeInitData(UUID uuid, byte[] data, boolean requiresSecureDecryption) {
        this.uuid = uuid;
        this.data = data;
        this.requiresSecureDecryption = requiresSecureDecryption;
    }

}
