package app.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The web view's offline resources of this run: the ids of the whole-site packages, and the page
 * urls that were pre-cached, asked for, or failed.
 */
public class CommonCons {
    public static final List<String> overallIdList = new CopyOnWriteArrayList<>();
    public static final List<String> preloadUrlList = new CopyOnWriteArrayList<>();
    public static final List<String> preSuccessUrlList = new CopyOnWriteArrayList<>();
    public static final List<String> preErrorCacheUrlList = new CopyOnWriteArrayList<>();
}
