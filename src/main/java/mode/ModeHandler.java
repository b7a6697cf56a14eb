package mode;

import android.content.Context;

/** The host's own answer to whether the network can be used now (a pingback builder's storage handler). */
public interface ModeHandler {
    boolean isNetworkAvailable(Context context);
}
