package webhook;

/** A script evaluated on each loaded page whose URL matches the hook's pattern. */
public class CommonHook {
    public static String hookScript = "";
    /** A regular expression over the page URL; empty matches every page. */
    public static String urlPattern = "";

    public static boolean shouldHook(String url) {
        return !hookScript.isEmpty() && url != null && (urlPattern.isEmpty() || url.matches(urlPattern));
    }

    public static String getHookScript() {
        return hookScript;
    }
}
