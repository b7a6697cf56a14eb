/*
 * Base for low-priority analytics tasks; every instance hands a newly generated random UUID string
 * to BaseAnalyticsTask, and createApi fetches the MagicMirroAnalyticsApi service from the shared
 * ApiHolder.
 */
package analytics2;

import com.iqiyi.ishow.mobileapi.analysis.magicmirro.MagicMirroAnalyticsApi;

import java.util.UUID;

import app.net2.ApiHolder;
import analytics2.AnalyticsManager;

public abstract class MagicMirrorAnalyticsTask extends BaseAnalyticsTask<MagicMirroAnalyticsApi> {

    public MagicMirrorAnalyticsTask() {
        super(UUID.randomUUID().toString());
        setPriority(AnalyticsManager.Priority.LOW);
    }

    @Override
    public MagicMirroAnalyticsApi createApi() {
        return ApiHolder.getInstance().getService(MagicMirroAnalyticsApi.class);
    }
}
