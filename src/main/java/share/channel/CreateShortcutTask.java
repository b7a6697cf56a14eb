package share.channel;

import android.app.Activity;

import app.share.ShareDeliver;
import share2.ShareResultTransfer;
import share3.ShareUtils;

public class CreateShortcutTask implements Runnable {

    public final ShortcutShare shortcut;
    public final Activity activity;
    public final String name;
    public CreateShortcutTask(ShortcutShare shortcut, Activity activity,
                              String name) {
        this.shortcut = shortcut;
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void run() {

        if (ShareUtils.hasPinnedShortcut(activity, name)) {
            activity.runOnUiThread(new SuccessToast(this));
            shortcut.finishShare(activity);
            ShareResultTransfer.getInstance().setResultAndNotify(
                    1, false, "");
            ShareDeliver.sendPingbackFromFields("", "desktop_success", "", "21", "");
        } else {
            // Shortcut not found: ask the user for the launcher permission
            activity.runOnUiThread(new RetryAuthorityTask(this));
        }
    }
}
