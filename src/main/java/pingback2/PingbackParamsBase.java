/*
 * Fills in the PingbackParams values for subclasses. The context comes from PingbackContextHolder;
 * de, v, imei, macAddress and androidId come from DeviceInfo2. huMirror is "-1", hu repeats it,
 * and the rest are "". u is left abstract, so every concrete subclass must supply it. lang, imei,
 * macAddress, gps and androidId are extra methods not declared in the interface.
 */
package pingback2;

import android.content.Context;

import app.pingback4.DeviceInfo2;

public abstract class PingbackParamsBase implements PingbackParams {
    public PingbackParamsBase() {
    }

    public Context getContext() {
        return PingbackContextHolder.getAppContext();
    }

    public String de() {
        return DeviceInfo2.getSessionKeyValue();
    }

    @Override
    public String dfp() {
        return "";
    }

    public String v() {
        // v is the app version here, matching getUserIdValue in LegacyPingbackParams.
        return DeviceInfo2.getAppVersion();
    }

    @Override
    public String grayv() {
        return "";
    }

    public String lang() {
        return "";
    }

    public String huMirror() {
        return "-1";
    }

    public String hu() {
        // Overriding only huMirror changes hu as well, because hu calls huMirror.
        return huMirror();
    }


    public String imei() {
        return DeviceInfo2.getImei();
    }

    public String mkey() {
        return "";
    }

    public String mod() {
        return "";
    }

    public String platformId() {
        return "";
    }

    public String macAddress() {
        return DeviceInfo2.getWifiMacAddress();
    }

    public String gps() {
        return "";
    }

    public String androidId() {
        return DeviceInfo2.getDeviceId();
    }

    public String pu() {
        return "";
    }

    @Override
    public String hwt() {
        return "";
    }

    public String qyidv2() {
        return "";
    }
}
