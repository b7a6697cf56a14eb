package com.iqiyi.passportsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Checks and small lookups of the sign-in screens: nickname length (a Chinese character counts two),
 * e-mail and number checks, the page tag of a third-party sign-in, the caller of an authorization.
 */
public final class NameValidator {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern MASKED_PHONE = Pattern.compile("^\\d{2,4}\\*{3,}\\d{2,4}$");

    private NameValidator() {
    }

    /** The length as the server counts it: each character outside ASCII counts two. */
    public static int getNameLength(String name) {
        if (name == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < name.length(); i++) {
            length += name.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    public static int getCharCount(String name) { return getNameLength(name); }
    public static int getCharLength(String name) { return getNameLength(name); }
    public static int strLength(String name) { return getNameLength(name); }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    public static boolean isValid(String str) {
        return !TextUtils.isEmpty(str) && !"null".equalsIgnoreCase(str);
    }

    /** The masked number of the last signed-in phone ("138****5678") stands for a valid number. */
    public static boolean isValidName(String phone) {
        return phone != null && MASKED_PHONE.matcher(phone).matches();
    }

    /** The tag a third-party sign-in is recorded under, by its login type. */
    public static String getPageTagByType(int loginType) {
        switch (loginType) {
            case 1:
                return "baidu";
            case 2:
                return "weibo";
            case 4:
                return "qq";
            case 29:
                return "weixin";
            case 30:
                return "xiaomi";
            default:
                return "thirdparty_" + loginType;
        }
    }

    public static String getMobileAuthRpage() {
        return "mobile_auth";
    }

    public static String getCookieValue(String cookies, String defaultValue) {
        return TextUtils.isEmpty(cookies) ? defaultValue : cookies;
    }

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return TextUtils.isEmpty(agent) ? "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL : agent;
    }

    /** A key of the SIM in the phone; 0 when it cannot be read. */
    public static long getCurrentPhoneKey(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getSimOperator();
            String country = tm == null ? null : tm.getSimCountryIso();
            if (TextUtils.isEmpty(operator)) {
                return 0;
            }
            return ((long) (operator + "|" + country).hashCode()) & 0xffffffffL;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A key of this device, the same on every call. */
    public static String getDeviceKey() {
        return Integer.toHexString((Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT).hashCode());
    }

    public static String getCallingPackage(Activity activity) {
        if (activity == null) {
            return null;
        }
        String pkg = activity.getCallingPackage();
        if (TextUtils.isEmpty(pkg) && activity.getReferrer() != null) {
            pkg = activity.getReferrer().getHost();
        }
        return pkg;
    }

    /** Whether the app shows more than this one activity in its task. */
    public static boolean isAppRunning(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info != null && info.numActivities > 1) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDeviceRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }
}
