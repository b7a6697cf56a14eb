/*
 * Reads a config value by calling SystemPropertyUtil.clearSystemProperty for the key; when the
 * result is blank, it asks FileLocator for the file under .SystemConfig that is named by the key.
 */
package storage4;

import app.util8.StringUtils2;

import java.io.File;

public final class ConfigFiles {
    public static String readConfigValue(String key) {
        String value = "";
        try {
            value = SystemPropertyUtil.clearSystemProperty(key);
        } catch (Throwable throwable) {
        }

        if (StringUtils2.isBlank(value)) {
            value = FileLocator.locate(".SystemConfig" + File.separator + key);
        }

        return value;
    }
}
