package app.passport2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.event.passport.UserTrackerManager;

import app2.PassportSession;

/**
 * Hears the passport's current-user broadcast (UserManager.broadcastUserChanged) and hands each
 * change, new user first, to the tracker's listener until stopped.
 */
public class UserTrackerClient extends BroadcastReceiver implements UserTrackerManager.TrackerHandle {

    public static final String ACTION_CURRENT_USER_CHANGED = "com.iqiyi.passportsdk.ACTION_CURRENT_USER_CHANGED";
    public static final String EXTRA_NEW_USER = "com.iqiyi.passportsdk.EXTRA_NEW_USER";
    public static final String EXTRA_LAST_USER = "com.iqiyi.passportsdk.EXTRA_LAST_USER";

    public UserTrackerManager.UserChangeListener listener;

    @Override
    public void start(UserTrackerManager.UserChangeListener userChangeListener) {
        Context context = PassportSession.getAppContext();
        if (context == null || userChangeListener == null) {
            return;
        }
        listener = userChangeListener;
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION_CURRENT_USER_CHANGED));
    }

    @Override
    public void stop() {
        Context context = PassportSession.getAppContext();
        if (context != null && listener != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (listener == null || extras == null) {
            return;
        }
        listener.onCurrentUserChanged_public((UserInfo) extras.get(EXTRA_NEW_USER), (UserInfo) extras.get(EXTRA_LAST_USER));
    }
}
