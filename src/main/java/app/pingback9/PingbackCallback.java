package app.pingback9;

import java.util.List;

import org.velreren.android.pingback.Pingback;

/**
 * Reports how a send of a batch of pingbacks ended: success, or failure with a message.
 */
public interface PingbackCallback extends SaveCallback {

    /**
     * Callback when sending pingbacks succeeds.
     *
     * @param list list of pingbacks
     */
    void onSuccess(List<Pingback> list);

    /**
     * Callback when sending pingbacks fails.
     *
     * @param list    list of pingbacks
     * @param message error message
     */
    void onFailure(List<Pingback> list, String message);
}
