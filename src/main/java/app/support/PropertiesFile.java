/*
 * Wraps a java.util.Properties filled once from a caller-supplied stream and offers key lookups
 * with a default.
 */
package app.support;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class PropertiesFile {
    public final Properties properties = new Properties();

    public PropertiesFile(final FileInputStream fis) throws IOException {
        // load leaves the stream open, so the caller must close fis.
        properties.load(fis);
    }

    public static PropertiesFile open(final FileInputStream fis) throws IOException {
        return new PropertiesFile(fis);
    }

    public String getValue(final String key, final String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }
}
