package roomdata;

import com.iqiyi.ishow.config.CloudConf;

import app.account2.ServiceConfig;
import app.router.UserStateHolder;

/**
 * The signed-in user as the anchor's live page reads it (sign-in, id, the cloud config), over the
 * app's UserStateHolder, and the anchor's live state: 1 while the page is live, 2 once it ended.
 */
public class UserState {

    private static final UserState INSTANCE = new UserState();

    private int liveState;

    public static UserState getInstance() {
        return INSTANCE;
    }

    /** Null until the app has handed ServiceConfig its user state holder. */
    public User getUser() {
        UserStateHolder holder = ServiceConfig.getInstance().getUserStateHolder();
        return holder == null ? null : new User(holder);
    }

    public void setLiveState(int liveState) {
        this.liveState = liveState;
    }

    public int getLiveState() {
        return liveState;
    }

    public static class User {
        private final UserStateHolder holder;

        User(UserStateHolder holder) {
            this.holder = holder;
        }

        public boolean isLogin() {
            return holder.isLoggedIn();
        }

        public String getUserId() {
            return holder.getUid();
        }

        public CloudConf getConfig() {
            return holder.getCloudConf();
        }
    }
}
