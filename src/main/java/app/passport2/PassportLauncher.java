/*
 * Starts the passport in a given process. It always runs init, and when the process name equals
 * the package name it also registers the extra service interfaces, initialises the UI and URL
 * encoder, and sets PassportSession.initState.
 */
package app.passport2;

import android.content.Context;

import com.iqiyi.passportsdk.mdevice.IMdeviceApi;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.extraapi.IPassportExtraApi;

import app.util7.StringUtils2;
import app2.PassportSession;
import passport.api.PassportConfig;
import passport.api.SessionListener;
import passport.ui.PassportUiInitializer;

public final class PassportLauncher extends PassportLauncher2 {
    public static void launchWithProcessCheck(final Context context,
                                              final PassportConfig config,
                                              final SessionListener listener, final String actualPlugProcess) {
        // An empty actualPlugProcess falls back to the current process name from StringUtils2. The
        // flag is true only when that name equals the package name.
        final String plugName = StringUtils2.isEmpty(actualPlugProcess) ? StringUtils2.getProcessName(context) : actualPlugProcess;
        final boolean isAppInPlugProcess = context.getPackageName().equals(plugName);
        // init runs in every process and receives the flag. Service registration, UI and encoder
        // setup, and initState = 3 follow only when the flag is true.
        init(context, config, listener, isAppInPlugProcess);
        if (isAppInPlugProcess) {
            PassportSession.registerService(IMdeviceApi.class);
            PassportSession.registerService(IPassportExtraApi.class);

            PassportUiInitializer.init();
            UrlEncoder.init();
            PassportSession.initState = 3;
        }
    }

    @Deprecated
    public static UserInfo getUserInfo() {
        return PassportSession.getCurrentUser();
    }
}
