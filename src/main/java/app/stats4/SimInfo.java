package app.stats4;

import android.content.Context;

import app.config8.OperatorSettings;
import device.info.PrivacyInfo;

/**
 * The SIM's own identifiers, read through the privacy layer when the traffic module starts:
 * the phone number, the IMSI and the SIM serial number (the identity the operators key on).
 * Each is empty until refreshSimInfo has read it.
 */
public class SimInfo {

    public static volatile String mobileNumber = "";
    public static volatile String imsi = "";
    public static volatile String identity = "";

    public static void refreshSimInfo() {
        Context context = OperatorSettings.getContext();
        if (context == null) {
            return;
        }
        mobileNumber = PrivacyInfo.getLine1Number(context);
        imsi = PrivacyInfo.getSubscriberId(context);
        identity = PrivacyInfo.getSimSerialNumber(context);
    }

    public static String getMobileNumber() {
        return mobileNumber;
    }

    public static String getImsi() {
        return imsi;
    }

    public static String getIdentity() {
        return identity;
    }
}
