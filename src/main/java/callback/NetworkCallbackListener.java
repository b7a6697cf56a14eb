package callback;

import android.net.Network;

/** Told how a request for a network (the cellular link of a multi-link download) turns out. */
public interface NetworkCallbackListener {

    void onAvailable(Network network);

    void onLost(Network network);

    /** The request could not be made (no context, no connectivity service...). */
    void onError(String msg);
}
