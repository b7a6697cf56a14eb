package webstats;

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
}
