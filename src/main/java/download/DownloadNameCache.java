package download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The app names that web pages gave for their download urls (the UI plug-in's updateDownloadStyle). */
public final class DownloadNameCache {

    public static final Map<String, String> appNames = new ConcurrentHashMap<>();

    private DownloadNameCache() {
    }
}
