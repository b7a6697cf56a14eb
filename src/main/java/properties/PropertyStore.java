/*
 * Wraps java.util.Properties with typed reads, stream loading and direct setting. getString
 * returns "" for an absent key, and the boolean and int getters treat an empty value like an
 * absent one, so both cases yield the caller's default.
 */
package properties;

import android.text.TextUtils;

import app.errors.ErrorLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * 项目属性封装
 *
 */
public class PropertyStore {
    //project properties
    public Properties properties = new Properties();

    public boolean getBoolean(String name, boolean defaultValue){
        boolean result = defaultValue;
        String strValue = getString(name);
        // A missing or empty value keeps the default, but any other text is parsed, so "1" gives
        // false, not the default.
        if(!TextUtils.isEmpty(strValue)){
            result = Boolean.parseBoolean(strValue);
        }
        return result;
    }

    public int getInt(String name, int defaultValue){
        int result = defaultValue;
        String strValue = getString(name);
        if(!TextUtils.isEmpty(strValue)){
            try {
                // For example, "12" gives 12, while "abc" is logged and the default is returned.
                result = Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
                ErrorLogger.logThrowable(e);

            }

        }
        return result;
    }

    public boolean load(InputStream inputStream){
        boolean result = false;
        try {
            // Decodes using the platform default charset. Keys already present are replaced by
            // those in the stream. Returns false only when an IOException occurs.
            Reader reader = new InputStreamReader(inputStream);
            properties.load(reader);
            result = true;
        } catch (IOException e) {
            ErrorLogger.logThrowable(e);
        }
        return result;
    }

    /**
     * get property (String)
     *
     * @param name property name
     * @return property
     */
    public String getString(String name) {
        return properties.getProperty(name, "");
    }

    // get & set property

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public String getPropertyOrDefault(String key, String defaultValue){
        return getProperty(key, defaultValue);
    }

    public void setValue(String key, String value){
        properties.setProperty(key, value);
    }
}
