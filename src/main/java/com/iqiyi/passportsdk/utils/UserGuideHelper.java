package com.iqiyi.passportsdk.utils;

import android.text.TextUtils;

import account2.PrefsHelper;
import app.util7.AccountSettings;
import app2.PassportSession;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * Whether the signed-in user is still to be guided to a nickname or a profile, and the profile
 * that a guide page submitted (its phone, email and nickname; the SMS code and the password are
 * one-time secrets and are not kept).
 */
public final class UserGuideHelper {
    static final String KEY_GUIDE_NICKNAME = "PSDK_GUIDE_NICKNAME";
    static final String KEY_GUIDE_PHONE = "PSDK_GUIDE_PHONE";
    static final String KEY_GUIDE_EMAIL = "PSDK_GUIDE_EMAIL";

    private UserGuideHelper() {
    }

    public static void saveGuideInfo(String phone, String email, String nickname, String smsCode, String pwd) {
        if (!TextUtils.isEmpty(phone)) {
            PrefsHelper.setString(KEY_GUIDE_PHONE, phone, AccountSettings.SP_NAME);
        }
        if (!TextUtils.isEmpty(email)) {
            PrefsHelper.setString(KEY_GUIDE_EMAIL, email, AccountSettings.SP_NAME);
        }
        if (!TextUtils.isEmpty(nickname)) {
            PrefsHelper.setString(KEY_GUIDE_NICKNAME, nickname, AccountSettings.SP_NAME);
        }
    }

    /** Once the account itself holds a nickname, the one the guide kept is dropped. */
    public static void refreshGuideInfo() {
        if (!TextUtils.isEmpty(accountNickname())) {
            PrefsHelper.remove(KEY_GUIDE_NICKNAME, AccountSettings.SP_NAME);
        }
    }

    /** A signed-in user with no nickname, neither on the account nor from the guide. */
    public static boolean shouldGuideNickname() {
        return PassportSession.isLoggedIn() && TextUtils.isEmpty(accountNickname())
                && TextUtils.isEmpty(PrefsHelper.getString(KEY_GUIDE_NICKNAME, "", AccountSettings.SP_NAME));
    }

    /** A signed-in user who lacks a nickname or an avatar. */
    public static boolean shouldGuideUserInfo() {
        if (shouldGuideNickname()) {
            return true;
        }
        UserInfo.LoginResponse response = loginResponse();
        return PassportSession.isLoggedIn() && (response == null || TextUtils.isEmpty(response.icon));
    }

    static String accountNickname() {
        UserInfo.LoginResponse response = loginResponse();
        return response == null ? null : response.uname;
    }

    static UserInfo.LoginResponse loginResponse() {
        UserInfo user = PassportSession.getCurrentUser();
        return user == null ? null : user.getLoginResponse();
    }
}
