package net.seldedex;

/**
 * Process-wide static values shared by every caller. Each field starts as an empty string rather
 * than null, and the setters store whatever they are given, including null.
 */
public class GlobalState {

    public static String apnName = "";
    public static String accountName = "";
    public static String avcVersion = "";
    public static String imeiNumber = "";
    public static String ipNumber = "";
    public static String deviceId = "";

    /**
     * @return the accountName
     */
    public static String getAccountName() {
        return accountName;
    }

    /**
     * @param accountName the accountName to set
     */
    public static void setAccountName(String accountName) {
        GlobalState.accountName = accountName;
    }

    /**
     * @return the apnName
     */
    public static String getApnName() {
        return apnName;
    }

    /**
     * @param avcVersion the avcVersion to set
     */
    public static void setAvcVersion(String avcVersion) {
        GlobalState.avcVersion = avcVersion;
    }

    public static String getDeviceId() {
        return GlobalState.deviceId;
    }

    public static void setIpNumber(String ipNumber) {
        GlobalState.ipNumber = ipNumber;
    }

    /**
     * @param apnName the apnName to set
     */
    public static void setApnName(String apnName) {
        GlobalState.apnName = apnName;
    }

    /**
     * @param imeiNumber the imeiNumber to set
     */
    public static void setImeiNumber(String imeiNumber) {
        GlobalState.imeiNumber = imeiNumber;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }


}
