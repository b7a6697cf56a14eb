package webstats;

import java.util.ArrayList;
import java.util.List;

/**
 * What is known of one web page (by its url without query): the times its page reported for the
 * white screen, first screen, interactive and load complete (ms).
 */
public class ResourceEntry {

    public String url;
    public String whiteScreenTime;
    public long firstScreenTime;
    public String interactableTime;
    public String loadCompleteTime;
    /** The HTTP status of the page's own request when it failed, as text ("404"). */
    public String httpStatus;
    /** 1 once the page was served from the offline cache; how often it was. */
    public int offlineHit;
    public int offlineHitCount;
    /** The errors met while loading, in order, and whether a retry ran and failed. */
    public List<String> errorInfo = new ArrayList<>();
    public String retryFlag;
    public String retryFailedFlag;
    public String retryTime;
    /** The urls the page went on to (comma-terminated) and the scheme of the last app jump. */
    public String jumpUrls = "";
    public String jumpScheme;
    /** The ad info of an ad landing page (webcontainer.ad.AppInfoUi). */
    public String adInfo;
    /** What the user did on an ad page's download button and what failed, comma-separated; the app url it downloads. */
    public String actions = "";
    public String errors = "";
    public String downloadUrl;
}
