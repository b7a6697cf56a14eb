package webconfig;

import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import config.SchemeChecker;
import statistics.ICardStatistics;
import webdelegate.DelayedSender;
import webdelegate.ThemeConfig;
import webstats.ResourceEntry;

/**
 * The web container's settings for the whole app: the host's ThemeConfig (registered at start by
 * app.config2.WebViewPreloader), the handlers the host may set, and what is recorded of each page.
 */
public class ConfigManager {
    public static final ConfigManager instance = new ConfigManager();

    public ThemeConfig themeConfig;
    /** Hears the web activity's results beside the ThemeConfig; none by default. */
    public ResultHandler resultHandler;
    public AdHandler adHandler;
    public PreloadHandler preloadHandler;
    public DelayedSender uiDelegate;
    /** The host's check of the schemes that pages may open; none by default (all pass to the client's own checks). */
    public SchemeChecker schemeChecker;
    /** The host's statistics for the ad bar's clicks; none by default. */
    public ICardStatistics statistics;
    /** Set when an ad page's button says to hide the web page's bottom bar; then no page shows it. */
    public boolean bottomBarHidden;
    public final Map<String, ResourceEntry> entries = new HashMap<>();

    public static ConfigManager getInstance() {
        return instance;
    }

    public void register(ThemeConfig themeConfig) {
        this.themeConfig = themeConfig;
    }

    public AdHandler getAdHandler() {
        return adHandler;
    }

    public PreloadHandler getPreloadHandler() {
        return preloadHandler;
    }

    public ICardStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(ICardStatistics statistics) {
        this.statistics = statistics;
    }

    public void setBottomBarHidden(boolean hidden) {
        this.bottomBarHidden = hidden;
    }

    public void setBottomButtonHidden(boolean hidden) {
        setBottomBarHidden(hidden);
    }

    public boolean isBottomDisabled() {
        return bottomBarHidden;
    }

    public DelayedSender getUiDelegate() {
        return uiDelegate;
    }

    public SchemeChecker getSchemeChecker() {
        return schemeChecker;
    }

    /**
     * The record of the page at url (its query left out), made on first use; null for no url.
     */
    public synchronized ResourceEntry getEntry(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String key = uri.getQuery() == null ? url : url.substring(0, url.indexOf('?'));
        ResourceEntry entry = entries.get(key);
        if (entry == null) {
            entry = new ResourceEntry();
            entry.url = key;
            entries.put(key, entry);
        }
        return entry;
    }

    public interface ResultHandler {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** The host's ad side, for the ad plug-in of web pages. */
    public interface AdHandler {
        String getTrafficData(String options);

        void setTrafficData(String options);

        void performAdClick();

        void removeSplashCountDown();
    }

    /** Told when a preloaded page has finished its preload. */
    public interface PreloadHandler {
        void finishPreLoad();
    }
}
