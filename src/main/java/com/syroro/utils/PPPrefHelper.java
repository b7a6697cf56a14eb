package com.syroro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Every accessor without a file name reads or writes the "hydra_preference" file in private mode.
 * Keys written here are not visible through the default preferences.
 */
public class PPPrefHelper {
    /**
     * Gets a boolean value from the {@code hydra_preference} {@link android.content.SharedPreferences} for the
     * specified {@link Context}.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue)
    {
        return getSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * Gets a float value from the {@code hydra_preference} {@link android.content.SharedPreferences} for the
     * specified {@link Context}.
     */
    public static float getFloat(Context context, String key, float defaultValue)
    {
        return getSharedPreferences(context).getFloat(key, defaultValue);
    }

    /**
     * Gets a int value from the {@code hydra_preference} {@link android.content.SharedPreferences} for the
     * specified {@link Context}.
     */
    public static int getInt(Context context, String key, int defaultValue)
    {
        // SharedPreferences throws ClassCastException if the key was stored with a different type,
        // for example putLong followed by getInt.
        return getSharedPreferences(context).getInt(key, defaultValue);
    }

    /**
     * Gets a long value from the {@code hydra_preference} {@link android.content.SharedPreferences} for the
     * specified {@link Context}.
     */
    public static long getLong(Context context, String key, long defaultValue)
    {
        return getSharedPreferences(context).getLong(key, defaultValue);
    }

    /**
     * Returns the {@code hydra_preference} {@link SharedPreferences}.
     *
     * @param context Context
     * @return The {@code hydra_preference} SharedPreferences for this Context.
     */
    public static SharedPreferences getSharedPreferences(Context context)
    {
        return getSharedPreferences(context, "hydra_preference");
    }
    /**
     * A null or empty prefName falls back to the app's default shared preferences, which is a
     * different file from "hydra_preference".
     */
    public static SharedPreferences getSharedPreferences(Context context, String prefName) {
        if (TextUtils.isEmpty(prefName))
            return PreferenceManager.getDefaultSharedPreferences(context);
        else
            return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }
    /**
     * Gets a String value from the {@code hydra_preference} {@link android.content.SharedPreferences} for the
     * specified {@link Context}.
     */
    public static String getString(Context context, String key, String defaultValue)
    {
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    /**
     * Puts a boolean into the {@code hydra_preference} SharedPreferences for the specified
     * {@link Context}.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        // commit() writes synchronously before returning. Its boolean result is discarded, so a
        // failed write goes unnoticed by callers.
        getSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Puts a float into the {@code hydra_preference} SharedPreferences for the specified
     * {@link Context}.
     */
    public static void putFloat(Context context, String key, float value) {
        getSharedPreferences(context).edit().putFloat(key, value).commit();
    }

    /**
     * Puts a int into the {@code hydra_preference} SharedPreferences for the specified
     * {@link Context}.
     */
    public static void putInt(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * Puts a long into the {@code hydra_preference} SharedPreferences for the specified
     * {@link Context}.
     */
    public static void putLong(Context context, String key,long value) {
        getSharedPreferences(context).edit().putLong(key, value).commit();
    }

    /**
     * Puts a String into the {@code hydra_preference} SharedPreferences for the specified
     * {@link Context}.
     */
    public static void putString(Context context, String key,String value) {
        getSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * Removes the value for the given key from the {@code hydra_preference} SharedPreferences for the specified {@link Context}.
     */
    public static void remove(Context context,String key) {
        getSharedPreferences(context).edit().remove(key).commit();
    }
}
