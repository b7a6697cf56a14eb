package app.net2;

import android.net.Uri;

/**
 * Sends every request of the app's API to the API host of the current environment.
 */
public class GliderHostRewriter extends TargetUriRewriter {
    @Override
    public String getPattern() {
        return "^https?://";
    }

    @Override
    public Uri getTargetUri() {
        return Uri.parse(AppConfig.getInstance().getDeviceKey());
    }
}
