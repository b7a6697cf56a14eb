package com.iqiyi.passportsdk.internal.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.iqiyi.passportsdk.model.UserInfo;

import app.core.UserManager;
import app2.PassportSession;

/**
 * Hands the signed-in user, which only the main process keeps, to the app's other processes.
 * There PassportSession.getCurrentUser() asks queryUserInfo(); this provider, declared in the main
 * process under the authority "<package>.psdk.provider", answers with the main process's UserInfo.
 * A failed call gives an empty UserInfo (no one signed in).
 */
public class PsdkContentProvider extends ContentProvider {
    public static final String METHOD_GET_USER_INFO = "getUserInfo";
    public static final String KEY_USER_INFO = "userInfo";

    public static Uri buildUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".psdk.provider");
    }

    public static UserInfo queryUserInfo() {
        Context context = PassportSession.getAppContext();
        try {
            Bundle result = context.getContentResolver().call(buildUri(context), METHOD_GET_USER_INFO, null, null);
            if (result != null) {
                result.setClassLoader(UserInfo.class.getClassLoader());
                Object userInfo = result.getSerializable(KEY_USER_INFO);
                if (userInfo instanceof UserInfo) {
                    return (UserInfo) userInfo;
                }
            }
        } catch (RuntimeException e) {
            // The main process is gone or refuses the call: no user is known here.
        }
        UserInfo empty = new UserInfo();
        empty.setLoginResponse(new UserInfo.LoginResponse());
        return empty;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_GET_USER_INFO.equals(method)) {
            return null;
        }
        Bundle result = new Bundle();
        result.putSerializable(KEY_USER_INFO, UserManager.getInstance().getUserInfo());
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
