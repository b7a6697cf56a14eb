package app.webview;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import app.common.CommonCons;
import app.crypto.Md5Util;

/**
 * Drops the whole-site offline packages that the current rules no longer list: each package is
 * stored as <md5(id)>.zip and its unzipped folder <md5(id)> under the cache path, and the ids kept
 * are those in CommonCons.overallIdList.
 */
public class WebResCleaner {

    public static void cleanInvalid(String cachePath) {
        File[] files = cachePath == null ? null : new File(cachePath).listFiles();
        if (files == null) {
            return;
        }
        Set<String> kept = new HashSet<>();
        for (String id : CommonCons.overallIdList) {
            kept.add(Md5Util.md5(id));
        }
        for (File file : files) {
            String name = file.getName();
            String key = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
            if (!kept.contains(key)) {
                deleteRecursively(file);
            }
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
