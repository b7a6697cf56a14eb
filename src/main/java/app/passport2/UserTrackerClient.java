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
 * Hears the passport's current-user broadcast (UserManager.broadcastUserChanged) from its making
 * until stopped, and hands each change, new user first, to notifyUserChanged: the tracker's
 * listener by default, or a subclass's own handling (LoginActivity).
 */
public class UserTrackerClient extends BroadcastReceiver implements UserTrackerManager.TrackerHandle {

    public static final String ACTION_CURRENT_USER_CHANGED = "com.iqiyi.passportsdk.ACTION_CURRENT_USER_CHANGED";
    public static final String EXTRA_NEW_USER = "com.iqiyi.passportsdk.EXTRA_NEW_USER";
    public static final String EXTRA_LAST_USER = "com.iqiyi.passportsdk.EXTRA_LAST_USER";

    public UserTrackerManager.UserChangeListener listener;
    private boolean registered;

    /** Listens from its making (a subclass that overrides notifyUserChanged needs no start). */
    public UserTrackerClient() {
        register();
    }

    private void register() {
        Context context = PassportSession.getAppContext();
        if (context != null && !registered) {
            LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION_CURRENT_USER_CHANGED));
            registered = true;
        }
    }

    @Override
    public void start(UserTrackerManager.UserChangeListener userChangeListener) {
        if (userChangeListener == null) {
            return;
        }
        listener = userChangeListener;
        register();
    }

    @Override
    public void stop() {
        Context context = PassportSession.getAppContext();
        if (context != null && registered) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
        registered = false;
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        notifyUserChanged((UserInfo) extras.get(EXTRA_NEW_USER), (UserInfo) extras.get(EXTRA_LAST_USER));
    }

    /** A change of the current user, new user first: handed to the tracker's listener. */
    public void notifyUserChanged(UserInfo newUser, UserInfo lastUser) {
        if (listener != null) {
            listener.onCurrentUserChanged_public(newUser, lastUser);
        }
    }
}
