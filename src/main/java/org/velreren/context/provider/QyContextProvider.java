package org.velreren.context.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import app.taldenex.TaldeNexLayerManager;

import org.velreren.context.QyContext;
import org.velreren.context.monitor.AppStatusMonitor;

/**
 * Hands the main process's context data to the app's other processes: "appstatus" takes their
 * activity counts, "taldenex_info" gives the back layer's info and "common/qyidv2" the device id.
 * In the main process each helper answers directly.
 */
public class QyContextProvider extends ContentProvider {

    private static final String KEY_RESULT = "result";

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".qycontext";
    }

    public static Uri buildUri(Context context, String path) {
        return Uri.parse("content://" + getAuthority(context) + "/" + path);
    }

    public static Uri getUri(Context context, String path) {
        return buildUri(context, path);
    }

    public static Object query(Context context, String path) {
        return call(context, "query", path);
    }

    public static Object getData(Context context, String key) {
        return call(context, "getData", key);
    }

    private static Object call(Context context, String method, String arg) {
        if (context == null) {
            return null;
        }
        if (QyContext.isMainProcess(context)) {
            return answer(context, arg);
        }
        Bundle bundle = context.getContentResolver().call(buildUri(context, arg), method, arg, null);
        return bundle == null ? null : bundle.get(KEY_RESULT);
    }

    static Object answer(Context context, String path) {
        switch (path) {
            case "common/qyidv2":
                return QyContext.getQiyiIdV2(context);
            case "taldenex_info":
                return TaldeNexLayerManager.getInstance().getInfo();
            default:
                return null;
        }
    }

    @Override
    public boolean onCreate() {
        QyContext.bindContext(getContext());
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Object result = arg == null ? null : answer(getContext(), arg);
        Bundle bundle = new Bundle();
        if (result instanceof Parcelable) {
            bundle.putParcelable(KEY_RESULT, (Parcelable) result);
        } else if (result != null) {
            bundle.putString(KEY_RESULT, result.toString());
        }
        return bundle;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if ("appstatus".equals(uri.getLastPathSegment()) && values != null) {
            AppStatusMonitor.getInstance().updateProcessActivity(getContext(), values);
            return 1;
        }
        return 0;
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
}
