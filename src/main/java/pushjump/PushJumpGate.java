package pushjump;

import android.content.Context;

import app.update.AppPrefs;

import org.velreren.context.QyContext;

/** Whether a clicked push may open the app's pages: only once the user has agreed to the privacy policy. */
public final class PushJumpGate {

    private PushJumpGate() {
    }

    public static boolean isJumpEnabled() {
        Context context = QyContext.getAppContext();
        return context != null && AppPrefs.getInstance(context).isPrivacyAgreed();
    }
}
