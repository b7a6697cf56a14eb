package app.pingback9;

import java.util.List;

import org.velreren.android.pingback.Pingback;

/**
 * How a save of pingbacks to the database ended (PingbackExecutorUtil.saveToDatabase).
 */
public interface SaveCallback {

    void onSuccess(List<Pingback> list);

    void onFailure(List<Pingback> list, String message);
}
