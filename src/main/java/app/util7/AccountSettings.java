package app.util7;

import android.content.Context;
import account2.PrefsHelper;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The passport's stored settings: the server's switches and limits, the login guide's counters,
 * the last users and the profile state of the current user (kept per uid). Each value lives in
 * the passport's preferences file; a user's own values live in that file's per-uid copy.
 */
public final class AccountSettings {

    public static final String SP_NAME = "com.iqiyi.passportsdk.SharedPreferences";

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    private static final int CLOSE_TIMEOUT_DAYS = 10;

    private AccountSettings() {
    }

    // ---- storage ----

    private static boolean bool(String key, boolean defaultValue) {
        return PrefsHelper.getBoolean(key, defaultValue, SP_NAME);
    }

    private static void putBool(String key, boolean value) {
        PrefsHelper.setBoolean(key, value, SP_NAME);
    }

    private static int integer(String key, int defaultValue) {
        return PrefsHelper.getInt(key, defaultValue, SP_NAME);
    }

    private static long number(String key, long defaultValue) {
        return PrefsHelper.getLong(key, defaultValue, SP_NAME);
    }

    private static String text(String key) {
        return PrefsHelper.getString(key, "", SP_NAME);
    }

    private static void putText(String key, String value) {
        PrefsHelper.setString(key, value, SP_NAME);
    }

    /** The preferences file of the given user. */
    public static String getUserPrefsName(String uid) {
        return SP_NAME + (uid == null ? "" : uid);
    }

    public static String getUserSpName(String uid) {
        return getUserPrefsName(uid);
    }

    public static String getSpNameForUid(String uid) {
        return getUserPrefsName(uid);
    }

    public static String getSpNameForUser(String uid) {
        return getUserPrefsName(uid);
    }

    private static String currentUserSp() {
        return getUserPrefsName(getUserId(0));
    }

    private static boolean userBool(String key, boolean defaultValue) {
        return PrefsHelper.getBoolean(key, defaultValue, currentUserSp());
    }

    private static void putUserBool(String key, boolean value) {
        PrefsHelper.setBoolean(key, value, currentUserSp());
    }

    // ---- users ----

    public static void setCurrentUid(String uid) {
        putText("PSDK_CURRENT_UID", uid);
    }

    /** The uid of the user that is signed in now. */
    public static String getUserId(int unused) {
        return text("PSDK_CURRENT_UID");
    }

    public static void setLastUserId(String uid) {
        putText("PSDK_LAST_USER_ID", uid);
    }

    public static void saveLastUserId(String uid) {
        setLastUserId(uid);
    }

    public static void saveLastUid(String uid) {
        setLastUserId(uid);
    }

    public static void setLastLoginUid(String uid) {
        putText("PSDK_LAST_LOGIN_UID", uid);
    }

    public static void setLastUserPhone(String phone) {
        putText("PSDK_LAST_USER_PHONE", phone);
    }

    public static void setLastLoginAccount(String account) {
        putText("PSDK_LAST_LOGIN_ACCOUNT", account);
    }

    public static void saveAreaCode(String uid, String areaCode) {
        PrefsHelper.setString("SUCCESS_LOGIN_USER_AREA", areaCode, getUserPrefsName(uid));
    }

    public static void saveAreaCodeForUid(String uid, String areaCode) {
        saveAreaCode(uid, areaCode);
    }

    public static void saveUserAreaCode(String uid, String areaCode) {
        saveAreaCode(uid, areaCode);
    }

    public static boolean isSaveLastUser() {
        return bool("PSDK_SAVE_LAST_USER", true);
    }

    public static boolean isMultiAccountEnabled() {
        return bool("PSDK_MULTI_ACCOUNT", false);
    }

    public static boolean wasLoggedIn() {
        return bool("PSDK_WAS_LOGGED_IN", false);
    }

    public static void setWasLoggedIn(boolean value) {
        putBool("PSDK_WAS_LOGGED_IN", value);
    }

    public static void setRegisteredAccount(boolean value) {
        putBool("PSDK_REGISTERED_ACCOUNT", value);
    }

    public static boolean isNewUser() {
        return bool("PSDK_REGISTERED_ACCOUNT", false);
    }

    public static void setLoginTag(String tag) {
        putText("PSDK_LOGIN_TAG", tag);
    }

    public static String getLoginTag() {
        return text("PSDK_LOGIN_TAG");
    }

    public static void setLoginAction(String action) {
        putText("PSDK_LOGIN_ACTION", action);
    }

    public static void setLoginSource(String source) {
        putText("PSDK_LOGIN_SOURCE", source);
    }

