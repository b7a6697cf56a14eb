package tv.pps.bi.task;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.lorrara.DiskDataCollector;
import app.support.SpHelper;

/**
 * The data-collection service that the home page starts: while the collection switch and the
 * storage survey are on and the last survey is older than its interval, it runs the survey (which
 * records its own time and reports), then stops.
 */
public class ListenService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Context context = getApplicationContext();
        SpHelper prefs = SpHelper.getInstance(context);
        if (prefs.isSwitchOn() && prefs.getStorageInfoStatus() && !prefs.isStorageRecent(context)) {
            new DiskDataCollector(context).start3();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
