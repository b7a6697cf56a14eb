package network;

/**
 * The kind of network the device is on.
 */
public enum NetInfo {
    OFF,
    WIFI,
    MOBILE_2G,
    MOBILE_3G,
    MOBILE_4G,
    MOBILE_5G,
    OTHER
}
