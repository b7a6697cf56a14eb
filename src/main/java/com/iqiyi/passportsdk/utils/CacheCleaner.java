package com.iqiyi.passportsdk.utils;

import account2.PrefsHelper;
import app.util7.AccountSettings;

/**
 * On logout, drops what the passport kept for the account that signed out: the profile its guide
 * pages submitted.
 */
public final class CacheCleaner {

    private CacheCleaner() {
    }

    public static void clear() {
        PrefsHelper.remove(UserGuideHelper.KEY_GUIDE_NICKNAME, AccountSettings.SP_NAME);
        PrefsHelper.remove(UserGuideHelper.KEY_GUIDE_PHONE, AccountSettings.SP_NAME);
        PrefsHelper.remove(UserGuideHelper.KEY_GUIDE_EMAIL, AccountSettings.SP_NAME);
    }
}
