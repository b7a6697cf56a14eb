/*
 * Keeps named key-value stores as Properties files at files/.config/<name>.properties, with one
 * cached Properties object per name. Every read reloads the file into the cached object. Every
 * write reloads, sets the key as text and writes the whole set back. Typed getters parse the
 * stored text and return the default value on any error, and writes swallow their errors.
 */
package prefs2;

import android.content.Context;

import app.error.ErrorReporter;
import app.common.FileStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.utils.ExceptionUtils;

public class FilePrefStore implements PrefStore {
    /**
     * Maps each store name to the single Properties object used for it. Loads merge into that
     * object, so keys that are gone from the file stay in memory.
     */
    public Map<String, Properties> propertiesCache = new ConcurrentHashMap<>();

    @Override
    public long getLong2(Context context, String name, String key, long defaultValue) {
        try {
            String str = String.valueOf(defaultValue);
            // A missing key yields the default's text, which parses back to the default. Text that
            // is not a long, e.g. "abc", throws and also ends in the default.
            return Long.parseLong(loadProperties(context, name).getProperty(key, str));
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
        }
        return defaultValue;
    }

    @Override
    public int getInt2(Context context, String name, String key, int defaultValue) {
        try {
            String str = String.valueOf(defaultValue);
            return Integer.parseInt(loadProperties(context, name).getProperty(key, str));
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
        }
        return defaultValue;
    }

    @Override
    public String getString3(Context context, String name, String key, String defaultValue) {
        try {
            return loadProperties(context, name).getProperty(key, defaultValue);
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
        }
        return defaultValue;
    }

    /**
     * putIfAbsent makes concurrent first calls for one name agree on a single instance: the losing
     * caller drops its new object and uses the stored one.
     */
    public final Properties getOrCreateProperties(String name) {
        Properties properties = propertiesCache.get(name);
        if (properties == null) {
            properties = new Properties();
            Properties existing = propertiesCache.putIfAbsent(name, properties);
            if (existing != null) {
                properties = existing;
            }
        }
        return properties;
    }

    public final void putValue(Context context, String name, String key, Object value) {
        try {
            Properties properties = loadProperties(context, name);
            // Values are stored as text, e.g. Long 42 becomes "42", and a null value becomes
            // "null".
            properties.put(key, String.valueOf(value));
            saveProperties(context, name, properties);
            return;
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    // 从 files/.config/<name>.properties 读取到缓存的 Properties 中
    public final Properties loadProperties(Context context, String name) {
        Properties localProperties = getOrCreateProperties(name);
        // Properties.load adds to the existing entries without clearing them. On a read error or a
        // malformed escape, the error is reported and whatever was loaded so far is returned.
        File file = new File(context.getFilesDir(), ".config/" + name + ".properties");
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                localProperties.load(fis);
                return localProperties;
            } catch (IOException e) {
                ErrorReporter.report(e, "BIZ-READ-PROPERTIES-ERROR", null);
            } catch (IllegalArgumentException e) {
                ErrorReporter.report(e, "BIZ-READ-PROPERTIES-ERROR", null);
            } finally {
                FileStore.close(fis);
            }
        }
        return localProperties;
    }

    public final void saveProperties(Context context, String name, Properties properties) {
        File file = new File(context.getFilesDir(), ".config/" + name + ".properties");
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                // Creates the .config directory and the file on the first save.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            // Replaces the file with every entry of the given Properties. Errors are printed and
            // dropped, and the new value is still kept in memory.
            properties.store(fos, "");
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            FileStore.close(fos);
        }
    }

    @Override
    public void putLong2(Context context, String name, String key, long value) {
        putValue(context, name, key, Long.valueOf(value));
    }

    @Override
    public void putString3(Context context, String name, String key, String value) {
        putValue(context, name, key, value);
    }

    @Override
    public void putInt2(Context context, String name, String key, int value) {
        putValue(context, name, key, Integer.valueOf(value));
    }
}
