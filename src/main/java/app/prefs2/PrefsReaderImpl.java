package app.prefs2;

import com.iqiyi.cable.ServiceLocator;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class PrefsReaderImpl implements PrefsReader {

    /** Resolves the instance through com.iqiyi.cable. */
    public static PrefsReader getInstance() {
        // Resolution is keyed by the interface, this class and the package name taken from
        // ServiceLocator.a().
        return ServiceLocator.h(PrefsReader.class, PrefsReaderImpl.class, ServiceLocator.a().getPackageName());
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // Every read passes ServiceLocator.a() as the context; nothing is cached here.
        return SharedPreferencesFactory.get(ServiceLocator.a(), key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return SharedPreferencesFactory.get(ServiceLocator.a(), key, defaultValue);
    }
}
