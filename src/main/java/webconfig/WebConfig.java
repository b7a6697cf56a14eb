package webconfig;

/**
 * How the live page's web dialog shows a page. The default (getDefaultConfig) is the plain bottom
 * web dialog of com.iqiyi.ishow.web.QXBaseWebDialog.
 */
public class WebConfig {

    private static final WebConfig DEFAULT = new WebConfig();

    public static WebConfig getDefaultConfig() {
        return DEFAULT;
    }
}
