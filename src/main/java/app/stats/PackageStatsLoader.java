package app.stats;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import java.lang.reflect.Method;

/**
 * An installed package's sizes through PackageManager's hidden getPackageSizeInfo (below API 26
 * only); the callback hears whether they could be had.
 */
public final class PackageStatsLoader {

    public interface StatsCallback {
        void onResult(PackageStats stats, boolean succeeded);
    }

    private PackageStatsLoader() {
    }

    public static void load(Context context, String packageName, final StatsCallback callback) {
        try {
            PackageManager pm = context.getPackageManager();
            Method method = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            method.invoke(pm, packageName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                    callback.onResult(stats, succeeded);
                }
            });
        } catch (ReflectiveOperationException | RuntimeException e) {
            callback.onResult(null, false);
        }
    }
}
