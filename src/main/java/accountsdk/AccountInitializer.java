package accountsdk;

import android.content.Context;

/**
 * The host's own setup step, run by AccountSdkManager.init with the application context.
 */
public interface AccountInitializer {

    void init(Context application);
}