    public static String getRegisterSource() {
        return text("PSDK_LOGIN_SOURCE");
    }

    public static void setLoginInProgress(boolean value) {
        putBool("PSDK_LOGIN_IN_PROGRESS", value);
    }

    public static void setLoadInterface(boolean value) {
        putBool("PSDK_LOAD_INTERFACE", value);
    }

    public static boolean isLoginFromSp() {
        return !bool("PSDK_LOAD_INTERFACE", false);
    }

    public static void setLoginCookie(boolean value) {
        putBool("PSDK_LOGIN_COOKIE", value);
    }

    public static boolean hasLoginCookie() {
        return bool("PSDK_LOGIN_COOKIE", false);
    }

    public static void setH5CookieFlag(boolean value) {
        setLoginCookie(value);
    }

    // ---- switches and values the server hands down ----

    public static boolean isAccountSwitchOn() {
        return bool("PSDK_ACCOUNT_SWITCH", false);
    }

    public static boolean isSwitchPageEnabled() {
        return bool("PSDK_SWITCH_PAGE", false);
    }

    public static boolean isSelfInfoSwitchOn() {
        return bool("PSDK_SELF_INFO_SWITCH", false);
    }

    public static boolean isNicknameGuideEnabled() {
        return bool("PSDK_NICKNAME_GUIDE", false);
    }

    public static void setShowNicknameGuide(boolean value) {
        putBool("PSDK_NICKNAME_GUIDE", value);
    }

    public static boolean isAvatarGuideEnabled() {
        return bool("PSDK_AVATAR_GUIDE", false);
    }

    public static void setShowAvatarGuide(boolean value) {
        putBool("PSDK_AVATAR_GUIDE", value);
    }

    public static void setLastEditInfoTime(long time) {
        PrefsHelper.setLong("PSDK_LAST_EDIT_INFO_TIME", time, SP_NAME);
    }

    public static void saveUserInfoGuideTime(long time) {
        setLastEditInfoTime(time);
    }

    public static boolean isEditInfoEnabled() {
        return bool("PSDK_EDIT_INFO", true);
    }

    public static boolean isAllEditMode() {
        return integer("PSDK_EDIT_MODE", 0) == 0;
    }

    public static boolean isNickEditMode() {
        return integer("PSDK_EDIT_MODE", 0) == 1;
    }

    public static boolean isPicEditMode() {
        return integer("PSDK_EDIT_MODE", 0) == 2;
    }

    public static boolean isTraceEnabled() {
        return bool("PSDK_TRACE", false);
    }

    public static boolean isDebugMode() {
        return bool("PSDK_DEBUG_MODE", false);
    }

    public static boolean isSecurityCenterEnabled() {
        return bool("PSDK_SECURITY_CENTER", false);
    }

    public static String getSecurityCenterTitle() {
        return text("PSDK_SECURITY_CENTER_TITLE");
    }

    public static boolean isOpenAccountManage() {
        return bool("PSDK_ACCOUNT_MANAGE", false);
    }

    public static boolean canLoginByFinger() {
        return bool("PSDK_FINGER_LOGIN", false);
    }

    public static int getMinBiometricPromptSdk() {
        return integer("PSDK_BIOMETRIC_MIN_SDK", 28);
    }

    public static int getGuideIntervalDays() {
        return integer("PSDK_FINGER_GUIDE_DAYS", 7);
    }

    public static boolean useSnsBaiduLogin() {
        return bool("PSDK_SNS_BAIDU", false);
    }

    public static boolean isSnsBaiduLogin() {
        return useSnsBaiduLogin();
    }

    public static String getLoginWayWhitelist() {
        return text("PSDK_LOGIN_WAY_WHITELIST");
    }

    public static String getLoginWays() {
        return text("PSDK_LOGIN_WAYS");
    }

    public static String getOtherLoginWays() {
        return text("PSDK_OTHER_LOGIN_WAYS");
    }

    public static String getPackageList(int kind) {
        return text("PSDK_PACKAGE_LIST_" + kind);
    }

    public static boolean isPhoneRegexCheckEnabled() {
        return bool("PSDK_PHONE_REGEX_CHECK", false);
    }

    public static String getPhoneRegex() {
        return text("PSDK_PHONE_REGEX");
    }

    public static boolean isPromptEnabled() {
        return bool("PSDK_PWD_PROMPT", false);
    }

    public static boolean isPromptFallbackEnabled() {
        return bool("PSDK_PWD_PROMPT_FALLBACK", false);
    }

    public static long getLastRecheckTime() {
        return number("PSDK_PWD_RECHECK_TIME", 0L);
    }

