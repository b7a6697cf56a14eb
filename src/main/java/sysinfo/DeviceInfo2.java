package sysinfo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.common.DeviceIdentifiers;
import network.NetworkUtils;

/**
 * The device's identifiers as the iqid model (device.IqidModelFactory) collects them; "" where
 * the device does not give one.
 */
public class DeviceInfo2 {

    public static String getImei(Context context) {
        return DeviceIdentifiers.getImei(context);
    }

    /** The SIM's subscriber id, only with the phone-state permission. */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getImsi(Context context) {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = manager == null ? null : manager.getSubscriberId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return DeviceIdentifiers.getAndroidId(context);
    }

    public static String getSerialNumber(Context context) {
        return DeviceIdentifiers.getSerial(context);
    }

    public static String getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    /** The processor: its hardware name and the ABIs it runs. */
    public static String getCpuInfo() {
        return Build.HARDWARE + "," + String.join("/", Build.SUPPORTED_ABIS);
    }
}
