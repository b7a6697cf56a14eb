package fingerprint.core.app.context;

import android.content.Context;

/**
 * The context that the device fingerprint's usage records are stored with.
 */
public class AppContextHolder {
    public static Context context;
}
