/*
 * Wraps the app preferences for the lucky bag. Four keys hold the ring progress, the
 * login-task-done flag, the counted seconds and the logged-out record. Each key has a getter, a
 * writer and a remover. Getters return 0 or false when the key is absent. getErrorMessage turns a
 * server error code into a fixed user message.
 */
package app.session2;

import app.util4.AppPreferences;

public class LuckyBagPrefs {
    /**
     * These strings are the stored keys; renaming one leaves values already saved under the old
     * name unread.
     */
    public static String loginTaskDoneKey = "LoginLuckyBagTaskDone";
    public static String unLoginCountKey = "UnLoginLuckyCountSeconds";
    public static String loginProgressKey = "LoginCurrentProgress";
    public static String unLoginRecordKey = "UnLoginLuckyRecordNormal";

    /**
     * errorCode must be non-null. The four known codes each get their own text, and any other code
     * gets the default message.
     */
    public static String getErrorMessage(String errorCode) {
        String message = "未知错误";
        if (errorCode.equals("E00004")) {
            message = "对不起，奖励今天已经领取啦，明天再来吧！";
        } else if (errorCode.equals("E00005")) {
            message = "当前不在礼包领取时间内";
        } else if (errorCode.equals("E00006")) {
            message = "当前已达到每天领取上限";
        } else if (errorCode.equals("E00007")) {
            message = "当前已达到该直播间每小时领取上限";
        }
        return message;
    }

    public static void removeLoginProgress() {
        AppPreferences.getInstance().removeKey(loginProgressKey);
    }

    public static void removeLoginTaskDone() {
        AppPreferences.getInstance().removeKey(loginTaskDoneKey);
    }

    public static void removeUnLoginCountSeconds() {
        AppPreferences.getInstance().removeKey(unLoginCountKey);
    }

    public static void removeUnLoginRecord() {
        AppPreferences.getInstance().removeKey(unLoginRecordKey);
    }

    public static int getLoginProgress() {
        return AppPreferences.getInstance().getIntValue(loginProgressKey, 0);
    }

    public static boolean isLoginTaskDone() {
        return AppPreferences.getInstance().getBooleanValue(loginTaskDoneKey, false);
    }

    public static int getUnLoginCountSeconds() {
        return AppPreferences.getInstance().getIntValue(unLoginCountKey, 0);
    }

    public static boolean isUnLoginRecord() {
        return AppPreferences.getInstance().getBooleanValue(unLoginRecordKey, false);
    }

    public static void saveLoginProgress(int progress) {
        AppPreferences.getInstance().putIntValue(loginProgressKey, progress);
    }

    public static void markLoginTaskDone() {
        AppPreferences.getInstance().putBooleanValue(loginTaskDoneKey, true);
    }

    public static void saveUnLoginCountSeconds(int seconds) {
        AppPreferences.getInstance().putIntValue(unLoginCountKey, seconds);
    }

    public static void markUnLoginRecord() {
        AppPreferences.getInstance().putBooleanValue(unLoginRecordKey, true);
    }

}