    public static int getRecheckIntervalDays() {
        return integer("PSDK_PWD_RECHECK_DAYS", 30);
    }

    public static boolean isIpRetryEnabled() {
        return bool("PSDK_IP_RETRY", false);
    }

    public static String getRetryIp() {
        return text("PSDK_RETRY_IP");
    }

    public static boolean isSpUserInfoEnabled() {
        return bool("PSDK_SP_USER_INFO", true);
    }

    public static int getTransPageGuideMode() {
        return integer("PSDK_TRANS_PAGE_GUIDE", 0);
    }

    public static String getRealInfoTips() {
        return text("PSDK_REAL_INFO_TIPS");
    }

    public static boolean isIconAuditEnabled() {
        return bool("PSDK_ICON_AUDIT", false);
    }

    public static boolean shouldHideIconUrl() {
        return bool("PSDK_HIDE_ICON_URL", false);
    }

    public static String getVipLevelIconUrl() {
        return text("PSDK_VIP_LEVEL_ICON");
    }

    public static String getVipLevelIcon() {
        return getVipLevelIconUrl();
    }

    public static String getVipIconUrl() {
        return getVipLevelIconUrl();
    }

    public static boolean isMobileLoginOpen(Context context) {
        return bool("PSDK_MOBILE_LOGIN", false);
    }

    public static boolean isNeedJudgeDataOn(Context context) {
        return bool("PSDK_MOBILE_JUDGE_DATA", false);
    }

    public static boolean isOppoSixImproveOn(Context context) {
        return bool("PSDK_OPPO_SIX_IMPROVE", false);
    }

    public static String getApiTicket(Context context) {
        return text("PSDK_API_TICKET");
    }

    public static boolean isCmccLoginOpen(Context context) {
        return isCmccLoginEnabled();
    }

    public static boolean isCuccLoginOpen(Context context) {
        return isCuccLoginEnabled();
    }

    public static boolean isCtccLoginOpen(Context context) {
        return isCtccLoginEnabled();
    }

    public static boolean isCmccLoginEnabled() {
        return bool("PSDK_CMCC_LOGIN", false);
    }

    public static boolean isCuccLoginEnabled() {
        return bool("PSDK_CUCC_LOGIN", false);
    }

    public static boolean isCtccLoginEnabled() {
        return bool("PSDK_CTCC_LOGIN", false);
    }

    // ---- session state ----

    public static boolean isInitialized() {
        return bool("PSDK_INITIALIZED", false);
    }

    public static boolean isSessionValid() {
        return bool("PSDK_SESSION_VALID", false);
    }

    public static boolean isTokenValid() {
        return bool("PSDK_TOKEN_VALID", false);
    }

    public static boolean isCancelled() {
        return bool("PSDK_CANCELLED", false);
    }

    public static boolean isOfflineMode() {
        return bool("PSDK_OFFLINE", false);
    }

    public static boolean isHidden() {
        return bool("PSDK_HIDDEN", false);
    }

    public static boolean isVisible() {
        return !isHidden();
    }

    public static boolean isDeviceTrusted() {
        return bool("PSDK_DEVICE_TRUSTED", false);
    }

    public static boolean isPendingSync() {
        return bool("PSDK_PENDING_SYNC", false);
    }

    public static boolean isPendingRetry() {
        return bool("PSDK_PENDING_RETRY", false);
    }

    public static void setNeedRefresh(boolean value) {
        putBool("PSDK_PENDING_SYNC", value);
    }

    public static String getLastDeviceType() {
        return text("PSDK_LAST_DEVICE_TYPE");
    }

    public static long getLastRefreshTime() {
        return number("PSDK_LAST_REFRESH_TIME", 0L);
    }

    public static void setLastRefreshTime(long time) {
        PrefsHelper.setLong("PSDK_LAST_REFRESH_TIME", time, SP_NAME);
    }

    public static int getRefreshIntervalMinutes() {
        return integer("PSDK_REFRESH_INTERVAL_MINUTES", 60);
    }

    public static String getRegionJson() {
        return text("PSDK_REGION_JSON");
    }

    public static void saveRegionListJson(String json) {
        putText("PSDK_REGION_JSON", json);
    }

    public static long getRegionUpdateTime() {
        return number("PSDK_REGION_TIME", 0L);
    }

    public static void saveRegionListTime(long time) {
        PrefsHelper.setLong("PSDK_REGION_TIME", time, SP_NAME);
    }

    /** The agent type that the user authorised at the given slot, or "". */
    public static String getAgentValue(int slot) {
        return text("PSDK_AGENT_TYPE_" + slot);
    }

    public static String getForTV(int slot) {
        return getAgentValue(slot);
    }

