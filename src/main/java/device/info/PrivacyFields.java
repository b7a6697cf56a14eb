/*
 * Holds one shared, replaceable record for each sensitive value: phone identifiers, MAC addresses,
 * the Android ID, clipboard data, installed packages and applications, and Wi-Fi and network
 * details. Each record is built with a name, a manifest permission (empty where none is given), a
 * boolean flag, a level from 1 to 4 and a default value. Every record is exposed both as a public
 * volatile field and through a getter that returns the field's current reference.
 */
package device.info;

import android.Manifest;

import privacy.api.AppInfoValue;
import privacy.api.ClipDataValue;
import privacy.api.ClipDescriptionValue;
import privacy.api.IntValue;
import privacy.api.PackageInfoValue;
import privacy.api.StringValue;

import java.util.ArrayList;

public class PrivacyFields {

    /**
     * Level 1 groups deviceId, deviceIdIndex, subscriberId, subscriberIdIndex and hardwareAddress,
     * all with an empty default.
     */
    public static volatile StringValue deviceId
            = new StringValue(
            "deviceId",
            Manifest.permission.READ_PHONE_STATE,
            false, 1, "");

    /**
     * Each Index record differs from its base record only in the boolean flag, which is true here
     * and false for deviceId, subscriberId, imei and meid.
     */
    public static volatile StringValue deviceIdIndex
            = new StringValue(
            "deviceIdIndex",
            Manifest.permission.READ_PHONE_STATE,
            true, 1, "");

    public static volatile StringValue subscriberId
            = new StringValue(
            "subscriberId",
            Manifest.permission.READ_PHONE_STATE,
            false, 1, "");


    public static volatile StringValue subscriberIdIndex
            = new StringValue(
            "subscriberIdIndex",
            Manifest.permission.READ_PHONE_STATE,
            true, 1, "");


    /**
     * Built with an empty permission string but with the flag set, unlike the other level-1
     * records.
     */
    public static volatile StringValue hardwareAddress
            = new StringValue(
            "hardwareAddress",
            "",
            true, 1, "");


    /**
     * The only record with a non-empty string default; the same value is listed in
     * PrivacyApi.whiteMacAddresses, which PrivacyHelper treats like an empty result.
     */
    public static volatile StringValue wifiMacAddress
            = new StringValue(
            "wifiMacAddress",
            Manifest.permission.ACCESS_WIFI_STATE,
            false, 2, "02:00:00:00:00:00");

    /**
     * Level 2 covers wifiMacAddress and the records from imei through androidId; most of them
     * require READ_PHONE_STATE.
     */
    public static volatile StringValue imei
            = new StringValue(
            "imei",
            Manifest.permission.READ_PHONE_STATE,
            false, 2, "");

    public static volatile StringValue imeiIndex
            = new StringValue(
            "imeiIndex",
            Manifest.permission.READ_PHONE_STATE,
            true, 2, "");


    public static volatile StringValue deviceSoftwareVersion
            = new StringValue(
            "deviceSoftwareVersion",
            Manifest.permission.READ_PHONE_STATE,
            false, 2, "");


    public static volatile StringValue line1Number
            = new StringValue(
            "line1Number",
            Manifest.permission.READ_PHONE_STATE,
            false, 2, "");


    public static volatile StringValue meid
            = new StringValue(
            "meid",
            Manifest.permission.READ_PHONE_STATE,
            false, 2, "");


    public static volatile StringValue meidIndex
            = new StringValue(
            "meidIndex",
            Manifest.permission.READ_PHONE_STATE,
            true, 2, "");

    public static volatile StringValue simSerialNumber
            = new StringValue(
            "simSerialNumber",
            Manifest.permission.READ_PHONE_STATE,
            false, 2, "");


    public static volatile StringValue voiceMailNumber
            = new StringValue(
            "voiceMailNumber",
            Manifest.permission.READ_PHONE_STATE,
            false, 2, "");


    public static volatile StringValue androidId
            = new StringValue(
            "androidId",
            "", //android_id 无权限要求
            false, 2, "");

    /**
     * Level 3 covers the clipboard and installed-app records; the two clipboard records default to
     * null, not to an empty value.
     */
    public static volatile ClipDataValue primaryClip
            = new ClipDataValue(
            "primaryClip",
            "",
            false, 3, null);

    public static volatile ClipDescriptionValue primaryClipDescription
            = new ClipDescriptionValue(
            "primaryClipDescription",
            "",
            false, 3, null);

    /**
     * Each list record gets its own new ArrayList as its default, so the two records never share
     * one list instance.
     */
    public static volatile PackageInfoValue installedPackages
            = new PackageInfoValue(
            "installedPackages",
            "",
            true, 3, new ArrayList<>());

    public static volatile AppInfoValue installedApplications
            = new AppInfoValue(
            "installedApplications",
            "",
            true, 3, new ArrayList<>());



    /**
     * Level 4 covers ssid, bssid and networkType; ssid and bssid carry no permission string.
     */
    public static volatile StringValue ssid
            = new StringValue(
            "ssid",
            "",
            false, 4, "");


    public static volatile StringValue bssid
            = new StringValue(
            "bssid",
            "",
            false, 4, "");


    /**
     * Defaults to 0, the same value PrivacyApi.getNetworkType returns for an empty or unparsable
     * provider answer.
     */
    public static volatile IntValue networkType
            = new IntValue(
            "networkType",
            Manifest.permission.READ_PHONE_STATE,
            false, 4, 0);


    /**
     * Getters read the volatile fields, so a record replaced by assignment on another thread is
     * seen by later calls.
     */
    public static  StringValue getDeviceId() {
        return deviceId;
    }

    public static StringValue getDeviceIdIndex() {
        return deviceIdIndex;
    }

    public static StringValue getSubscriberId() {
        return subscriberId;
    }

    public static StringValue getSubscriberIdIndex() {
        return subscriberIdIndex;
    }

    public static StringValue getHardwareAddress() {
        return hardwareAddress;
    }

    public static StringValue getWifiMacAddress() {
        return wifiMacAddress;
    }

    public static StringValue getImei() {
        return imei;
    }

    public static StringValue getImeiIndex() {
        return imeiIndex;
    }

    public static StringValue getDeviceSoftwareVersion() {
        return deviceSoftwareVersion;
    }

    public static StringValue getLine1Number() {
        return line1Number;
    }

    public static StringValue getMeid() {
        return meid;
    }

    public static StringValue getMeidIndex() {
        return meidIndex;
    }

    public static StringValue getSimSerialNumber() {
        return simSerialNumber;
    }

    public static StringValue getVoiceMailNumber() {
        return voiceMailNumber;
    }

    public static StringValue getAndroidId() {
        return androidId;
    }

    public static ClipDataValue getPrimaryClip() {
        return primaryClip;
    }

    public static ClipDescriptionValue getPrimaryClipDescription() {
        return primaryClipDescription;
    }

    public static PackageInfoValue getInstalledPackages() {
        return installedPackages;
    }

    public static AppInfoValue getInstalledApplications() {
        return installedApplications;
    }

    public static StringValue getSsid() {
        return ssid;
    }

    public static StringValue getBssid() {
        return bssid;
    }

    public static IntValue getNetworkType() {
        return networkType;
    }
}
