package app.install;

import android.content.Context;

import app.statistics.DownloadCommand;
import app.statistics.InstallReporter;

/**
 * Reports the stages of an app download that came with tunnel data (its signature): started,
 * finished and installed, each with the signature and the task's log path, through the same
 * install reporter as the game download events. One instance per process.
 */
public class AppInstallDeliverer {
    private static volatile AppInstallDeliverer instance;

    public final Context context;

    private AppInstallDeliverer(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static AppInstallDeliverer getInstance(Context context) {
        if (instance == null) {
            synchronized (AppInstallDeliverer.class) {
                if (instance == null) {
                    instance = new AppInstallDeliverer(context);
                }
            }
        }
        return instance;
    }

    public void onDownloadStarted(String signature, String logPath) {
        send("download_start", signature, logPath);
    }

    public void onDownloadFinished(String signature, String logPath) {
        send("download_finish", signature, logPath);
    }

    /** The app of the download was installed. */
    public void deliver(String signature, String logPath) {
        send("install", signature, logPath);
    }

    /** A download without tunnel data has nothing to report. */
    private void send(String stage, String signature, String logPath) {
        if (signature == null || signature.isEmpty()) {
            return;
        }
        InstallReporter.getInstance().sendData(context, new DownloadCommand().put("event", "app_" + stage)
                .put("signature", signature).put("logpath", logPath == null ? "" : logPath));
    }
}
