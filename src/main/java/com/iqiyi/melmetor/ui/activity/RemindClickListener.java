/*
 * Opens the live room of the reminded user when the reminder banner built by UserProfileCallback
 * is tapped, passing the callback's room id and user id.
 */
package com.iqiyi.melmetor.ui.activity;

import android.app.Activity;
import android.view.View;

import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;

public class RemindClickListener implements View.OnClickListener {
        public final UserProfileCallback callback;
        public final Activity activity;

        public RemindClickListener(UserProfileCallback callback, Activity activity) {
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            QXRoute.toLiveRoomActivity(activity, new LiveRoomIntent(callback.roomId, callback.userId));
        }
    }
