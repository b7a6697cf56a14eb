/*
 * Holds one public, non-final static tag string that any caller can reassign.
 */
package tracking2;

public class DeviceConstants {
    public static String deviceSdkTag = "DEVICE_SDKTAG";
}
