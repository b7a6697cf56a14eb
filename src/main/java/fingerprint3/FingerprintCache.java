package fingerprint3;

public class FingerprintCache {
    public static String fingerprintId;
    public static String signature;
    public static long timestamp;
    public static String macAddress;
    public static String btMacAddress;
    // the last fingerprint that FingerprintLoader returned, with its expiry fields
    public static String fingerprint;
    public static String expTime;
    public static String ttl;
    public static long lastGetTime;
}
