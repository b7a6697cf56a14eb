/*
 * Device-fingerprint helpers for error logging, expiry checks, hashing, address formatting and
 * file writes. logError maps an error type code to a label and a severity, builds a JSON record
 * with app, device and DNS details, and appends it through writeFile to a log under the app's
 * external files directory. isExpired decides whether a cached value must be refreshed, either
 * from a lifetime in seconds or from an absolute expiry time. The string helpers all rely on
 * NullStrings, so the text "null" counts as empty.
 */
package fingerprint3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import permission.PermissionHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintUtils {

    /**
     * Uppercase digits, so md5 returns uppercase hex.
     */
    public final static char[] hexChars = "0123456789ABCDEF".toCharArray();

    /**
     * detail goes to s_d; type picks s_et and s_e, and description usually becomes s_ed.
     */
    public static void logError(Context context, String detail, int type, String description){
        String errorDetail;
        int code;
        String errorType = "";
        // Mapping: 0 sign_failed/0, 1 get_bt_mac_failed/1, 2 get_mac_failed/1, 3
        // save2storage_failed/1, 4 crash/0, 5 envifo_failed/0; any other value gives an empty type
        // and -1.
        if(type!=0){
            if(type!=1){
                if(type!=2){
                    if(type!=3){
                        if(type!=4){
                            if(type!=5){
                                errorDetail = description;
                                code = -1;
                            }
                            else{
                                errorType = "envifo_failed";
                                errorDetail = description;
                                code = 0;
                            }
                        }
                        else{
                            errorType = "crash";
                            // For a crash, the caller's description is dropped and the fixed text
                            // "call stack" is logged instead.
                            description = "call stack";
                            errorDetail = description;
                            code = 0;
                        }
                    }
                    else{
                        errorType = "save2storage_failed";
                        errorDetail = description;
                        code = 1;
                    }
                }
                else{
                    errorType = "get_mac_failed";
                    errorDetail = description;
                    code = 1;
                }
            }
            else{
                errorType = "get_bt_mac_failed";
                errorDetail = description;
                code = 1;
            }
        }
        else{
            errorType = "sign_failed";
            errorDetail = description;
            code = 0;
        }
        JSONObject objDefail = new JSONObject();
        JSONObject objData = new JSONObject();
        String errorMsg = "";
        try {
            objDefail.put("sdk", "dfp");
            objDefail.put("s_v", "6.0");
            objDefail.put("sys", "ANDROID");
            objDefail.put("s_aid", context.getPackageName());
            objDefail.put("s_av", getAppVersion(context));
            objDefail.put("s_d", detail);
            objDefail.put("s_e", code);
            objDefail.put("s_et", errorType);
            objDefail.put("s_ed", errorDetail);
            String name = Build.MODEL;
            objDefail.put("ua_model", name);
            int sdkVersion = Build.VERSION.SDK_INT;
            objDefail.put("sys_v", sdkVersion);
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            // DNS servers come from the current DHCP info, formatted by ipToString as a two-item
            // array string.
            String[] dns = {FingerprintUtils.ipToString(dhcpInfo.dns1), FingerprintUtils.ipToString(dhcpInfo.dns2)};
            objDefail.put("s_dns", Arrays.toString(dns));
            long nowMills = System.currentTimeMillis();
            objData.put("time", nowMills);
            objData.put("data", objDefail);
            // Wraps the details as {"time": now, "data": {...}}; if a JSONException occurs,
            // errorMsg stays "" and an empty line is appended.
            errorMsg = String.valueOf(objData);
        } catch (JSONException e) {
            FpDebugLog.log(
                    "FingerPrintUtils--->", "save date to json exception :", e.getMessage()
            );
        }
        String dirPath = context.getExternalFilesDir(null) + File.separator + "finger";
        String fileName = "dfp_error.log";
        // true opens the file in append mode, so records accumulate one per line.
        FingerprintUtils.writeFile(context, dirPath, fileName, errorMsg, true);
        FpDebugLog.log("FingerPrintUtils--->", "[errorMsg]:", errorMsg);
    }

    /**
     * With a non-empty newValue, it is read as a lifetime in seconds counted from timestamp, plus
     * limitTime in ms; otherwise oldValue is read as an absolute expiry time in epoch
     * milliseconds.
     */
    public static boolean isExpired(String newValue, String oldValue, long timestamp, long limitTime) {
        boolean empty = TextUtils.isEmpty(newValue);
        boolean expired = false;
        if (!empty) {
            long nowMills = System.currentTimeMillis();
            // A clock earlier than the recorded timestamp always counts as expired.
            if (nowMills < timestamp) {
                return true;
            } else {
                long t = 0L;
                try {
                    if (newValue != null && !NullStrings.isNullOrEmpty(newValue)) {
                        // Text such as "null" or "abc" leaves t at 0, so expiry falls back to
                        // timestamp plus limitTime.
                        t = Long.parseLong(newValue);
                    }
                } catch (NumberFormatException e) {
                }
                // Example: newValue "3600", timestamp 1000000, limitTime 0 means expired once now
                // passes 1000000 + 3600000 = 4600000.
                return nowMills > t * 1000L + timestamp + limitTime;
            }
        } else if (TextUtils.isEmpty(oldValue)) {
            return true;
        } else {
            long nowMills = System.currentTimeMillis();
            long t = 0L;
            try {
                if (oldValue != null && !NullStrings.isNullOrEmpty(oldValue)) {
                    t = Long.parseLong(oldValue);
                }
            } catch (NumberFormatException e) {
            }
            // An unparseable oldValue leaves t at 0, which any current time exceeds, so it counts
            // as expired.
            if (nowMills > t) {
                expired = true;
            }
            return expired;
        }
    }

    /**
     * Returns 32 uppercase hex chars for the MD5 of str, or "" when MD5 is unavailable.
     */
    public static String md5(String str) {
        byte[] arr;
        try {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            // Uses the platform default charset, so non-ASCII input hashes by that encoding.
            md5Digest.update(str.getBytes());
            arr = md5Digest.digest();
        } catch (NoSuchAlgorithmException e) {
            FpDebugLog.log("FingerPrintUtils--->", e);
            return "";
        }
        char[] buf = new char[arr.length * 2];
        for(int i = 0; i < arr.length; ++i) {
            int v = arr[i] & 255;
            // Byte 0xAB: v = 171, 171 >>> 4 = 10 gives 'A', and 171 & 15 = 11 gives 'B'.
            buf[i * 2] = FingerprintUtils.hexChars[v >>> 4];
            buf[i * 2 + 1] = FingerprintUtils.hexChars[v & 15];
        }

        return new String(buf);
    }

    /**
     * Reads the lowest byte first: 0x0100A8C0 gives 192.168.0.1.
     */
    public static String ipToString(int ipAddress) {
        return ((ipAddress&255) + "." + (ipAddress>>8&255) + "." + (ipAddress>>16&255) + "." + (ipAddress>>24&255));
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Falls back to "" when the package is not found or has no package info.
            return pi != null?pi.versionName:"";
        } catch (PackageManager.NameNotFoundException e) {
            FpDebugLog.log("FingerPrintUtils--->", e);
            return "";
        }
    }

    public static void reset() {
    }

    /**
     * recover is FileWriter's append flag: true appends and false overwrites; info is written
     * followed by one line break.
     */
    public static void writeFile(Context context, String filePath, String fileName, String info, boolean recover) {
        FileWriter fw = null;
        BufferedWriter bufWrite = null;

        try {
            File parent = new File(filePath);
            // mkdir creates only the last directory, so a missing grandparent makes this return
            // without writing.
            if(!parent.exists() && !parent.mkdir()) {
                FpDebugLog.log("FingerPrintUtils--->", "Create file parent failed!");
                return;
            }

            File file = new File(filePath, fileName);
            if(!file.exists() && !file.createNewFile()) {
                FpDebugLog.log("FingerPrintUtils--->", "Create file failed!");
                return;
            }

            fw = new FileWriter(file, recover);
            bufWrite = new BufferedWriter(fw);
            bufWrite.write(info);
            bufWrite.newLine();
            bufWrite.flush();
        } catch (IOException e) {
            FpDebugLog.log("FingerPrintUtils--->", e);
        } finally {
            try {
                if(bufWrite != null) {
                    bufWrite.close();
                }

                if(fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                FpDebugLog.log("FingerPrintUtils--->", e);
            }

        }

    }

    public static boolean hasPermission(Context context, String permission) {
        // Only a result of 0 counts as granted.
        return PermissionHelper.checkPermission(context, permission) == 0;
    }

    /**
     * Returns 0 for null, empty, any-case "null", non-numeric text, or a value outside the int
     * range, such as "99999999999".
     */
    public static int parseIntSafe(String str) {
        int result = 0;
        if (!NullStrings.isNullOrEmpty(str)) {
            try {
                result = Integer.parseInt(str);
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    /**
     * Treats the text "null", in any case, as empty.
     */
    public static boolean isNullString(String str) {
        return NullStrings.isNullOrEmpty(str);
    }

    public static boolean isNotNullString(String str) {
        return !NullStrings.isNullOrEmpty(str);
    }
}
