/*
 * Holds the signed-in user's state and app-wide settings in the abstract: a subclass supplies the
 * abstract getters and setters, and the concrete methods only rename or repackage them. Most
 * concrete methods draw on a few sources: getUid for ids, getSessionId for cookie- and token-like
 * strings, getNickname, getMelmetorUser and getCloudConf. Two flags, isSupported and isEnabled,
 * back the feature switches. The class itself stores just two values, a public position and the
 * plugin block. onLogout reaches the page listener of ServiceConfig's singleton.
 */
package app.router;

import com.iqiyi.ishow.beans.MelmetorUser;
import com.iqiyi.ishow.beans.TeenagerMode;
import com.iqiyi.ishow.beans.UseNobleInfo;
import com.iqiyi.ishow.beans.UserEntity;
import com.iqiyi.ishow.beans.UsersRoles;
import com.iqiyi.ishow.config.CloudConf;

import android.content.Context;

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

    /**
     * Backs every getter from getAuthCookie down to val, and setNickName writes through
     * setSessionId, so all of them track this one value.
     */
    public abstract String getSessionId();

    public abstract boolean isAnchor();

    public abstract boolean isPremium();

    public abstract boolean isCompact();

    public abstract void setNobleInfo(UseNobleInfo nobleInfo);

    public abstract void setNickname(String nickname);

    /**
     * setShouldConfirmClearCanvas writes through here.
     */
    public abstract void setMuted(boolean muted);

    public abstract void setUser(MelmetorUser melmetorUser);

    public abstract void setSessionId(String newSessionId);

    public abstract void setToken(String token);

    /**
     * setDebugSwitchOn writes through here, so the debug switch and the anchor flag share one
     * setter.
     */
    public abstract void setAnchor(boolean anchor);

    /**
     * Backs getUserId and each id method after it through V, getAnchorId included.
     */
    public abstract String getUid();

    public abstract void setRoles(UsersRoles roles);

    public abstract void setPendingCallbacks(Queue<LogBuffer.LogEntry> queue);

    public abstract String getName();

    public abstract String getAvatarUrl();

    public abstract String getRoomId();

    public abstract String getTitle();

    public abstract int getLevel();

    public abstract CloudConf getCloudConf();

    /**
     * getDropMsgList returns this list.
     */
    public abstract List<String> getTags();

    public abstract int getStatus();

    public abstract String getCountry();

    /**
     * getVallaRexLayouts returns this map.
     */
    public abstract Map<String, Map<String, String>> getExtraMap();

    public abstract int getFansCount();

    /**
     * getPlatform returns this string.
     */
    public abstract String getCover();

    public abstract String getLanguage();

    public abstract String getDeviceId();

    public abstract int getQuickSendInterval();

    public abstract String getLocation();

    public abstract int getCount();

    /**
     * shouldConfirmClearCanvas returns this value.
     */
    public abstract boolean isAdult();

    public abstract TeenagerMode getTeenagerMode();

    public abstract boolean isNoble();

    /**
     * getTime returns this value.
     */
    public abstract long getTimestamp();

    public abstract String getNickname();

    /**
     * Backs getCurrentUser, getUser and getUserInfo; getSex and getUserLevelType return null when
     * this does.
     */
    public abstract MelmetorUser getMelmetorUser();

    public abstract String getAccountId();

    public abstract String getAvatarFrame();

    public abstract boolean isOnMic();

    public abstract boolean isShowingGift();

    public abstract boolean isTopRank();

    /**
     * isPlaybackDisabled returns the negation of this.
     */
    public abstract boolean isLiveOn();

    public abstract boolean isVisitor();

    public abstract boolean isBlocked();

    public abstract boolean isFirstLaunch();

    public abstract boolean isMuted();

    /**
     * Drives six feature flags, from isGreetingEnabled to isPumaVersionPlain, so they all share
     * one answer.
     */
    public abstract boolean isSupported();

    /**
     * Starts at -1. setPosition and setCurrentLevel are the class's only writers, but the field is
     * public, so callers may also write it directly.
     */
    public int position = -1;

    /**
     * updateStatus and gotoFeedBackActivity both end here with the same LoadStatus.
     */
    public abstract void onDebugAction(LoadStatus action);

    public void setPosition(int position) {
        this.position = position;
    }

    public abstract boolean isEnabled();

    /**
     * The value behind isEnabled drives the eight switches from isSilentMode to
     * isAnimationDisabled, and setDebugEnvironment also writes it.
     */
    public abstract void setEnabled(boolean b);

    // The names under which ServiceConfig's callers ask for the values above.

    public String getUserId() {
        return getUid();
    }

    public String getCurrentUserId() {
        return getUid();
    }

    public String getLoginUserId() {
        return getUid();
    }

    public String getSelfUserId() {
        return getUid();
    }

    public String getAnchorId() {
        return getUid();
    }

    public String a() {
        return getUid();
    }

    public String b0() {
        return getUid();
    }

    public String V() {
        return getUid();
    }

    public boolean isLogin() {
        // isLogin, A and getUserRoles all answer the boolean login state.
        return isLoggedIn();
    }

    public boolean A() {
        return isLoggedIn();
    }

    public boolean getUserRoles() {
        return isLoggedIn();
    }

    /** The passport cookie that the API calls take as authcookie, and as token. */
    public String getAuthCookie() {
        return getSessionId();
    }

    public String getCookie() {
        return getSessionId();
    }

    public String getAuthToken() {
        return getSessionId();
    }

    public String getToken() {
        return getSessionId();
    }

    public String getUserToken() {
        return getSessionId();
    }

    public String getCredential() {
        return getSessionId();
    }

    public String getSignToken() {
        return getSessionId();
    }

    public String getSessionKey() {
        return getSessionId();
    }

    public String getValue() {
        return getSessionId();
    }

    public String getActive() {
        return getSessionId();
    }

    public String getFragmentSource() {
        return getSessionId();
    }

    public String getTimerId() {
        return getSessionId();
    }

    public String getConSource() {
        return getSessionId();
    }

    public String val() {
        return getSessionId();
    }

    public String getNickName() {
        // getNickName, getUserName, getLocalName and getText all return the abstract getNickname.
        return getNickname();
    }

    public String getUserName() {
        return getNickname();
    }

    public String getLocalName() {
        return getNickname();
    }

    public String getText() {
        return getNickname();
    }

    public void setNickName(String nickname) {
        // Hands the name to setSessionId, so it shows up in getSessionId and in the cookie and
        // token getters above.
        setSessionId(nickname);
    }

    public String getUserIcon() {
        return getAvatarUrl();
    }

    public String getLocalAvatar() {
        return getAvatarUrl();
    }

    public MelmetorUser getCurrentUser() {
        return getMelmetorUser();
    }

    public MelmetorUser getUser() {
        return getMelmetorUser();
    }

    public MelmetorUser getUserInfo() {
        return getMelmetorUser();
    }

    public void setUserInfo(MelmetorUser user) {
        setUser(user);
    }

    public String getSex() {
        // null when there is no user object; otherwise the user's own value.
        return getMelmetorUser() == null ? null : getMelmetorUser().getSex();
    }

    public String getGenderValue() {
        return getSex();
    }

    public String getIsAnchor() {
        // For example, an anchor gives "1" and anyone else "0"; getAnchorFlag and getCustomMsgFlag
        // return this same string.
        return isAnchor() ? "1" : "0";
    }

    public String getAnchorFlag() {
        return getIsAnchor();
    }

    public String getUserLevelType() {
        // Follows the same null rule as getSex.
        return getMelmetorUser() == null ? null : getMelmetorUser().getAnchor_type();
    }

    public int getCharmLevel() {
        return getLevel();
    }

    public void setUserRoles(UsersRoles roles) {
        setRoles(roles);
    }

    public void updateNobleInfo(UseNobleInfo nobleInfo) {
        setNobleInfo(nobleInfo);
    }

    public void uploadGiftLogs(Queue<LogBuffer.LogEntry> queue) {
        // Only hands the queue to setPendingCallbacks; nothing is uploaded here.
        setPendingCallbacks(queue);
    }

    public void updateStatus(LoadStatus status) {
        onDebugAction(status);
    }

    /** Whether clearing the drawing canvas asks first; a flag that the holder keeps. */
    public boolean shouldConfirmClearCanvas() {
        // Read from isAdult, while the setter below writes through setMuted.
        return isAdult();
    }

    public void setShouldConfirmClearCanvas(boolean confirm) {
        setMuted(confirm);
    }

    public List<String> getDropMsgList() {
        return getTags();
    }

    public Map<String, Map<String, String>> getVallaRexLayouts() {
        return getExtraMap();
    }

    public String getPlatform() {
        return getCover();
    }

    public long getTime() {
        return getTimestamp();
    }

    public int getHomeRefreshInterval() {
        // Both refresh intervals are the value that getStatus returns.
        return getStatus();
    }

    public int getRefreshInterval() {
        return getStatus();
    }

    public boolean isHttpsOn() {
        // Gives the same value as isHttpForced, since both read isFirstLaunch.
        return isFirstLaunch();
    }

    public boolean isHardwareAccEnabled() {
        return isBlocked();
    }

    public boolean isPlaybackDisabled() {
        // The only negated flag here: isLiveOn true gives false, and false gives true.
        return !isLiveOn();
    }

    public int getRechargeRequestCode() {
        // The recharge request code is the value of getCount.
        return getCount();
    }

    /** The short-video player's decoder mode (1: hardware codec); nothing configures one, so 0. */
    public int getCodecMode() {
        return 0;
    }

    // The cloud config under the names of its parts.

    public CloudConf getConfig() {
        // This and every config getter down to getAppConfig return getCloudConf() as is, so a null
        // config reaches callers as null.
        return getCloudConf();
    }

    /** The in-bag guide is configured to show at least once. */
    public boolean isGuideEnabled() {
        CloudConf conf = getConfig();
        // Each link is checked for null in turn. A showTimes of 0 or below gives false, and 1 or
        // more gives true.
        return conf != null && conf.guideInBag != null && conf.guideInBag.showTimes > 0;
    }

    /** The first-charge icon is fetched with the user's token, so only a signed-in user has one. */
    public boolean isFirstChargeIconEnabled() {
        return isLoggedIn();
    }

    public CloudConf getGiftConfig() {
        return getCloudConf();
    }

    public CloudConf getGlobalConfig() {
        return getCloudConf();
    }

    public CloudConf getLiveConfig() {
        return getCloudConf();
    }

    public CloudConf getSwitchConfig() {
        return getCloudConf();
    }

    public CloudConf getConfigData() {
        return getCloudConf();
    }

    public CloudConf getSearchConfig() {
        return getCloudConf();
    }

    public CloudConf getRetryLimit() {
        return getCloudConf();
    }

    public CloudConf getBeautyConfig() {
        return getCloudConf();
    }

    public CloudConf getAppConfig() {
        return getCloudConf();
    }

    public String getPaopaoDispatch() {
        // null when there is no cloud config; otherwise the field as stored.
        return getCloudConf() == null ? null : getCloudConf().paopaoChatDispatch;
    }

    public String getActionTypeKey() {
        return getCloudConf() == null ? null : getCloudConf().jumpActionType;
    }

    /** Logs out: hands the context to the page listener's logout step. */
    public void onLogout(Context context) {
        // Calls onCreated on the listener that ServiceConfig's singleton hands out; a null from
        // getPageListener would throw here.
        app.account2.ServiceConfig.getInstance().getPageListener().onCreated(context);
    }

    /** The block that an external entry opened the room from. */
    private String pluginBlock;

    public void setPluginBlock(String block) {
        // The stored block stays null until this runs, and getDefaultBlock returns it unchanged.
        pluginBlock = block;
    }

    public String getDefaultBlock() {
        return pluginBlock;
    }

    /** A level that the room reports for the user; getLevel answers it from then on. */
    public void setCurrentLevel(int level) {
        // Stores the level in position through setPosition.
        setPosition(level);
    }

    public boolean isActive() {
        return isOnMic();
    }

    public boolean isDebug() {
        // isDebug and isDebugSwitchOn read isNoble, while setDebugSwitchOn writes through
        // setAnchor.
        return isNoble();
    }

    public boolean isDebugSwitchOn() {
        return isNoble();
    }

    public void setDebugSwitchOn(boolean on) {
        setAnchor(on);
    }

    public void setDebugEnvironment(boolean on) {
        // Writes the value behind the isEnabled switches.
        setEnabled(on);
    }

    public boolean canShowCall() {
        return isPremium();
    }

    public boolean isRestrictedMode() {
        return isVisitor();
    }

    public boolean isHttpForced() {
        return isFirstLaunch();
    }

    public boolean isGreetingEnabled() {
        return isSupported();
    }

    public boolean isAtEnabled() {
        return isSupported();
    }

    public boolean isReceive() {
        return isSupported();
    }

    public boolean isLastGiftEnabled() {
        return isSupported();
    }

    public boolean shouldLoadStarlight() {
        return isSupported();
    }

    public boolean isPumaVersionPlain() {
        return isSupported();
    }

    public boolean isSilentMode() {
        return isEnabled();
    }

    public boolean isPluginMode() {
        return isEnabled();
    }

    public boolean isShortVideoDisabled() {
        return isEnabled();
    }

    public boolean isSimplePlayerEnabled() {
        return isEnabled();
    }

    public boolean useSimplePlayer() {
        return isEnabled();
    }

    public boolean isRedirectDisabled() {
        return isEnabled();
    }

    public boolean isSimpleRoomEnabled() {
        return isEnabled();
    }

    public boolean isAnimationDisabled() {
        return isEnabled();
    }

    public boolean isAnchor(Context context) {
        // The context is ignored.
        return isAnchor();
    }

    /** Writes the debug log and, for a feedback or an upload, sends it. */
    public void gotoFeedBackActivity(LoadStatus type) {
        // Same as updateStatus: only onDebugAction runs, and any writing or sending is left to the
        // subclass.
        onDebugAction(type);
    }

    public String getCustomMsgFlag() {
        return getIsAnchor();
    }

    // Values that only the app that holds the user knows.

    public abstract String getAppVersion();

    public abstract String getChannel();

    public abstract String getPumaVersion();

    public abstract String getDebugInfo();

    public abstract String getSource();

    public abstract String getSourceId();

    public abstract String getAppId();

    public abstract String getPhone();

    public abstract String getPingbackSource();

    /** Whether the user is shut out of chat; ChatParam keeps it as a boolean. */
    public abstract boolean getShutDownStat();

    public abstract String getContributionMode();

    public abstract String getCoinShowerGiftId();

    public abstract String getConsumeEntrySwitch();

    public abstract String getUserTagExtra();

    /** The anchor of the live room the user is in, "" outside a room. */
    public abstract String getCurrentAnchorId();

    /** Whether the app runs as the host app itself, not as a plug-in inside another. */
    public abstract boolean isHostMode();

    /** Opens the login page. */
    public abstract void login(Context context);

    /** How the user signed in, as the live room reports it ("xc_dlfs"); AuthParam.getLoginType reads it. */
    public abstract String getXcDlfs();

    public abstract void setXcDlfs(String xcDlfs);
}
