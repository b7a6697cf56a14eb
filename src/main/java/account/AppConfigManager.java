package account;

import app.account2.ServiceConfig;
import com.iqiyi.ishow.config.CloudConf;

/**
 * The app's config as the live room's guides read it (app/dialog/LiveRoomGuideManager): the guide
 * limits of the cloud config and the signed-in user. The limits apply when the cloud config gives
 * them.
 */
public class AppConfigManager {

    private static final AppConfigManager INSTANCE = new AppConfigManager();

    public static AppConfigManager getInstance() {
        return INSTANCE;
    }

    public AppConfigManager getConfig() {
        return this;
    }

    public boolean isGuideLimitEnabled() {
        CloudConf conf = getGuideSettings();
        return conf != null && conf.guide != null;
    }

    /** The cloud config, whose guide holds max_times and complete_line_num. */
    public CloudConf getGuideSettings() {
        return ServiceConfig.getInstance().getUserStateHolder().getCloudConf();
    }

    public String getUserId() {
        return ServiceConfig.getInstance().getUserStateHolder().getUserId();
    }
}
