package app.device4;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The app that hosts this module: its package name and version name, read from the package
 * manager once.
 */
public class HostAppInfo {
    private static final HostAppInfo INSTANCE = new HostAppInfo();

    private String packageName = "";
    private String version = "";
    private boolean loaded;

    public static HostAppInfo getInstance() {
        return INSTANCE;
    }

    private synchronized void load() {
        if (loaded) {
            return;
        }
        Context context = app.info2.AppContextHolder.INSTANCE.getAppContext();
        if (context == null) {
            return;
        }
        loaded = true;
        packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            version = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            version = "";
        }
    }

    public String getPackageName() {
        load();
        return packageName;
    }

    public String getVersion() {
        load();
        return version;
    }
}
