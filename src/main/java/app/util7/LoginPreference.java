package app.util7;

import android.text.TextUtils;
import account2.PrefsHelper;

/**
 * What the passport remembers of the last login on this device: the way (a page's name, a login
 * type's number or a "login_last_by_..." mark, all kept as the one last way), the area code and
 * region chosen, and the server's cms info waiting to be applied on the next login.
 */
public final class LoginPreference {

    private static final String SP_NAME = AccountSettings.SP_NAME;
    private static final String KEY_LAST_LOGIN_WAY = "PSDK_LAST_LOGIN_WAY";
    private static final String KEY_TRYING_LOGIN_WAY = "PSDK_TRYING_LOGIN_WAY";
    private static final String KEY_AREA_CODE = "PSDK_AREA_CODE";
    private static final String KEY_AREA_NAME = "PSDK_AREA_NAME";
    private static final String KEY_CMS_INFO = "PSDK_CMS_INFO";
    private static final String KEY_APPLIED_CMS_INFO = "PSDK_APPLIED_CMS_INFO";
    private static final String KEY_LAST_AUTH_APP = "PSDK_LAST_AUTH_APP";

    private LoginPreference() {
    }

    private static String get(String key) {
        return PrefsHelper.getString(key, "", SP_NAME);
    }

    private static void put(String key, String value) {
        PrefsHelper.setString(key, value == null ? "" : value, SP_NAME);
    }

    // ---- the last login way ----

    public static String getLastLoginWay() {
        return get(KEY_LAST_LOGIN_WAY);
    }

    public static String getLastLoginType() {
        return getLastLoginWay();
    }

    public static String getLastLoginMode() {
        return getLastLoginWay();
    }

    public static void saveLastLoginWay(String way) {
        put(KEY_LAST_LOGIN_WAY, way);
    }

    public static void setLastLoginWay(String way) {
        saveLastLoginWay(way);
    }

    public static void setLastLoginType(String way) {
        saveLastLoginWay(way);
    }

    public static void saveLastLoginType(String way) {
        saveLastLoginWay(way);
    }

    public static void saveLoginType(String way) {
        saveLastLoginWay(way);
    }

    public static void saveSnsLoginType(String way) {
        saveLastLoginWay(way);
    }

    public static void saveLastLoginPage(String page) {
        saveLastLoginWay(page);
    }

    public static void saveLastLoginUi(String page) {
        saveLastLoginWay(page);
    }

    public static void saveLastPage(String page) {
        saveLastLoginWay(page);
    }

    public static void saveLoginPage(String page) {
        saveLastLoginWay(page);
    }

    /** A login is being tried on the given page; it becomes the last way once it succeeds. */
    public static void markStart(String page) {
        put(KEY_TRYING_LOGIN_WAY, page);
    }

    public static void markSuccess(String page) {
        String trying = get(KEY_TRYING_LOGIN_WAY);
        saveLastLoginWay(TextUtils.isEmpty(trying) ? page : trying);
        put(KEY_TRYING_LOGIN_WAY, "");
    }

    public static void setLastAuthApp(String packageName) {
        put(KEY_LAST_AUTH_APP, packageName);
    }

    // ---- area code and region ----

    public static String getAreaCode() {
        return get(KEY_AREA_CODE);
    }

    public static String getLastAreaCode() {
        return getAreaCode();
    }

    public static void saveAreaCode(String areaCode) {
        put(KEY_AREA_CODE, areaCode);
    }

    public static void setLastAreaCode(String areaCode) {
        saveAreaCode(areaCode);
    }

    public static String getAreaName() {
        return get(KEY_AREA_NAME);
    }

    public static String getRegionName() {
        return getAreaName();
    }

    public static String getLastAreaName() {
        return getAreaName();
    }

    public static void saveAreaName(String name) {
        put(KEY_AREA_NAME, name);
    }

    public static void saveRegionName(String name) {
        saveAreaName(name);
    }

    public static void setLastAreaName(String name) {
        saveAreaName(name);
    }

    // ---- cms info ----

    public static String getCmsInfo() {
        return get(KEY_CMS_INFO);
    }

    public static void setCmsInfo(String cms) {
        put(KEY_CMS_INFO, cms);
    }

    /** The cms info that the last login applied. */
    public static void applyCmsInfo(String cms) {
        put(KEY_APPLIED_CMS_INFO, cms);
    }
}
