/*
 * Base for low-priority analytics tasks; each hands a new random UUID string to BaseAnalyticsTask,
 * and createApi obtains the imported sensor API service from the shared ApiHolder.
 */
package analytics2;

import com.iqiyi.ishow.mobileapi.sensor.IQiyiSensorApi;

import java.util.UUID;

import app.net2.ApiHolder;
import analytics2.AnalyticsManager;

public abstract class SensorTask extends BaseAnalyticsTask<IQiyiSensorApi> {

    public SensorTask() {
        super(UUID.randomUUID().toString());
        setPriority(AnalyticsManager.Priority.LOW);
    }

    @Override
    public IQiyiSensorApi createApi() {
        return ApiHolder.getInstance().getService(IQiyiSensorApi.class);
    }
}
