/*
 * Base for low-priority analytics tasks; each passes a new random UUID string to
 * BaseAnalyticsTask, and createApi fetches the LYAnalyticsApi service from the shared ApiHolder.
 */
package analytics2;

import com.iqiyi.ishow.mobileapi.analysis.longyuan.LYAnalyticsApi;

import java.util.UUID;

import app.net2.ApiHolder;
import analytics2.AnalyticsManager;

public abstract class LongyuanAnalyticsTask extends BaseAnalyticsTask<LYAnalyticsApi> {

    public LongyuanAnalyticsTask() {
        super(UUID.randomUUID().toString());
        setPriority(AnalyticsManager.Priority.LOW);
    }

    @Override
    public LYAnalyticsApi createApi() {
        return ApiHolder.getInstance().getService(LYAnalyticsApi.class);
    }
}