    public static void setAgentAuthorized(String agentType, int slot) {
        putText("PSDK_AGENT_TYPE_" + slot, agentType);
    }

    // ---- the login guide ----

    public static boolean isGuideSwitchOn() {
        return bool("PSDK_LOGIN_GUIDE", false);
    }

    public static long getSavedGuideKey() {
        return number("PSDK_GUIDE_DEVICE_KEY", 0L);
    }

    public static void saveGuideKey(long key) {
        PrefsHelper.setLong("PSDK_GUIDE_DEVICE_KEY", key, SP_NAME);
    }

    public static int getGuideShowCount() {
        return integer("PSDK_GUIDE_SHOW_COUNT", 0);
    }

    public static void setGuideShowCount(int count) {
        PrefsHelper.setInt("PSDK_GUIDE_SHOW_COUNT", count, SP_NAME);
    }

    public static long getLastGuideTime() {
        return number("PSDK_GUIDE_LAST_TIME", 0L);
    }

    public static void setLastGuideTime(long time) {
        PrefsHelper.setLong("PSDK_GUIDE_LAST_TIME", time, SP_NAME);
    }

    public static boolean isGuideClosed() {
        return bool("PSDK_GUIDE_CLOSED", false);
    }

    /** Closing counts the close and notes its time; opening again starts the count anew. */
    public static void setGuideClosed(boolean closed) {
        putBool("PSDK_GUIDE_CLOSED", closed);
        if (closed) {
            PrefsHelper.setInt("PSDK_GUIDE_CLOSE_COUNT", getCloseCount() + 1, SP_NAME);
            PrefsHelper.setLong("PSDK_GUIDE_CLOSE_TIME", System.currentTimeMillis(), SP_NAME);
        } else {
            PrefsHelper.setInt("PSDK_GUIDE_CLOSE_COUNT", 0, SP_NAME);
        }
    }

    public static int getCloseCount() {
        return integer("PSDK_GUIDE_CLOSE_COUNT", 0);
    }

    /** True once ten days have passed since the guide was last closed. */
    public static boolean isCloseTimeout() {
        long closedAt = number("PSDK_GUIDE_CLOSE_TIME", 0L);
        return System.currentTimeMillis() - closedAt >= CLOSE_TIMEOUT_DAYS * DAY_MILLIS;
    }

    // ---- modify limits: 0 nickname, 1 icon, 2 self intro ----

    public static void setNextModifyTime(int kind, long time) {
        PrefsHelper.setLong("PSDK_NEXT_MODIFY_TIME_" + kind, time, SP_NAME);
    }

    public static long getNextModifyTime(int kind) {
        return number("PSDK_NEXT_MODIFY_TIME_" + kind, 0L);
    }

    public static void setUpdateLimitTime(int kind, long time) {
        setNextModifyTime(kind, time);
    }

