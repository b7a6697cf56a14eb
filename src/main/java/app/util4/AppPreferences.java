package app.util4;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.HashMap;

/**
 * The app's process-wide key-value settings, kept in one private preferences file. {@link #init}
 * is called once at start-up with the application context.
 */
public class AppPreferences {

    private static final String FILE_NAME = "app_preferences";
    private static final String KEY_MOCK_LIST = "key_mock_list";
    private static final String KEY_DEVICE_ENTERED = "key_device_entered";

    public static final AppPreferences instance = new AppPreferences();

    private SharedPreferences sp;

    public static AppPreferences getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (sp == null) {
            sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
    }

    public void putBooleanValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public Boolean getBooleanValue(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public void putIntValue(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public int getIntValue(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public void putLongValue(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public long getLongValue(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public void putStringValue(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getStringValue(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public boolean containsKey(String key) {
        return sp.contains(key);
    }

    public void removeKey(String key) {
        sp.edit().remove(key).apply();
    }

    /** True on the first call on this device only; later calls, in any process run, are false. */
    public boolean isDeviceFirstEnter() {
        if (sp.getBoolean(KEY_DEVICE_ENTERED, false)) {
            return false;
        }
        putBooleanValue(KEY_DEVICE_ENTERED, true);
        return true;
    }

    public void saveMockList(HashMap map) {
        putStringValue(KEY_MOCK_LIST, new Gson().toJson(map));
    }

    public HashMap getMockList() {
        HashMap map = new Gson().fromJson(getStringValue(KEY_MOCK_LIST, "{}"),
                new TypeToken<HashMap<String, String>>() { }.getType());
        return map == null ? new HashMap() : map;
    }
}
