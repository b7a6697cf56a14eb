package com.iqiyi.cable;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Hands a process's CableBridge binder to callers in other processes: CableInvocationHandler queries
 * getUri(process) and takes the binder out of the BridgeCursor. The manifest declares one for each
 * process that serves calls, under the authority "<process name, ':' as '.'>.cable".
 */
public class CableProvider extends ContentProvider {

    public static Uri getUri(String processName) {
        return Uri.parse("content://" + processName.replace(':', '.') + ".cable");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return BridgeCursor.createBridgeCursor(CableBridge.getInstance());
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
