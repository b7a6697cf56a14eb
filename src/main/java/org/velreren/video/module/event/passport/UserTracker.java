/*
 * Lets subclasses receive current-user changes: constructing one registers it with the shared
 * UserTrackerManager, whose handle forwards each change through the public bridge method to the
 * abstract callback.
 */
package org.velreren.video.module.event.passport;

import com.iqiyi.passportsdk.model.UserInfo;

public abstract class UserTracker implements UserTrackerManager.UserChangeListener {
    private UserTrackerManager.TrackerHandle iSdkUserTracker;

    public UserTracker() {
        // The handle is null when no factory was set before construction, and stopTracking then
        // does nothing.
        this.iSdkUserTracker = UserTrackerManager.getInstance().register(this);
    }

    public void stopTracking() {
        UserTrackerManager.TrackerHandle trackerHandle = this.iSdkUserTracker;
        if (trackerHandle != null) {
            trackerHandle.stop();
        }
    }

    public abstract void onCurrentUserChanged(UserInfo userInfo, UserInfo userInfo2);

    @Override // org.velreren.video.module.event.passport.UserTrackerManager.UserChangeListener
    public void onCurrentUserChanged_public(UserInfo userInfo, UserInfo userInfo2) {
        onCurrentUserChanged(userInfo, userInfo2);
    }
}