    /** The date from which the given item may be changed again, as yyyy-MM-dd. */
    public static String getUpdateLimit(int kind) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(getNextModifyTime(kind)));
    }

    public static String getLimit(int kind) {
        return getUpdateLimit(kind);
    }

    // ---- the current user's profile: which items are filled in ----

    public static void saveNickState(boolean filled, String uid) {
        PrefsHelper.setBoolean("PSDK_NICK_FILLED", filled, getUserPrefsName(uid));
    }

    public static void saveIconState(boolean filled, String uid) {
        PrefsHelper.setBoolean("PSDK_ICON_FILLED", filled, getUserPrefsName(uid));
    }

    public static void saveGenderState(boolean filled, String uid) {
        PrefsHelper.setBoolean("PSDK_GENDER_FILLED", filled, getUserPrefsName(uid));
    }

    public static void saveBirthdayState(boolean filled, String uid) {
        PrefsHelper.setBoolean("PSDK_BIRTHDAY_FILLED", filled, getUserPrefsName(uid));
    }

    public static void saveSelfIntroState(boolean filled, String uid) {
        PrefsHelper.setBoolean("PSDK_INTRO_FILLED", filled, getUserPrefsName(uid));
    }

    public static void saveCityState(boolean filled, String uid) {
        PrefsHelper.setBoolean("PSDK_CITY_FILLED", filled, getUserPrefsName(uid));
    }

    public static void saveProvinceState(boolean filled, String uid) {
        PrefsHelper.setBoolean("PSDK_PROVINCE_FILLED", filled, getUserPrefsName(uid));
    }

    public static boolean hasNickname() {
        return userBool("PSDK_NICK_FILLED", false);
    }

    public static boolean hasSetNickname() {
        return hasNickname();
    }

    public static boolean isNicknameEmpty() {
        return !hasNickname();
    }

    public static boolean hasAvatar() {
        return userBool("PSDK_ICON_FILLED", false);
    }

    public static boolean hasSetIcon() {
        return hasAvatar();
    }

    public static boolean isIconEmpty() {
        return !hasAvatar();
    }

    public static void setIconEmpty(boolean empty) {
        putUserBool("PSDK_ICON_FILLED", !empty);
    }

    public static boolean hasGender() {
        return userBool("PSDK_GENDER_FILLED", false);
    }

    public static boolean isGenderEmpty() {
        return !hasGender();
    }

    public static void setGenderEmpty(boolean empty) {
        putUserBool("PSDK_GENDER_FILLED", !empty);
    }

    public static boolean hasBirthday() {
        return userBool("PSDK_BIRTHDAY_FILLED", false);
    }

    public static boolean hasAge() {
        return hasBirthday();
    }

    public static boolean isBirthdayEmpty() {
        return !hasBirthday();
    }

    public static void setBirthdayEmpty(boolean empty) {
        putUserBool("PSDK_BIRTHDAY_FILLED", !empty);
    }

    public static boolean hasSignature() {
        return userBool("PSDK_INTRO_FILLED", false);
    }

    public static boolean isSignEmpty() {
        return !hasSignature();
    }

    public static void setSignEmpty(boolean empty) {
        putUserBool("PSDK_INTRO_FILLED", !empty);
    }

    public static boolean isCityEmpty() {
        return !userBool("PSDK_CITY_FILLED", false);
    }

    public static void setCityEmpty(boolean empty) {
        putUserBool("PSDK_CITY_FILLED", !empty);
    }

    public static boolean isProvinceEmpty() {
        return !userBool("PSDK_PROVINCE_FILLED", false);
    }

    public static void setProvinceEmpty(boolean empty) {
        putUserBool("PSDK_PROVINCE_FILLED", !empty);
    }

    public static boolean hasRegion() {
        return !isProvinceEmpty() && !isCityEmpty();
    }

    // ---- the current user's edits: pending, in audit, locked ----

    public static void setIconAuditing(boolean value) {
        putUserBool("PSDK_ICON_AUDITING", value);
    }

    public static boolean isIconAuditing() {
        return userBool("PSDK_ICON_AUDITING", false);
    }

    public static void setNicknameAuditing(boolean value) {
        putUserBool("PSDK_NICK_AUDITING", value);
    }

    public static void setIconPending(boolean value) {
        putUserBool("PSDK_ICON_PENDING", value);
    }

    public static void setIconUpdatePending(boolean value) {
        setIconPending(value);
    }

    public static void setNeedUploadIcon(boolean value) {
        setIconPending(value);
    }

    public static void setNicknamePending(boolean value) {
        putUserBool("PSDK_NICK_PENDING", value);
    }

    public static void setNicknameUpdatePending(boolean value) {
        setNicknamePending(value);
    }

    /** A changed item is one that the user may change (again); a locked one is not. */
    public static void setNickNameChanged(boolean changeable) {
        putUserBool("PSDK_NICK_CHANGEABLE", changeable);
    }

    public static void setNameChanged(boolean changeable) {
        setNickNameChanged(changeable);
    }

    public static boolean isNickNameLocked() {
        return !userBool("PSDK_NICK_CHANGEABLE", true);
    }

    public static boolean isNameLocked() {
        return isNickNameLocked();
    }

    public static void setIconChanged(boolean changeable) {
        putUserBool("PSDK_ICON_CHANGEABLE", changeable);
    }

    public static boolean isIconLocked() {
        return !userBool("PSDK_ICON_CHANGEABLE", true);
    }

    public static void setIntroChanged(boolean changeable) {
        putUserBool("PSDK_INTRO_CHANGEABLE", changeable);
    }

    public static boolean isIntroLocked() {
        return !userBool("PSDK_INTRO_CHANGEABLE", true);
    }

    // ---- statistics flags: whether an item was filled in before its page was left ----

    public static void setNicknameFlag(boolean value) {
        putUserBool("PSDK_STAT_NICK", value);
    }

    public static void setGenderFlag(boolean value) {
        putUserBool("PSDK_STAT_GENDER", value);
    }

    public static void setIntroFlag(boolean value) {
        putUserBool("PSDK_STAT_INTRO", value);
    }

    public static void setRegisterFlag(boolean value) {
        putUserBool("PSDK_STAT_REGISTER", value);
    }

    public static boolean isStatisticsFlagSet() {
        return userBool("PSDK_STAT_REGISTER", false);
    }
}
