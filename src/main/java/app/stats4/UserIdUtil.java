package app.stats4;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.video.module.icommunication.ipc.ProcessUtil;

/**
 * The traffic module's user id: the operator's fake id (the SIM identity or phone number) is the
 * id the player and order params carry. Its network requests run in the app's main process only.
 */
public class UserIdUtil {

    public static boolean isEnabled(Context context) {
        return context != null && TextUtils.equals(ProcessUtil.getProcessNameInner(), context.getPackageName());
    }

    public static String getUserId(String fakeId) {
        return fakeId == null ? "" : fakeId;
    }
}
