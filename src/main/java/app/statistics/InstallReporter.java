package app.statistics;

import android.content.Context;

import tracking.EventTracker;

/** Sends the game download and install events through the app's event tracker. */
public class InstallReporter {
    private static final InstallReporter instance = new InstallReporter();

    public static InstallReporter getInstance() {
        return instance;
    }

    public void sendData(Context context, DownloadCommand command) {
        if (command != null) {
            EventTracker.track(command.params);
        }
    }

    public static void sendInstallReport(String taskId, int versionCode) {
        instance.sendData(null, new DownloadCommand().put("event", "installed")
                .put("taskid", taskId).put("versioncode", versionCode));
    }

    public static void sendUninstallReport(String taskId) {
        instance.sendData(null, new DownloadCommand().put("event", "uninstalled").put("taskid", taskId));
    }
}
