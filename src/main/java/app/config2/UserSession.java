/*
 * Static holder of the signed-in account: cookie, login user, current user and profile, plus small
 * values cached in the "userconfig" SharedPreferences file. login2 runs sign-in on the work queue.
 * It trades the cookie for a login user, saves it, records it in the local database, logs in to
 * the IM SDK, routes guide and reward pages through ActionRouter, and then loads the full profile.
 * restoreLoginState rebuilds loginUser and the cookie from the keys that saveLoginUserToPrefs
 * writes, so the two methods must keep the same key set. Access to the cookie and to that snapshot
 * goes through cookieLock.
 */
package app.config2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.MelmetorUser;
import com.iqiyi.ishow.beans.UserProfileEntity;
import com.iqiyi.ishow.beans.task.PluginRewardsBean;
import com.iqiyi.ishow.core.aroute.bean.BaseJump;
import com.iqiyi.ishow.core.aroute.bean.WebLoadParam;
import com.iqiyi.ishow.qxpersistent.DataBaseHelper;
import com.iqiyi.melmetor.R.ViewIds;
import com.iqiyi.melmetor.api.QXApi;
import com.iqiyi.melmetor.model.MelmetorLoginUser;
import com.melmetor.imcenter.manager.GWSDK;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.util4.AppUtils;
import app.util4.UserConfigPrefs;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import app.api.network.ApiManager;
import app.bootstrap.AppBootstrap;
import app.net2.ApiHolder;
import app.push.PushRegistrar;
import app.action.ActionRouter;
import app.account2.LiveRoomState;
import app.log10.TextFormat;
import outcome.ApiResponse;
import taskqueue.TaskThread;

import retrofit2.Call;
import retrofit2.Response;

public class UserSession {
    /**
     * setAuthCookie, getAuthCookie, the snapshot write in saveLoginUserToPrefs and the rebuild in
     * restoreLoginState all lock on this object, so a restore cannot read the login keys while a
     * save is being committed.
     */
    public static final Object cookieLock = new Object();
    public static String authCookie;          // 登录Cookie
    public static MelmetorLoginUser loginUser;   // 当前登录用户
    public static MelmetorUser currentUser;      // 当前用户
    public static UserProfileEntity userProfile; // 用户资料
    public static boolean sessionActive;       // 会话标记

    // ===================== 本地缓存相关 =====================

