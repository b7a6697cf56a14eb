package app.lorrara;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.storage.StorageVolume;

/**
 * The storages that the disk survey (DiskDataCollector) reports: the internal shared storage and
 * each mounted external volume the app can see, found once by init and listed by
 * getStorageVolumes.
 */
public class AppConfigManager {

    private static final List<StorageVolume> volumes = new ArrayList<>();

    public static synchronized void init(Context context) {
        volumes.clear();
        Set<String> roots = new LinkedHashSet<>();
        File shared = Environment.getExternalStorageDirectory();
        if (shared != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            roots.add(shared.getAbsolutePath());
        }
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                // An app's files dir lies at <volume>/Android/data/<package>/files.
                String path = dir.getAbsolutePath();
                int at = path.indexOf("/Android/data/");
                roots.add(at > 0 ? path.substring(0, at) : path);
            }
        }
        for (String root : roots) {
            volumes.add(new StorageVolume(root));
        }
    }

    public static synchronized List<StorageVolume> getStorageVolumes(Context context) {
        if (volumes.isEmpty()) {
            init(context);
        }
        return new ArrayList<>(volumes);
    }
}
