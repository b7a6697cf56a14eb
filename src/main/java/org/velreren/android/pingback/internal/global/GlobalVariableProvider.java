/*
 * Holds a process-wide map of named string values and exposes it to other components through
 * ContentProvider.call, with "get", "set" and "get_de" as its only methods; every CRUD operation
 * except getType throws. onCreate stores the application context and builds the provider URI,
 * which getUri can also build lazily from any context so callers can address the provider before
 * it has run. Values live in a static concurrent map, so they last as long as the process and are
 * shared across threads.
 */
package org.velreren.android.pingback.internal.global;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import app.pingback4.SessionManager;

/**
 * Global variable exchange provider, accessed through {@link #call(String, String, Bundle)}.
 *
 * @hide
 */
public class GlobalVariableProvider extends ContentProvider {
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    /**
     * volatile so that the double-checked build in initUri publishes a fully constructed Uri to
     * other threads.
     */
    public static volatile Uri globalUri;
    public static ConcurrentMap<String, String> variables = new ConcurrentHashMap<>(4);

    public static Uri getUri(Context context) {
        initUri(context);

        return globalUri;
    }

    /**
     * A null context leaves globalUri as it was, so getUri then returns null if no earlier call
     * built it.
     */
    public static void initUri(Context context) {
        if (context == null) {
            return;
        }

        if (globalUri == null) {
            // The second check inside the lock stops two threads that both saw null from building
            // it twice; the first value built stays.
            synchronized (GlobalVariableProvider.class) {
                if (globalUri == null) {
                    globalUri = Uri.parse("content://" + context.getPackageName() + ".pingback.global_variable");
                }
            }
        }
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            return false;
        }

        appContext = context;
        initUri(appContext);

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle bundle = null;
        // Unknown methods return null, and "set" also returns null; a null method throws
        // NullPointerException from the switch on a String.
        switch (method) {
            case "get":
                bundle = getVariable(arg);
                break;
            case "set":
                setVariable(arg, extras);
                break;
            case "get_de":
                bundle = SessionManager.toBundle();
                break;
            default:
                break;
        }

        return bundle;
    }

    /**
     * Throws for a null or empty name; returns null when the name has no value, otherwise a bundle
     * holding the value under "data".
     */
    public final Bundle getVariable(String varName) {
        if (TextUtils.isEmpty(varName)) {
            throw new IllegalArgumentException("Variable name MUST not be null or empty.");
        }

        String variable = variables.get(varName);

        if (variable == null) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("data", variable);

        return bundle;
    }

    /**
     * A missing bundle, or a missing or empty "data" string, deletes the name, so the map never
     * stores an empty string.
     */
    public final void setVariable(String varName, Bundle bundle) {
        if (TextUtils.isEmpty(varName)) {
            throw new IllegalArgumentException("Variable name MUST not be null or empty.");
        }

        if (bundle == null) {
            variables.remove(varName);
            return;
        }
        String data = bundle.getString("data", "");
        if (TextUtils.isEmpty(data)) {
            variables.remove(varName);
        } else {
            variables.put(varName, data);
        }
    }
}