    public static void saveUserIp(String ip) {
        // commit writes to disk before returning, while saveUserNetwork uses apply, which returns
        // at once and writes in the background.
        Context context = AppHelper.context;
        SharedPreferences sp = context.getSharedPreferences("userconfig", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("user_ip", ip);
        editor.commit();
    }

    public static String getUserIp() {
        Context context = AppHelper.context;
        SharedPreferences sp = context.getSharedPreferences("userconfig", 0);
        // Returns "" when no address has ever been saved.
        return sp.getString("user_ip", "");
    }

    public static void saveUserLocation(String location) {
        Context context = AppHelper.context;
        SharedPreferences sp = context.getSharedPreferences("userconfig", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("user_location", location);
        editor.commit();
    }

    public static void saveUserNetwork(String network) {
        Context context = AppHelper.context;
        SharedPreferences sp = context.getSharedPreferences("userconfig", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("user_net", network);
        // apply updates the in-memory values at once, so a later getUserNetwork in this process
        // sees the new value even before the disk write ends.
        editor.apply();
    }

    public static String getUserNetwork() {
        Context context = AppHelper.context;
        SharedPreferences sp = context.getSharedPreferences("userconfig", 0);
        return sp.getString("user_net", "");
    }

    public static void savePrivatePhone() {
        // Nothing is written unless the profile, its private info and a non-empty phone all exist,
        // so an earlier saved phone is kept; for example, a profile with no phone leaves the old
        // value readable through getSavedPrivatePhone.
        if (userProfile == null || userProfile.getPrivate_info() == null
                || TextUtils.isEmpty(userProfile.getPrivate_info().getPhone())) {
            return;
        }
        Context context = AppHelper.context;
        SharedPreferences sp = context.getSharedPreferences("userconfig", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("user_info_private_phone", userProfile.getPrivate_info().getPhone());
        editor.apply();
    }

    public static String getSavedPrivatePhone() {
        Context context = AppHelper.context;
        SharedPreferences sp = context.getSharedPreferences("userconfig", 0);
        return sp.getString("user_info_private_phone", "");
    }

    // ===================== AuthCookie 相关 =====================

    public static Object getCookieLock() {
        return cookieLock;
    }

    public static String getAuthCookie() {
        synchronized (cookieLock) {
            // Reading under the lock gives the value from the latest completed setAuthCookie.
            return authCookie;
        }
    }

    /** 获取 cookie（不加锁） */
    public static String peekAuthCookie() {
        // A read with no lock, used by the task in saveLoginUserToPrefs, which already holds
        // cookieLock when it reads.
        return authCookie;
    }

    public static void setAuthCookie(String authCookie) {
        synchronized (cookieLock) {
            UserSession.authCookie = authCookie;
        }
    }

    // ===================== 当前用户 =====================

    public static MelmetorUser getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(MelmetorUser user) {
        UserSession.currentUser = user;
    }

    public static String getRoomId() {
        // This getter and the other loginUser-based getters return null when loginUser or its
        // user_info is missing, so callers must allow for null before login or restore.
        if (loginUser != null && loginUser.getUser_info() != null) {
            return loginUser.getUser_info().getRoom_id();
        }
        return null;
    }

    public static String getSex2() {
        if (loginUser != null && loginUser.getUser_info() != null) {
            return loginUser.getUser_info().getSex();
        }
        return null;
    }

    public static String getUserIcon() {
        if (loginUser != null && loginUser.getUser_info() != null) {
            return loginUser.getUser_info().getUser_icon();
        }
        return null;
    }

    public static String getAvatarFrame() {
        if (loginUser != null && loginUser.getUser_info() != null) {
            return loginUser.getUser_info().getFrame_icon();
        }
        return null;
    }

    // ===================== 用户资料 UserProfile =====================

    public static UserProfileEntity setUserProfile(UserProfileEntity userProfile2) {
        // Returns its argument so a caller can store and use the profile in one expression;
        // passing null clears it, which makes hasChatAnchor false and getCharmLevel2 return -1.
        userProfile = userProfile2;
        return userProfile2;
    }

    public static int getCharmLevel2() {
        // -1 stands for no profile or no level block, as opposed to a parsed level.
        if (userProfile == null || userProfile.getLevel() == null) {
            return -1;
        }
        return TextFormat.parseInt(userProfile.getLevel().getCharmLevel());
    }

    public static void setBadgeLevel2(String level) {
        // The badge setters create the profile and badge when missing, so badge values can be
        // stored before any profile has been fetched; a later setUserProfile replaces the whole
        // object, badge included.
        if (userProfile == null) {
            userProfile = new UserProfileEntity();
        }
        if (userProfile.getBadge() == null) {
            userProfile.setBadge(new UserProfileEntity.Badge());
        }
        userProfile.getBadge().setBadgeLevel(TextFormat.parseInt(level));
    }

    public static void setBadgeEntityName(String badgeEntityName) {
        if (userProfile == null) {
            userProfile = new UserProfileEntity();
        }
        if (userProfile.getBadge() == null) {
            userProfile.setBadge(new UserProfileEntity.Badge());
        }
        userProfile.getBadge().setEntityName(badgeEntityName);
    }

    public static void setBadgeExpireTime(String time) {
        if (userProfile == null) {
            userProfile = new UserProfileEntity();
        }
        if (userProfile.getBadge() == null) {
            userProfile.setBadge(new UserProfileEntity.Badge());
        }
        userProfile.getBadge().setExpireTime(time);
    }

    public static String getAnchorType2() {
        if (userProfile == null || userProfile.getAnchor() == null) {
            return null;
        }
        return userProfile.getAnchor().getAnchorType();
    }

    public static void setAnchorType2(String anchorType) {
        if (userProfile == null) {
            // Unlike the badge setters, this does nothing while there is no profile; only the
            // anchor part is created when missing.
            return;
        }
        if (userProfile.getAnchor() == null) {
            userProfile.setAnchor(new UserProfileEntity.Anchor());
        }
        userProfile.getAnchor().setAnchorType(anchorType);
    }

    public static boolean hasChatAnchor() {
        return userProfile != null && userProfile.getChatAnchor() != null;
    }

    // ===================== 会话 =====================

    public static boolean isLoggedIn() {
        // Both a non-empty cookie and a non-empty user id are needed. After logout the cookie is
        // "", so this is false even though loginUser exists. After restoreLoginState on empty
        // prefs both default to "" and it is false too.
        return !TextUtils.isEmpty(authCookie) && !TextUtils.isEmpty(getUserId());
    }

    // ===================== 登录流程 =====================

    public static void login2(final Context context, String bduss) {
        // The cookie is stored before the empty check, so an empty bduss also clears the current
        // cookie before loginFailed is dispatched.
        authCookie = bduss;
        if (TextUtils.isEmpty(authCookie)) {
            NotificationCenter.getInstance().dispatch(ViewIds.loginFailed);
            return;
        }
        // The call is built on the caller's thread but executed synchronously on the work queue,
        // so the network wait happens off the caller's thread.
        final Call<ApiResponse<MelmetorLoginUser>> call = ApiManager.getInstance().getApi(QXApi.class).userLogin(authCookie,
                AppBootstrap.getInstance().getRegion());
        AppHelper.getWorkQueue().post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    Response<ApiResponse<MelmetorLoginUser>> execute = call.execute();
                    // A missing response, body or data, or a body not marked success, ends the
                    // attempt with loginFailed; the vip and reward routes at the end are skipped
                    // as well, because return leaves run.
                    if (execute == null || execute.body() == null || execute.body().getData() == null || !execute.body().isSuccess()) {
                        NotificationCenter.getInstance().notifyObservers(ViewIds.loginFailed);
                        com.iqiyi.passportsdk.utils.LogUtils2.d().a("App Login loginFailed---------Response is null--\n");
                        return;
                    }
                    loginUser = execute.body().getData();
                    if (loginUser == null) {
                        return;
                    }
                    // Saving is posted to the work queue again and writes whatever cookie is
                    // current when that task runs.
                    saveLoginUserToPrefs(loginUser.getUser_info());
                    // A task is queued only when both the action type and the amount are present;
                    // the map also carries the current time in milliseconds and the fixed type
                    // "1000".
                    if (loginUser.getPull_new() != null && !TextUtils.isEmpty(loginUser.getPull_new().getAction_type())
                            && !TextUtils.isEmpty(loginUser.getPull_new().getAmount())) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("action", loginUser.getPull_new().getAction_type());
                        map.put("amount", loginUser.getPull_new().getAmount());
                        map.put("timestamp", System.currentTimeMillis() + "");
                        map.put("type", "1000");
                        TaskThread.getInstance().addTask(map);
                    }
                    if (loginUser.getUser_info() != null) {
                        // Sex is stored as an int: "1" gives 1, and any other value, null
                        // included, gives 0.
                        DataBaseHelper.Companion.getInstance(AppHelper.context).insertUserInfo(loginUser.getUser_info().getUser_id(),
                                loginUser.getUser_info().getNick_name(), loginUser.getUser_info().getUser_icon(),
                                loginUser.getUser_info().getFrame_icon(), loginUser.getUser_info().getCharm_icon(),
                                loginUser.getUser_info().getRoom_id(), "1".equals(loginUser.getUser_info().getSex()) ? 1 : 0);
                    }
                    loginImSdk();
                    if (loginUser.getNew_user_guide() != null) {
                        final MelmetorLoginUser.NewUserGuide newUserGuide = loginUser.getNew_user_guide();
                        // With an H5 url the guide opens as a web page (possibly after entering
                        // the anchor's room); without one, the whole guide object is routed as
                        // JSON params of a "80002" jump.
                        if (!TextUtils.isEmpty(newUserGuide.h5_url)) {
                            final Runnable runnable = new Runnable() {
                                @Override // java.lang.Runnable
                                public void run() {
                                    openNewUserGuide(newUserGuide, context);
                                }
                            };
                            // The guide opens at once when no anchor is named or a room is already
                            // current; otherwise the anchor's live status is checked first.
                            if (TextUtils.isEmpty(newUserGuide.anchor_id)
                                    || LiveRoomState.getCurrentRoomId() != null) {
                                runnable.run();
                            } else {
                                com.iqiyi.ishow.mobileapi.QXApi mobileApiService2 = ApiHolder.getInstance().getService(com.iqiyi.ishow.mobileapi.QXApi.class);
                                mobileApiService2.getLiveStatus(newUserGuide.anchor_id).enqueue(new retrofit2.Callback<ApiResponse<Map<String, Integer>>>() {
                                    @Override // retrofit2.Callback
                                    public void onResponse(Call<ApiResponse<Map<String, Integer>>> call2, Response<ApiResponse<Map<String, Integer>>> response) {
                                        Map<String, Integer> data;
                                        ApiResponse<Map<String, Integer>> body = response.body();
                                        if (body != null && (data = body.getData()) != null && newUserGuide.anchor_id != null) {
                                            try {
                                                // Only a status of 1 for this anchor leads into the
                                                // room. If the map lacks the anchor, get returns
                                                // null and intValue throws; the catch swallows it
                                                // and the guide opens directly below.
                                                if (data.get(newUserGuide.anchor_id).intValue() == 1) {
                                                    BaseJump baseJump = new BaseJump();
                                                    baseJump.setActionType("60003");
                                                    baseJump.setUser_id(newUserGuide.anchor_id);
                                                    ActionRouter.route(context, AppUtils.gson.toJson(baseJump), null);
                                                    // The guide waits until the room reports its first
                                                    // item change. The listener removes itself before
                                                    // running, so each listener opens the guide only
                                                    // once.
                                                    LiveRoomState.getInstance().addListener(new LiveRoomState.RoomStateListener() {
                                                        @Override
                                                        public void onRoomItemChanged(LiveRoomInfoItem liveRoomInfoItem) {
                                                            LiveRoomState.getInstance().removeListener(this);
                                                            runnable.run();
                                                        }
                                                    });
                                                    return;
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                        // Reached when body or data is missing, the status is not
                                        // 1, or the status check threw.
                                        runnable.run();
                                    }

                                    @Override // retrofit2.Callback
                                    public void onFailure(Call<ApiResponse<Map<String, Integer>>> call2, Throwable th) {
                                        // A failed status request still opens the guide, just
                                        // without entering the room.
                                        runnable.run();
                                    }
                                });
                            }
                        } else {
                            BaseJump baseJump = new BaseJump();
                            baseJump.setActionType("80002");
                            baseJump.setParams(AppUtils.gson.toJson(loginUser.getNew_user_guide()));
                            ActionRouter.route(context, AppUtils.gson.toJson(baseJump), null);
                        }
                    }
                    com.iqiyi.passportsdk.utils.LogUtils2.d().a("App Login Success-----------\n");
                    com.iqiyi.ishow.mobileapi.QXApi mobileApiService = ApiHolder.getInstance().getService(com.iqiyi.ishow.mobileapi.QXApi.class);
                    // A second synchronous request on the same thread loads the full profile; an
                    // IOException here also lands in the catch below.
                    Response<ApiResponse<UserProfileEntity>> execute2 = mobileApiService.getUserInfo(loginUser.getUser_id(), "user_id", "all").execute();
                    if (execute2 != null && execute2.body() != null && execute2.body().getData() != null) {
                        // The profile is stored first because savePrivatePhone reads it; then 2319
                        // is dispatched and daily push registration gets the application context.
                        setUserProfile(execute2.body().getData());
                        savePrivatePhone();
                        NotificationCenter.getInstance().dispatch(2319);
                        Context currentContext = context;
                        if (currentContext != null) {
                            PushRegistrar.registerPushDaily(currentContext.getApplicationContext());
                        }
                    } else {
                        NotificationCenter.getInstance().notifyObservers(ViewIds.loginFailed);
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                    NotificationCenter.getInstance().notifyObservers(ViewIds.loginFailed);
                }
                // This runs after the try block, also when an IOException was caught, but not
                // after the early returns above.
                if (loginUser != null && loginUser.getVip_guide() != null) {
                    PluginRewardsBean vipGuide = loginUser.getVip_guide();
                    BaseJump baseJump2 = new BaseJump();
                    baseJump2.setActionType("80003");
                    baseJump2.setParams(AppUtils.gson.toJson(vipGuide));
                    ActionRouter.route(context, AppUtils.gson.toJson(baseJump2), null);
                }
                if (loginUser != null && loginUser.getRewards_beans() != null) {
                    PluginRewardsBean rewardsBeans = loginUser.getRewards_beans();
                    BaseJump baseJump3 = new BaseJump();
                    baseJump3.setActionType("80004");
                    baseJump3.setParams(AppUtils.gson.toJson(rewardsBeans));
                    ActionRouter.route(context, AppUtils.gson.toJson(baseJump3), null);
                }
            }
        });
    }

    // 以底部弹出的 H5 页面打开新用户引导
    public static void openNewUserGuide(MelmetorLoginUser.NewUserGuide newUserGuide, Context context) {
        BaseJump baseJump = new BaseJump();
        baseJump.setActionType("80001");
        baseJump.setUrl(newUserGuide.h5_url);
        WebLoadParam webLoadParam = new WebLoadParam();
        // Together with the height ratio, this asks the web page to slide in from below rather
        // than fill the screen.
        webLoadParam.setSlideInUp(1);
        webLoadParam.sethRatio(0.9866666666666667);
        baseJump.setWebLoad(webLoadParam);
        ActionRouter.route(context, AppUtils.gson.toJson(baseJump), null);
    }

    public static void loginImSdk() {
        GWSDK.Companion.getInstance().login();
    }

    public static void logout() {
        // A fresh login user with an empty user_info replaces the old one. The cookie is cleared
        // before saveLoginUserToPrefs because the posted task reads the cookie when it runs, so ""
        // is what gets saved. UserConfigPrefs is then cleared.
        loginUser = new MelmetorLoginUser();
        loginUser.setUser_info(new MelmetorUser());
        setAuthCookie("");
        saveLoginUserToPrefs(loginUser.getUser_info());
        UserConfigPrefs.getInstance().clearAll();
    }

    public static void logoutAccountFrozen() {
        loginUser = new MelmetorLoginUser();
        loginUser.setUser_info(new MelmetorUser());
        setAuthCookie("");
        saveLoginUserToPrefs(loginUser.getUser_info());
        // Same reset as logout, but ACCOUNT_FREEZE is dispatched after the login state is cleared
        // and before UserConfigPrefs is wiped.
        NotificationCenter.getInstance().dispatch(ViewIds.ACCOUNT_FREEZE);
        UserConfigPrefs.getInstance().clearAll();
    }

    // ===================== 登录状态恢复/存取 =====================

    public static void restoreLoginState() {
        // The whole rebuild holds cookieLock, so a pending saveLoginUserToPrefs cannot commit
        // halfway through. Every missing key defaults to "", which makes isLoggedIn false on a
        // first start.
        synchronized (cookieLock) {
            loginUser = new MelmetorLoginUser();
            Context context = AppHelper.context;
            SharedPreferences sp = context.getSharedPreferences("userconfig", 0);
            authCookie = sp.getString("authCookie", "");
            loginUser.getUser_info().setUser_id(sp.getString("login_user_user_id", ""));
            loginUser.getUser_info().setShow_id(sp.getString("login_user_show_id", ""));
            loginUser.getUser_info().setNick_name(sp.getString("login_user_nick_name", ""));
            loginUser.getUser_info().setIs_anchor(sp.getString("login_user_is_anchor", ""));
            loginUser.getUser_info().setUser_icon(sp.getString("login_user_user_icon", ""));
            loginUser.getUser_info().setSex(sp.getString("login_user_sex", ""));
            loginUser.getUser_info().setLocation(sp.getString("login_user_location", ""));
            loginUser.getUser_info().setBirthday(sp.getString("login_user_birthday", ""));
            loginUser.getUser_info().setBadge_level(sp.getString("login_badge_level", ""));
            loginUser.getUser_info().setIs_live(sp.getString("login_is_live", ""));
            loginUser.getUser_info().setRoom_id(sp.getString("login_room_id", ""));
            loginUser.getUser_info().setCommon_level(sp.getString("login_common_level", ""));
            loginUser.getUser_info().setCommon_experience(sp.getString("login_common_experience", ""));
            loginUser.getUser_info().setFollow_me(sp.getString("login_follow_me", ""));
            loginUser.getUser_info().setMy_follow(sp.getString("login_my_follow", ""));
        }
    }

    public static void saveLoginUserToPrefs(final MelmetorUser melmetorUser) {
        // A null user saves nothing, the cookie included.
        if (melmetorUser == null) {
            return;
        }
        AppHelper.getWorkQueue().post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Same lock as restoreLoginState; peekAuthCookie is used because the lock is
                // already held here.
                synchronized (UserSession.getCookieLock()) {
                    Context context = AppHelper.context;
                    SharedPreferences sp = context.getSharedPreferences("userconfig", 0);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("authCookie", UserSession.peekAuthCookie());
                    edit.putString("login_user_user_id", melmetorUser.getUser_id());
                    edit.putString("login_user_show_id", melmetorUser.getShow_id());
                    edit.putString("login_user_nick_name", melmetorUser.getNick_name());
                    edit.putString("login_user_is_anchor", melmetorUser.getIs_anchor());
                    edit.putString("login_user_user_icon", melmetorUser.getUser_icon());
                    edit.putString("login_user_sex", melmetorUser.getSex());
                    edit.putString("login_user_location", melmetorUser.getLocation());
                    edit.putString("login_user_birthday", melmetorUser.getBirthday());
                    edit.putString("login_badge_level", melmetorUser.getBadge_level());
                    edit.putString("login_is_live", melmetorUser.getIs_live());
                    edit.putString("login_room_id", melmetorUser.getRoom_id());
                    edit.putString("login_common_level", melmetorUser.getCommon_level());
                    edit.putString("login_common_experience", melmetorUser.getCommon_experience());
                    edit.putString("login_follow_me", melmetorUser.getFollow_me());
                    edit.putString("login_my_follow", melmetorUser.getMy_follow());
                    // commit runs inside the lock, so the write has finished before a restore can
                    // take the lock.
                    edit.commit();
                }
            }
        });
    }

    // ===================== 查询 =====================

    public static String getUserId() {
        // isLoggedIn depends on this getter; a null or empty id means logged out.
        if (loginUser != null && loginUser.getUser_info() != null) {
            return loginUser.getUser_info().getUser_id();
        }
        return null;
    }

    public static String getNickName() {
        if (loginUser != null && loginUser.getUser_info() != null) {
            return loginUser.getUser_info().getNick_name();
        }
        return null;
    }

    public static String getShowId() {
        if (loginUser != null && loginUser.getUser_info() != null) {
            return loginUser.getUser_info().getShow_id();
        }
        return null;
    }

    public static String getIsAnchor() {
        // Reads currentUser, which is set only through setCurrentUser, not loginUser, and falls
        // back to "0" when none is set.
        if (currentUser != null) {
            return currentUser.getIs_anchor();
        }
        return "0";
    }
}
