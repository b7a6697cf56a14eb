package app.router;

import com.iqiyi.ishow.beans.MelmetorUser;
import com.iqiyi.ishow.beans.TeenagerMode;
import com.iqiyi.ishow.beans.UseNobleInfo;
import com.iqiyi.ishow.beans.UserEntity;
import com.iqiyi.ishow.beans.UsersRoles;
import com.iqiyi.ishow.config.CloudConf;

import java.util.List;
import java.util.Map;
import java.util.Queue;

import app.log2.LogBuffer;
import app.util4.LoadStatus;

/**
 * 用户状态管理
 */
public abstract class UserStateHolder {

    /**
     * 用户实体
     */
    public abstract UserEntity getUserEntity();

    /**
     * 是否已登录
     */
    public abstract boolean isLoggedIn();

    public abstract String getSessionId();

    public abstract boolean isAnchor();

    public abstract boolean isPremium();

    public abstract boolean isCompact();

    public abstract void setNobleInfo(UseNobleInfo nobleInfo);

    public abstract void setNickname(String nickname);

    public abstract void setMuted(boolean muted);

    public abstract void setMelmetorUser(MelmetorUser melmetorUser);

    public abstract void setSessionId(String newSessionId);

    public abstract void setDeviceId(String deviceId);

    public abstract void setAnchor(boolean anchor);

    public abstract String getUid();

    public abstract void setRoles(UsersRoles roles);

    /**
     * The queue is passed in as is; the holder is handed a LogBuffer entry queue.
     */
    public abstract void setPendingCallbacks(Queue<LogBuffer.LogEntry> queue);

    public abstract String getName();

    public abstract String getAvatarUrl();

    public abstract String getRoomId();

    public abstract String getTitle();

    public abstract int getLevel();

    public abstract CloudConf getCloudConf();

    public abstract List<String> getTags();

    public abstract int getStatus();

    public abstract String getCountry();

    public abstract Map<String, Map<String, String>> getExtraMap();

    public abstract int getFansCount();

    public abstract String getCover();

    public abstract String getLanguage();

    public abstract String getDeviceId();

    public abstract int getPriority();

    public abstract String getLocation();

    public abstract int getCount();

    public abstract boolean isAdult();

    public abstract TeenagerMode getTeenagerMode();

    public abstract boolean isNoble();

    public abstract long getTimestamp();

    public abstract String getNickname();

    public abstract MelmetorUser getMelmetorUser();

    public abstract String getAccountId();

    public abstract String getAvatarFrame();

    public abstract boolean isOnMic();

    public abstract boolean isShowingGift();

    public abstract boolean isTopRank();

    public abstract boolean isLiveOn();

    public abstract boolean isVisitor();

    public abstract boolean isBlocked();

    public abstract boolean isFirstLaunch();

    public abstract boolean isMuted();

    public abstract boolean isPlaying();

    /**
     * Stays -1 until setPosition runs. The field is public, so it can also be written directly.
     */
    public int position = -1;

    public abstract void setListener(LoadStatus _this);

    /**
     * Stores the value without any range check, so -1 or any other int is accepted.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Paired with setEnabled below.
     */
    public abstract boolean isEnabled();

    public abstract void setEnabled(boolean b);
}
