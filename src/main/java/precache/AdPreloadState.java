package precache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The ad pages whose preload started, finished or failed (by url), and the preStatus values an ad
 * page's url reports for them.
 */
public final class AdPreloadState {
    public static final int statusNone = 0;
    public static final int statusStarted = 1;
    public static final int statusFinished = 2;
    public static final int statusFailed = 3;
    public static final int statusFallback = 4;

    public static final Set<String> startedUrls = Collections.synchronizedSet(new HashSet<String>());
    public static final Set<String> finishedUrls = Collections.synchronizedSet(new HashSet<String>());
    public static final Set<String> failedUrls = Collections.synchronizedSet(new HashSet<String>());

    private AdPreloadState() {
    }
}
