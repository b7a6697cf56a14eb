package app.zalvofen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iqiyi.passportsdk.interflow.core.CallerInfo;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import app2.PassportSession;

/**
 * The apps allowed to sign in through this one: the callers known in this run (by package name)
 * and, kept in preferences, each authorized or registered package with the signature it was
 * granted for, so that a package signed differently is not let through.
 */
public final class AuthAppRegistry {

    private static final String PREFS = "interflow_auth_apps";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_SKIP_SIGN = "skip_sign_check";
    private static final String AUTH = "auth_";
    private static final String REG = "reg_";

    private static final Map<String, CallerInfo> callers = new HashMap<>();

    private AuthAppRegistry() {
    }

    private static SharedPreferences prefs() {
        return PassportSession.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Map<String, CallerInfo> getCallerInfoMap() {
        return callers;
    }

    public static Map<String, CallerInfo> getCallerInfos() {
        return callers;
    }

    public static Map<String, CallerInfo> getCallerMap() {
        return callers;
    }

    public static CallerInfo getCallerInfo(String packageName) {
        return callers.get(packageName);
    }

    /** The md5 (hex) of the package's first signing certificate; "" when it is not installed. */
    @SuppressWarnings("deprecation")
    public static String getSignature(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageSign(Context context, String packageName) {
        return getSignature(context, packageName);
    }

    public static boolean isAuthorized(String packageName, String sign) {
        return sign != null && !sign.isEmpty() && sign.equals(prefs().getString(AUTH + packageName, null));
    }

    public static boolean isAuthorized(Context context, String packageName) {
        return isAuthorized(packageName, getSignature(context, packageName));
    }

    public static void setAuthorized(String packageName, String sign, boolean authorized) {
        if (authorized) {
            prefs().edit().putString(AUTH + packageName, sign).apply();
        } else {
            prefs().edit().remove(AUTH + packageName).apply();
        }
    }

    public static boolean isRegistered(Context context, String packageName) {
        String sign = getSignature(context, packageName);
        return !sign.isEmpty() && sign.equals(prefs().getString(REG + packageName, null));
    }

    public static void saveRegistration(String packageName, String sign, boolean registered) {
        if (registered) {
            prefs().edit().putString(REG + packageName, sign).apply();
        } else {
            prefs().edit().remove(REG + packageName).apply();
        }
    }

    public static boolean shouldSkipSignCheck() {
        return prefs().getBoolean(KEY_SKIP_SIGN, false);
    }

    public static void setEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    /** Forgets the callers of this run; with all, also every stored authorization and registration. */
    public static void clear(boolean all) {
        callers.clear();
        if (all) {
            prefs().edit().clear().apply();
        }
    }
}
