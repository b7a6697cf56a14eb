package app.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

import app.crypto.Md5Util;

/**
 * The device's own identifiers, each "" when the system does not give it to this app.
 */
public class DeviceIdentifiers {

    /** A fresh random value that makes a generated id unique. */
    public static String getSalt() {
        return UUID.randomUUID().toString();
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The phone's device id, only with the phone-state permission. */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = manager == null ? null : manager.getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Apps get no real MAC address since Android 6, so there is none to give. */
    public static String getMacAddress(Context context) {
        return "";
    }

    @SuppressWarnings("deprecation")
    public static String getSerial(Context context) {
        String serial = Build.SERIAL;
        return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
    }

    /** An id made of the others: the MD5 of the android id and the serial, "" without both. */
    public static String getCuid(Context context) {
        String base = getAndroidId(context) + getSerial(context);
        return base.isEmpty() ? "" : Md5Util.md5(base);
    }
}
