package fingerprint3;

public class FingerprintCache {
    public static String fingerprintId;
    public static String signature;
    public static long timestamp;
    public static String macAddress;
    public static String btMacAddress;
}
