package statistics;

/**
 * Hears the web ad bar's clicks for the host's statistics (webcontainer.ad.BottomLayoutBinder
 * reports the try-play click with the ad's source); the host hands one to
 * webconfig.ConfigManager.setStatistics.
 */
public interface ICardStatistics {
    void onTryPlayClick(String source);
}
