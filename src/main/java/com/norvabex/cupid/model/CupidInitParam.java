/*
 * Carries a set of client, user, device, screen and path values as one mutable object. It can be
 * filled in two ways. The full constructor copies its arguments and sets defaults for idfa,
 * openudid and appId. The empty constructor leaves everything for the setters to fill. Each
 * accessor reads or writes one field directly, with no checks, so the object holds whatever the
 * last setter stored.
 */
package com.norvabex.cupid.model;

import com.norvabex.cupid.constant.CupidAppId;

/**
 * CupidInitParam
 */
public class CupidInitParam {
    private int client;
    private int clientType;
    private String cupidUserId;
    private String uaaUserId;
    private String dbPath;
    private String appVersion;
    private int screenWidth;
    private int screenHeight;
    private int dpi;
    private String osVersion;
    private String mobileKey;
    private String userAgent;
    private String tvDomainSuffix;
    private String adCasterPath;

    /**
     * Neither constructor sets these three, so they stay null until setImei, setAndroidId or
     * setMacAddress is called.
     */
    private String imei;
    private String androidId;
    private String macAddress;

    /**
     * The full constructor sets both to the empty string, while the empty constructor leaves them
     * null.
     */
    private String idfa;
    private String openudid;

    /**
     * The full constructor defaults this to CupidAppId.APP_ID_UNKNOWN.value(), and setAppId
     * replaces it.
     */
    private int appId;

    /**
     * Leaves every field at its Java default: strings are null and ints are 0. That includes
     * appId, which is 0 here unless setAppId is called, rather than the unknown-id value the full
     * constructor assigns.
     */
    public CupidInitParam() {
    }

    /**
     * @param client client
     * @param clientType clientType
     * @param cupidUserId cupidUserId
     * @param uaaUserId uaaUserId
     * @param dbPath dbPath
     * @param appVersion appVersion
     * @param screenWidth screenWidth
     * @param screenHeight screenHeight
     * @param dpi dpi
     * @param osVersion osVersion
     * @param mobileKey mobileKey
     * @param userAgent userAgent
     * @param tvDomainSuffix tvDomainSuffix
     */
    public CupidInitParam(int client,
                          int clientType,
                          String cupidUserId,
                          String uaaUserId,
                          String dbPath,
                          String appVersion,
                          int screenWidth,
                          int screenHeight,
                          int dpi,
                          String osVersion,
                          String mobileKey,
                          String userAgent,
                          String tvDomainSuffix,
                          String adCasterPath) {
        // Copies the fourteen arguments one to one as given, so null strings and zero or negative
        // sizes pass through unchanged.
        this.client = client;
        this.clientType = clientType;
        this.cupidUserId = cupidUserId;
        this.uaaUserId = uaaUserId;
        this.dbPath = dbPath;
        this.appVersion = appVersion;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.dpi = dpi;
        this.osVersion = osVersion;
        this.mobileKey = mobileKey;
        this.userAgent = userAgent;
        this.tvDomainSuffix = tvDomainSuffix;
        this.adCasterPath = adCasterPath;

        // Defaults for fields the argument list does not cover. imei, androidId and macAddress are
        // left untouched here.
        this.idfa = "";
        this.openudid = "";
        this.appId = CupidAppId.APP_ID_UNKNOWN.value();
    }

    /**
     * Getters return the stored value or reference directly. String fields not set by the chosen
     * constructor or a setter come back null.
     */
    public String getAdCasterPath() {
        return adCasterPath;
    }

    public String getAndroidId() {
        return androidId;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getClient() {
        return client;
    }

    public int getClientType() {
        return clientType;
    }

    public String getCupidUserId() {
        return cupidUserId;
    }

    public String getDbPath() {
        return dbPath;
    }

    public int getDpi() {
        return dpi;
    }

    public String getImei() {
        return imei;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getMobileKey() {
        return mobileKey;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public String getTvDomainSuffix() {
        return tvDomainSuffix;
    }

    public String getUaaUserId() {
        return uaaUserId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Setters store the value as given, with no null or range check, and can be called at any time
     * after construction to change a single field.
     */
    public void setAdCasterPath(String adCasterPath) {
        this.adCasterPath = adCasterPath;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setClient(int client) {
        this.client = client;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setCupidUserId(String cupidUserId) {
        this.cupidUserId = cupidUserId;
    }

    public void setDbPath(String dbPath) {
        this.dbPath = dbPath;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setMobileKey(String mobileKey) {
        this.mobileKey = mobileKey;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setTvDomainSuffix(String tvDomainSuffix) {
        this.tvDomainSuffix = tvDomainSuffix;
    }

    public void setUaaUserId(String uaaUserId) {
        this.uaaUserId = uaaUserId;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
