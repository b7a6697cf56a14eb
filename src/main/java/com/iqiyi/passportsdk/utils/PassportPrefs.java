package com.iqiyi.passportsdk.utils;

import account2.PrefsHelper;
import app.util7.AccountSettings;

/** Times that the passport keeps in its preferences. */
public final class PassportPrefs {
    private static final String KEY_LAST_FREEZE_SHOW_TIME = "PSDK_LAST_FREEZE_SHOW_TIME";

    private PassportPrefs() {
    }

    /** When the self-info page was last shown for an account freeze (millis; 0 if never). */
    public static long getLastFreezeShowTime() {
        return PrefsHelper.getLong(KEY_LAST_FREEZE_SHOW_TIME, 0L, AccountSettings.SP_NAME);
    }

    public static void setLastFreezeShowTime(long time) {
        PrefsHelper.setLong(KEY_LAST_FREEZE_SHOW_TIME, time, AccountSettings.SP_NAME);
    }
}
