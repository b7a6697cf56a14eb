/*
 * Partly implements PingbackParamsSource for subclasses such as DefaultPingbackParams. Device
 * values come from DeviceInfo2 and the context from PingbackContextHolder. The custom id and name
 * are mutable fields with setters, and the remaining values are fixed "" or "-1". Subclasses
 * supply the getters not implemented here, such as getDeviceFingerprint and getUserId.
 */
package pingback2;

import android.content.Context;

import app.pingback4.DeviceInfo2;

@Deprecated
public abstract class LegacyPingbackParams implements PingbackParamsSource {

    public Context getContext() {
        // Null until PingbackContextHolder.setContext has been called with a non-null context.
        return PingbackContextHolder.getAppContext();
    }

    public String getDeviceIdValue() {
        return DeviceInfo2.getSessionKeyValue();
    }

    @Override
    public String getUserIdValue() {
        // Returns the app version from DeviceInfo2, not a user id.
        return DeviceInfo2.getAppVersion();
    }

    /**
     * Starts as ""; the setter stores whatever it is given, null included, and getCustomId returns
     * it unchanged.
     */
    public String customId = "";

    @Override
    public String getCustomId() {
        return customId;
    }

    @Override
    public String getLang() {
        return "";
    }

    public String getSecondaryId() {
        return "";
    }

    @Override
    public String getDefaultHu() {
        // A fixed "-1", which getHuValue repeats unless a subclass overrides one of them.
        return "-1";
    }

    /**
     * @see #getDefaultHu()
     */
    @Override
    public String getHuValue() {
        return getDefaultHu();
    }

    /**
     * Starts as ""; DelegatingPingbackParams reports it as platformId.
     */
    public String customName = "";

    @Override
    public String getCustomName() {
        return customName;
    }

    @Override
    public String getMacAddressValue() {
        return DeviceInfo2.getWifiMacAddress();
    }

    public String getImeiValue() {
        return DeviceInfo2.getImei();
    }

    public String getAndroidIdValue() {
        return DeviceInfo2.getDeviceId();
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }
}
