/*
 * Wraps two preference back ends behind static calls that each look up the application context
 * from PassportSession. The store methods take no file name and go through the BaseCashierFragment
 * instance. The typed get, set and remove methods go through SharedPreferencesFactory with a file
 * name chosen by the caller. The put and save methods add no logic of their own and forward to the
 * matching setter, so either spelling writes to the same place.
 */
package account2;

import app2.PassportSession;

import prefs.BaseCashierFragment;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * SharedPreference 帮助类
 */
public class PrefsHelper {

    /**
     * for reading the store file
     */
    public static String getStringFromStore(String key, String defaultValue) {
        // Pairs with putStringToStore and removeFromStore, which use the same store instance; no
        // file name is involved on this path.
        return BaseCashierFragment.getInstance(PassportSession.getAppContext()).getString(key, defaultValue);
    }

    /**
     * for reading normal values
     */
    public static int getInt(String key, int defaultValue, String spName) {
        // The key and defaultValue are handed to the factory together, and the parameter types
        // pick which overload of get runs, here the int one.
        return SharedPreferencesFactory.get(PassportSession.getAppContext(), key, defaultValue, spName);
    }
    public static long getLong(String key, long defaultValue,String spName) {
       return SharedPreferencesFactory.get(PassportSession.getAppContext(), key, defaultValue, spName);
    }
    public static String getString(String key, String defaultValue,String spName) {
        return SharedPreferencesFactory.get(PassportSession.getAppContext(), key, defaultValue, spName);

    }
    public static boolean getBoolean(String key, boolean defaultValue, String spName) {
        return SharedPreferencesFactory.get(PassportSession.getAppContext(), key, defaultValue, spName);
    }

    public static void removeFromStore(String key) {
        BaseCashierFragment.getInstance(PassportSession.getAppContext()).remove(key);

    }


    /**
     * Removes only from the named file; a key kept in the store instance needs removeFromStore
     * instead.
     */
    public static void remove(String key, String spName) {
        SharedPreferencesFactory.remove(PassportSession.getAppContext(), key, spName);
    }

    public static void putStringToStore(String key, String value) {
        BaseCashierFragment.getInstance(PassportSession.getAppContext()).putString(key, value);
    }

    public static void setInt(String key, int value, String spName) {
        SharedPreferencesFactory.set(PassportSession.getAppContext(), key, value, spName);
    }
    public static void setLong(String key, long value, String spName) {
        SharedPreferencesFactory.set(PassportSession.getAppContext(), key, value, spName);
    }
    public static void setString(String key, String value, String spName) {
        SharedPreferencesFactory.set(PassportSession.getAppContext(), key, value, spName);
    }
    public static void setBoolean(String key, boolean value, String spName) {
        SharedPreferencesFactory.set(PassportSession.getAppContext(), key, value, spName);
    }

    /** The setters above under the names that the login flow uses. */
    public static void putInt(String key, int value, String spName) {
        setInt(key, value, spName);
    }
    public static void putLong(String key, long value, String spName) {
        setLong(key, value, spName);
    }
    public static void putString(String key, String value, String spName) {
        setString(key, value, spName);
    }
    public static void putBoolean(String key, boolean value, String spName) {
        setBoolean(key, value, spName);
    }
    public static void save(String key, String value, String spName) {
        // Behaves the same as setString and putString; the three differ only in name.
        setString(key, value, spName);
    }
}
