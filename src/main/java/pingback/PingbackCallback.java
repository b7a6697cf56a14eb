package pingback;

import java.util.List;

import org.velreren.android.pingback.Pingback;

/**
 * Receives the outcome of one request for the pingbacks it carried.
 */
public interface PingbackCallback {

    /**
     * Called when the pingbacks were sent successfully.
     */
    void onSuccess(List<Pingback> result);

    /**
     * Called when sending the pingbacks failed, with the error if there is one.
     */
    void onFailure(List<Pingback> result, Exception e);
}
