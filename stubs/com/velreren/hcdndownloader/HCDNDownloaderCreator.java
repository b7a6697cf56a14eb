// Stand-in for the native CDN downloader engine ("cube"), which no registry serves: its library is not
// loaded; the creator keeps its parameters and makes plain HTTP tasks (see HCDNDownloaderTask).
package com.velreren.hcdndownloader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class HCDNDownloaderCreator {
    private static final Map<String, String> CUBE_PARAMS = new HashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private final Map<String, String> params = new HashMap<>();

    public static synchronized void SetCubeParam(String key, String value) {
        CUBE_PARAMS.put(key, value);
    }

    /** There is no engine library to load. */
    public static void SystemLoadCube(String path) {
    }

    public static String GetVersion() {
        return "0.0.0-http";
    }

    public boolean InitCubeCreator(int major, int minor, int patch, Object a, Object b, Object c,
                                   String clientPath, String dbPath, String curlPath) {
        return true;
    }

    public void SetParam(String key, String value) {
        params.put(key, value);
    }

    public String GetParam(String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    public HCDNDownloaderTask CreateTaskByUrl(String url, String totalSize, String filePath,
                                              String userUuid, String qypid, String fid) {
        long size;
        try {
            size = Long.parseLong(totalSize);
        } catch (NumberFormatException e) {
            size = 0;
        }
        return new HCDNDownloaderTask(NEXT_ID.getAndIncrement(), url, filePath, size);
    }

    /** Without a CDN engine a normal task is the same plain HTTP task; forceNotHcdn changes nothing. */
    public HCDNDownloaderTask CreateNormalTask(String url, String totalSize, String filePath, String carrier,
                                               String qypid, String packageId, boolean forceNotHcdn) {
        return CreateTaskByUrl(url, totalSize, filePath, carrier, qypid, packageId);
    }

    public void DestroryTask(HCDNDownloaderTask task) {
        if (task != null) {
            task.Stop(0);
        }
    }
}
