/*
 * Hands out tracker handles for user-change listeners from one shared instance: setFactory
 * installs a factory, and each register call asks it for a new handle and starts that handle with
 * the listener. The factory must be set before register is called, or register returns null.
 */
package org.velreren.video.module.event.passport;

import com.iqiyi.passportsdk.model.UserInfo;

public class UserTrackerManager {
    public TrackerFactory factory;

    public interface TrackerFactory {
        TrackerHandle create();
    }

    public interface TrackerHandle {
        void start(UserChangeListener userChangeListener);

        void stop();
    }

    public interface UserChangeListener {
        void onCurrentUserChanged_public(UserInfo userInfo, UserInfo userInfo2);
    }

    public static class InstanceHolder {
        public static UserTrackerManager instance = new UserTrackerManager();

        public static UserTrackerManager getInstance() {
            return instance;
        }
    }

    public UserTrackerManager() {
    }

    public static UserTrackerManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public void setFactory(TrackerFactory trackerFactory) {
        this.factory = trackerFactory;
    }

    public TrackerHandle register(UserChangeListener userChangeListener) {
        // A null factory and a null result from create both yield null, and start is called only
        // on a non-null handle.
        TrackerHandle create = this.factory != null ? this.factory.create() : null;
        if (create != null) {
            create.start(userChangeListener);
        }
        return create;
    }
}
