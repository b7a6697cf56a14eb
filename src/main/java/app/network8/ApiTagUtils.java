package app.network8;

import java.util.UUID;

/**
 * The tag of this run of the app, which its quality reports and API keys carry ("de"): one new id
 * each time the process starts.
 */
public class ApiTagUtils {
    public static final String apiPrefix = UUID.randomUUID().toString().replace("-", "");
}
