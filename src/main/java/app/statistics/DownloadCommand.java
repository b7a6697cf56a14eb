package app.statistics;

import java.util.LinkedHashMap;
import java.util.Map;

/** One download event report: the event name and the download's fields, as pingback parameters. */
public class DownloadCommand {
    public final Map<String, String> params = new LinkedHashMap<>();

    public DownloadCommand put(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }
}
