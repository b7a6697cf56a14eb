/*
 * Lazily builds one shared manager that lays out the download, use and unzip folders under the
 * app's "bundle" storage directory and registers a counter-backed provider for queries. On first
 * access it creates the folders, then compares the stored app version with the running one. If the
 * versions differ it wipes the bundle folders. If they match it copies the download folder into
 * the use folder. Queries are then handed to the registered providers.
 */
package app.bundle;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.velreren.basecore.utils.SharedPreferencesFactory;

import app.common.AppInfoUtil;
import counter.CounterProvider;
import fileio.FileHelper;
import tb.FileUtils2;
import provider.BundleItem;
import provider.BundleProvider;
import storage.StorageUtils;

public class BundleManager {
    public static BundleManager sInstance;

    /**
     * Synchronized so concurrent first calls create one instance, and initDirectories finishes
     * inside the lock before any caller receives it.
     */
    public static synchronized BundleManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BundleManager();
            sInstance.initDirectories(context);
        }
        return sInstance;
    }

    public HashMap<String, BundleProvider> providers = new HashMap<>();

    /**
     * Returns the result of the first non-null provider in HashMap iteration order and ignores the
     * rest; with only "CNT" registered that is the counter provider, and an empty list comes back
     * only when no provider is present.
     */
    public List<BundleItem> query(String count, String id) {
        Iterator<String> it = providers.keySet().iterator();
        while (it.hasNext()) {
            String k = it.next();
            BundleProvider p = providers.get(k);
            if (p != null) {
                return p.query(count, id);
            }
        }
        return new ArrayList();
    }

    /**
     * Order matters: the cache and download folders must exist before clearOnVersionChange may
     * copy between them, and savePath is created after it because a version change deletes that
     * whole directory.
     */
    public final void initDirectories(Context context) {
        String rootPath = StorageUtils.getStorageDir(context, "bundle").getAbsolutePath();
        FileUtils2.cachePath = rootPath + "/download/";
        FileUtils2.downloadPath = rootPath + "/use/";
        FileUtils2.savePath = rootPath + "/unzip/";
        FileHelper.mkdirs(FileUtils2.cachePath);
        FileHelper.mkdirs(FileUtils2.downloadPath);
        clearOnVersionChange(context);
        FileHelper.mkdirs(FileUtils2.savePath);
        registerCounterProvider(context);
    }

    /**
     * The stored version defaults to "0" when nothing has been saved yet, so the first run counts
     * as a change and clears everything before recording the current version.
     */
    public final void clearOnVersionChange(Context context) {
        String versionName = AppInfoUtil.getVersionName(context);
        String savedVersion = SharedPreferencesFactory.get(context, "bundle_app_version", "0");

        if (!TextUtils.equals(versionName, savedVersion)) {
            FileUtils2.deleteFiles(new File(FileUtils2.cachePath));
            FileUtils2.deleteFiles(new File(FileUtils2.downloadPath));
            FileHelper.deleteDirectory(new File(FileUtils2.savePath));

            SharedPreferencesFactory.set(context, "bundle_app_version", versionName, true);
        } else {
            // Same version: files in cachePath (the download folder) are copied into downloadPath
            // (the use folder).
            FileUtils2.copyDirectory(FileUtils2.cachePath, FileUtils2.downloadPath);
        }
    }

    public final void registerCounterProvider(Context context) {
        providers.put("CNT", CounterProvider.getInstance(context));
    }
}
