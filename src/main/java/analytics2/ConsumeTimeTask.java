/*
 * Base for analytics tasks set to low priority, each passing a fresh random UUID string to the
 * BaseAnalyticsTask constructor; createApi looks the MagicMirroCosumeTimeApi service up from the
 * shared ApiHolder.
 */
package analytics2;

import com.iqiyi.ishow.mobileapi.analysis.magicmirro.MagicMirroCosumeTimeApi;

import java.util.UUID;

import app.net2.ApiHolder;
import analytics2.AnalyticsManager;

public abstract class ConsumeTimeTask extends BaseAnalyticsTask<MagicMirroCosumeTimeApi> {

    public ConsumeTimeTask() {
        super(UUID.randomUUID().toString());
        setPriority(AnalyticsManager.Priority.LOW);
    }

    @Override
    public MagicMirroCosumeTimeApi createApi() {
        return ApiHolder.getInstance().getService(MagicMirroCosumeTimeApi.class);
    }
}
