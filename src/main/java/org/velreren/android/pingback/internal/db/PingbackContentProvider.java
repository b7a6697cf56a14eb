/*
 * Routes content-provider operations on two fixed tables to a shared PingbackSqliteHelper, and
 * offers a static count helper that reaches the provider through ContentResolver.call. The static
 * init must run before queryCount or any URI matching, because it builds the authority from the
 * package name and registers each table path with both the matcher and the code-to-name map. Each
 * CRUD override resolves the table from the URI and passes its arguments straight through to
 * storage, and unknown URIs yield 0 or null. Counting travels as a Bundle: the caller packs
 * selection and args, call dispatches "query_nums" to queryNums, and the count comes back under
 * that same key.
 */
package org.velreren.android.pingback.internal.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.pingback9.PingbackSqliteHelper;

import android.util.SparseArray;

/**
 * ContentProvider for {@link PingbackSqliteHelper}.
 *
 * <p/>
 * Serves the "pingback_storage" and "pingback_qos_data" tables.
 *
 * @hide
 */
public class PingbackContentProvider extends ContentProvider {

    /**
     * The matcher and tableNames are filled together by addTableUri, so each match code maps to
     * exactly one table name.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    public static final SparseArray<String> tableNames = new SparseArray<>(2);

    public static boolean initialized;
    public static String authority;
    public static Uri authorityUri;
    public PingbackSqliteHelper storage;

    /**
     * Uses the authority current at registration time, so setAuthority must run first or the path
     * is registered under whatever authority was set before.
     */
    public static void addTableUri(String tableName, int code) {
        uriMatcher.addURI(authority, tableName, code);
        tableNames.put(code, tableName);
    }

    /**
     * The static flag means repeated calls keep the first authority and do not register the tables
     * twice.
     */
    public static void init(final Context context) {
        if (initialized) {
            return;
        }

        setAuthority(context.getPackageName() + ".pingback.provider");
        addTableUri("pingback_storage", 1);
        addTableUri("pingback_qos_data", 2);

        initialized = true;
    }

    /**
     * Returns -1 when the context is null, the table name is empty, init has not set authorityUri,
     * there is no resolver, or the provider sends back no bundle; otherwise it returns the count
     * computed by queryNums in the provider. An empty where sends no extras at all, so any args
     * passed with it are dropped.
     */
    public static long queryCount(Context context, String tableName, String where, String[] args) {
        if (context == null || TextUtils.isEmpty(tableName) || authorityUri == null) {
            return -1;
        }

        Bundle queryArgs = null;
        if (!TextUtils.isEmpty(where)) {
            queryArgs = new Bundle();
            queryArgs.putString("selection", where);
            if (args != null && args.length > 0) {
                queryArgs.putStringArray("args", args);
            }
        }

        if (context.getContentResolver() == null) {
            return -1;
        }

        Bundle resultBundle = context.getContentResolver().call(authorityUri, "query_nums", tableName, queryArgs);

        return resultBundle != null ? resultBundle.getLong("query_nums", -1) : -1;
    }

    public static void setAuthority(String authority) {
        PingbackContentProvider.authority = authority;
        authorityUri = Uri.parse("content://" + PingbackContentProvider.authority);
    }

    /**
     * Returns null for an empty table name or a negative count, and queryCount turns that null
     * into -1.
     */
    public final Bundle queryNums(String tableName, Bundle extras) {
        if (TextUtils.isEmpty(tableName)) {
            return null;
        }

        String where = null;
        String[] args = null;
        if (extras != null) {
            where = extras.getString("selection", null);
            args = extras.getStringArray("args");
        }

        // storage is assigned in onCreate, so this relies on the provider having been created
        // successfully.
        long nums = storage.count(tableName, where, args);
        if (nums >= 0) {
            Bundle bundle = new Bundle();
            bundle.putLong("query_nums", nums);

            return bundle;
        }

        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("query_nums".equals(method)) {
            return queryNums(arg, extras);
        }

        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        if (tableName != null) {
            return storage.delete(tableName, selection, selectionArgs);
        }

        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        String tableName = getTableName(uri);
        if (tableName != null) {
            long id = storage.insert(tableName, contentValues);
            // The new row id is appended to the incoming URI, so a .../pingback_storage URI with
            // id 7 becomes .../pingback_storage/7.
            return ContentUris.withAppendedId(uri, id);
        }

        return null;
    }

    /**
     * Returns false without a context, which leaves storage null; otherwise it takes the shared
     * helper instance and opens it once for this provider.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            return false;
        }

        storage = PingbackSqliteHelper.getInstance(getContext());
        storage.open(false);

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String tableName = getTableName(uri);
        if (tableName != null) {
            return storage.query(tableName, projection, selection, selectionArgs, sortOrder, null);
        }

        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String where, String[] whereArgs) {
        String tableName = getTableName(uri);
        if (tableName != null) {
            return storage.update(tableName, contentValues, where, whereArgs);
        }

        return 0;
    }

    /**
     * An unregistered URI matches NO_MATCH (-1), which has no entry in tableNames, so the result
     * is null and each CRUD method falls back to 0 or null.
     */
    public final String getTableName(Uri uri) {
        return tableNames.get(uriMatcher.match(uri));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
