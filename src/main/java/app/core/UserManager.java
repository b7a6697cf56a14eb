/*
 * Keeps the current UserInfo for the whole process, loads it from a UserStore, saves it, and
 * announces changes. In updateUser, the old user and cookie are read first. mergeAndCheckChanged
 * then compares the incoming user with the held one, and setCurrentUser stores and saves it. For a
 * logged-in user, LoginManager checks the old cookie before onUserUpdated broadcasts the change,
 * notifies LoginManager and records the VIP flag. The userInfo reference is swapped under
 * userLock's write lock, and callers can take the read half through getReadLock. loadUser must set
 * userLoader before any save.
 */
package app.core;

import android.content.Intent;
import android.text.TextUtils;

import activity.LoginManager;
import activity.SessionListener;
import account2.PrefsHelper;
import account2.UserCache;
import app.passport2.PassportInitLoader;
import app.util7.LogUtil2;
import app.util7.StringUtils2;
import app2.PassportSession;
import app2.VipUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import passport.api.UserStore;

import com.iqiyi.passportsdk.model.UserInfo;

import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 用户管理工具类
 * 负责用户信息的加载、持久化和状态管理
 */
public final class UserManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * manager.
     */
    public static volatile UserManager instance;
    /**
     * The write lock guards only the replacement of userInfo in setCurrentUser; reads inside this
     * class do not take the read lock.
     */
    public final ReentrantReadWriteLock userLock = new ReentrantReadWriteLock();
    public UserInfo userInfo;
    /**
     * This is the store that setCurrentUser(..., true) writes through; loadUser assigns it, and
     * getUserInfo triggers initialization while it is null.
     */
    public UserStore userLoader;
    /**
     * It stays null when no application context exists at construction time; broadcastUserChanged
     * retries through initAccountStore.
     */
    public LocalBroadcastManager accountStore;

    public UserManager() {
        // The broadcast manager is obtained only when both the context and its application context
        // are present.
        if (PassportSession.getAppContext() != null && PassportSession.getAppContext().getApplicationContext() != null) {
            accountStore = LocalBroadcastManager.getInstance(PassportSession.getAppContext());
        }
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null-safe: returns null when the user or its login response is missing, and otherwise
     * returns the cookie_qencry field.
     */
    public final String getCookie(UserInfo userInfo) {
        return userInfo == null || userInfo.getLoginResponse() == null
                ? null
                : userInfo.getLoginResponse().cookie_qencry;
    }

    /**
     * Returns true only when the broadcast manager could be obtained, so a caller can tell whether
     * a retry is worth making.
     */
    public final boolean initAccountStore() {
        if (PassportSession.getAppContext() != null && PassportSession.getAppContext().getApplicationContext() != null) {
            accountStore = LocalBroadcastManager.getInstance(PassportSession.getAppContext());
            return true;
        }
        return false;
    }

    /**
     * This must be called before setCurrentUser, because it compares the incoming user with the
     * one still held. It may modify the incoming user. It reports true on the first difference it
     * finds: profile fields first, then the four VIP groups, then the VIP list.
     */
    public final boolean mergeAndCheckChanged(UserInfo user) {
        // An incoming ugcLiveRecord of 0 does not overwrite a known value. For example, with a
        // held value of 5 and an incoming 0, the incoming user is set to 5 and keeps it when
        // saved.
        if (user.getLoginResponse() != null
                && this.userInfo.getLoginResponse() != null) {
            if (user.getLoginResponse().ugcLiveRecord != this.userInfo.getLoginResponse().ugcLiveRecord
                    && user.getLoginResponse().ugcLiveRecord == 0
                    && this.userInfo.getLoginResponse().ugcLiveRecord != 0) {
                user.getLoginResponse().ugcLiveRecord = this.userInfo.getLoginResponse().ugcLiveRecord;
            }
        }
        // A false result here means both login responses are non-null, because hasUserChanged
        // returns true when either one is null; the VIP checks below dereference both without
        // checking.
        if (hasUserChanged(user)) {
            return true;
        }
        if (hasVipChanged(user)) {
            return true;
        }
        if (hasTennisVipChanged(user)) {
            return true;
        }
        if (hasFunVipChanged(user)) {
            return true;
        }
        if (hasSportVipChanged(user)) {
            return true;
        }
        // Both lists null counts as unchanged, while one null or a size difference counts as
        // changed. Otherwise the entries are compared pairwise with equals, so the same entries in
        // a different order count as a change.
        List<UserInfo.VipListBean> vipList = userInfo.getLoginResponse().mVipList;
        List<UserInfo.VipListBean> oldVipList = user.getLoginResponse().mVipList;
        if (vipList == null && oldVipList == null) {
            return false;
        } else {
            if (oldVipList == null || vipList == null || vipList.size() != oldVipList.size()) {
                return true;
            }
            int size = vipList.size();
            for (int i = 0; i < size; i++) {
                if (!vipList.get(i).equals(oldVipList.get(i))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 两者都有登录信息且用户ID已变化时返回 true
     */
    public final boolean isSameUser(UserInfo u1, UserInfo u2) {
        if (u1 == null || u2 == null || u1.getLoginResponse() == null || u2.getLoginResponse() == null) {
            return false;
        }
        String uid1 = u1.getLoginResponse().getUserId();
        String uid2 = u2.getLoginResponse().getUserId();
        // A null or empty uid1 gives false whatever uid2 is. For example, "a" and "b" give true,
        // while "a" and "a" give false.
        return !StringUtils2.isEmpty(uid1) && !StringUtils2.isEqual(uid1, uid2);
    }

    /**
     * Returns true when both login responses are null or only one is null. Otherwise it compares
     * cookie_qencry, uname, icon, gender, phone, bind_type and pendantInfo, treating null and
     * empty as equal. For example, an incoming uname of "" and a held null count as equal, but "x"
     * and "y" differ. pendantInfo is tested with StringUtils2.isEmpty instead of TextUtils.
     */
    public final boolean hasUserChanged(UserInfo user) {
        return (user.getLoginResponse() == null && this.userInfo.getLoginResponse() == null)
                || ((user.getLoginResponse() == null && this.userInfo.getLoginResponse() != null)
                || ((this.userInfo.getLoginResponse() == null && user.getLoginResponse() != null)
                || (TextUtils.isEmpty(user.getLoginResponse().cookie_qencry) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().cookie_qencry) : !user.getLoginResponse().cookie_qencry.equals(this.userInfo.getLoginResponse().cookie_qencry))
                || (TextUtils.isEmpty(user.getLoginResponse().uname) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().uname) : !user.getLoginResponse().uname.equals(this.userInfo.getLoginResponse().uname))
                || (TextUtils.isEmpty(user.getLoginResponse().icon) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().icon) : !user.getLoginResponse().icon.equals(this.userInfo.getLoginResponse().icon))
                || (TextUtils.isEmpty(user.getLoginResponse().gender) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().gender) : !user.getLoginResponse().gender.equals(this.userInfo.getLoginResponse().gender))
                || (TextUtils.isEmpty(user.getLoginResponse().phone) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().phone) : !user.getLoginResponse().phone.equals(this.userInfo.getLoginResponse().phone))
                || (TextUtils.isEmpty(user.getLoginResponse().bind_type) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().bind_type) : !user.getLoginResponse().bind_type.equals(this.userInfo.getLoginResponse().bind_type))
                || (StringUtils2.isEmpty(user.getLoginResponse().pendantInfo) ? !StringUtils2.isEmpty(this.userInfo.getLoginResponse().pendantInfo) : !user.getLoginResponse().pendantInfo.equals(this.userInfo.getLoginResponse().pendantInfo))));
    }

    /**
     * Compares vip fields status, type, deadline, surplus and level, treating null and empty strings as equal. The caller
     * must ensure both login responses are non-null.
     */
    public final boolean hasVipChanged(UserInfo user) {
        // One VIP object null and the other present counts as a change, while both null counts as
        // none. The leading false only opens the chain of field comparisons.
        return (user.getLoginResponse().vip == null && this.userInfo.getLoginResponse().vip != null)
                || ((this.userInfo.getLoginResponse().vip == null && user.getLoginResponse().vip != null)
                || (this.userInfo.getLoginResponse().vip != null && user.getLoginResponse().vip != null) && (false
                || (TextUtils.isEmpty(user.getLoginResponse().vip.status) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().vip.status) : !user.getLoginResponse().vip.status.equals(this.userInfo.getLoginResponse().vip.status))
                || (TextUtils.isEmpty(user.getLoginResponse().vip.type) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().vip.type) : !user.getLoginResponse().vip.type.equals(this.userInfo.getLoginResponse().vip.type))
                || (TextUtils.isEmpty(user.getLoginResponse().vip.deadline) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().vip.deadline) : !user.getLoginResponse().vip.deadline.equals(this.userInfo.getLoginResponse().vip.deadline))
                || (TextUtils.isEmpty(user.getLoginResponse().vip.surplus) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().vip.surplus) : !user.getLoginResponse().vip.surplus.equals(this.userInfo.getLoginResponse().vip.surplus))
                || (TextUtils.isEmpty(user.getLoginResponse().vip.level) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().vip.level) : !user.getLoginResponse().vip.level.equals(this.userInfo.getLoginResponse().vip.level))));
    }

    public final boolean hasTennisVipChanged(UserInfo user) {
        // This applies the same null and field rules as hasVipChanged to the tennisVip object.
        return (user.getLoginResponse().tennisVip == null && this.userInfo.getLoginResponse().tennisVip != null)
                || ((this.userInfo.getLoginResponse().tennisVip == null && user.getLoginResponse().tennisVip != null)
                || (this.userInfo.getLoginResponse().tennisVip != null && user.getLoginResponse().tennisVip != null) && (false
                || (TextUtils.isEmpty(user.getLoginResponse().tennisVip.status) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().tennisVip.status) : !user.getLoginResponse().tennisVip.status.equals(this.userInfo.getLoginResponse().tennisVip.status))
                || (TextUtils.isEmpty(user.getLoginResponse().tennisVip.type) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().tennisVip.type) : !user.getLoginResponse().tennisVip.type.equals(this.userInfo.getLoginResponse().tennisVip.type))
                || (TextUtils.isEmpty(user.getLoginResponse().tennisVip.deadline) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().tennisVip.deadline) : !user.getLoginResponse().tennisVip.deadline.equals(this.userInfo.getLoginResponse().tennisVip.deadline))
                || (TextUtils.isEmpty(user.getLoginResponse().tennisVip.surplus) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().tennisVip.surplus) : !user.getLoginResponse().tennisVip.surplus.equals(this.userInfo.getLoginResponse().tennisVip.surplus))
                || (TextUtils.isEmpty(user.getLoginResponse().tennisVip.level) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().tennisVip.level) : !user.getLoginResponse().tennisVip.level.equals(this.userInfo.getLoginResponse().tennisVip.level))));
    }

    public final boolean hasFunVipChanged(UserInfo user) {
        // This applies the same null and field rules as hasVipChanged to the funVip object.
        return (user.getLoginResponse().funVip == null && this.userInfo.getLoginResponse().funVip != null)
                || ((this.userInfo.getLoginResponse().funVip == null && user.getLoginResponse().funVip != null)
                || (this.userInfo.getLoginResponse().funVip != null && user.getLoginResponse().funVip != null) && (false
                || (TextUtils.isEmpty(user.getLoginResponse().funVip.status) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().funVip.status) : !user.getLoginResponse().funVip.status.equals(this.userInfo.getLoginResponse().funVip.status))
                || (TextUtils.isEmpty(user.getLoginResponse().funVip.type) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().funVip.type) : !user.getLoginResponse().funVip.type.equals(this.userInfo.getLoginResponse().funVip.type))
                || (TextUtils.isEmpty(user.getLoginResponse().funVip.deadline) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().funVip.deadline) : !user.getLoginResponse().funVip.deadline.equals(this.userInfo.getLoginResponse().funVip.deadline))
                || (TextUtils.isEmpty(user.getLoginResponse().funVip.surplus) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().funVip.surplus) : !user.getLoginResponse().funVip.surplus.equals(this.userInfo.getLoginResponse().funVip.surplus))
                || (TextUtils.isEmpty(user.getLoginResponse().funVip.level) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().funVip.level) : !user.getLoginResponse().funVip.level.equals(this.userInfo.getLoginResponse().funVip.level))));
    }

    public final boolean hasSportVipChanged(UserInfo user) {
        // This applies the same null and field rules as hasVipChanged to the sportVip object.
        return (user.getLoginResponse().sportVip == null && this.userInfo.getLoginResponse().sportVip != null)
                || ((this.userInfo.getLoginResponse().sportVip == null && user.getLoginResponse().sportVip != null)
                || (this.userInfo.getLoginResponse().sportVip != null && user.getLoginResponse().sportVip != null) && (false
                || (TextUtils.isEmpty(user.getLoginResponse().sportVip.status) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().sportVip.status) : !user.getLoginResponse().sportVip.status.equals(this.userInfo.getLoginResponse().sportVip.status))
                || (TextUtils.isEmpty(user.getLoginResponse().sportVip.type) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().sportVip.type) : !user.getLoginResponse().sportVip.type.equals(this.userInfo.getLoginResponse().sportVip.type))
                || (TextUtils.isEmpty(user.getLoginResponse().sportVip.deadline) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().sportVip.deadline) : !user.getLoginResponse().sportVip.deadline.equals(this.userInfo.getLoginResponse().sportVip.deadline))
                || (TextUtils.isEmpty(user.getLoginResponse().sportVip.surplus) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().sportVip.surplus) : !user.getLoginResponse().sportVip.surplus.equals(this.userInfo.getLoginResponse().sportVip.surplus))
                || (TextUtils.isEmpty(user.getLoginResponse().sportVip.level) ? !TextUtils.isEmpty(this.userInfo.getLoginResponse().sportVip.level) : !user.getLoginResponse().sportVip.level.equals(this.userInfo.getLoginResponse().sportVip.level))));
    }


    /**
     * This never returns null. Without a held user it installs a fresh UserInfo with an empty
     * LoginResponse, assigned without the write lock and not saved.
     */
    public UserInfo getUserInfo() {
        if (userLoader == null) {
            PassportInitLoader.createAndInit();
        }
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.setLoginResponse(new UserInfo.LoginResponse());
        }
        return userInfo;
    }

    /**
     * A null store becomes a UserCache. A UserCache is adopted directly and its user is set
     * without saving. For any other store, a new UserCache(true) becomes the loader. If that cache
     * holds a user with a non-empty account, that user wins. Otherwise the user is read from the
     * given store, set and saved into the cache, and an empty user is written back to the given
     * store, so later loads find the account in the cache.
     */
    public UserInfo loadUser(UserStore userStore) {
        if (userStore == null) {
            userStore = new UserCache();
        }
        UserInfo userInfo;

        if (userStore instanceof UserCache) {
            userLoader = userStore;
            userInfo = userStore.load();
            setCurrentUser(userInfo, false);
            return userInfo;
        }

        userLoader = new UserCache(true);
        userInfo = userLoader.load();
        if (userInfo == null || StringUtils2.isEmpty(userInfo.getUserAccount())) {
            userInfo = userStore.load();
            LogUtil2.log("UserManager--->", "old  userInfo is : " + userInfo);
            setCurrentUser(userInfo, true);
            UserInfo emptyUser = new UserInfo();
            emptyUser.setLoginResponse(new UserInfo.LoginResponse());
            userStore.saveUser(emptyUser);
            return userInfo;
        } else {
            setCurrentUser(userInfo, false);
            return userInfo;
        }
    }

    /**
     * Only the assignment is locked, and the save happens afterwards outside the lock.
     * needSave=true requires userLoader to be set, which loadUser does.
     */
    public final void setCurrentUser(UserInfo userInfo, boolean needSave) {
        userLock.writeLock().lock();
        try {
            this.userInfo = userInfo;
        } finally {
            userLock.writeLock().unlock();
        }
        if (needSave) {
            userLoader.saveUser(this.userInfo);
        }
    }

    /**
     * isOldLogin is true only when both the old and the new user are LOGIN. A new user that is not
     * logged in is reported at once. Otherwise the report waits for LoginManager to check the old
     * cookie, passing z through.
     */
    public void updateUser(final UserInfo userInfo, final boolean z, final SessionListener sessionListener) {
        UserInfo oldUserInfo = getUserInfo();
        final String oldCookie = getCookie(oldUserInfo);
        final boolean isOldLogin = oldUserInfo.getUserStatus() == UserInfo.UserStatus.LOGIN && userInfo.getUserStatus() == UserInfo.UserStatus.LOGIN;
        // This must run before setCurrentUser, because it compares against the still-held user and
        // may adjust ugcLiveRecord on the incoming one before it is saved.
        final boolean changed = mergeAndCheckChanged(userInfo);
        setCurrentUser(userInfo, true);
        if (userInfo.getUserStatus() != UserInfo.UserStatus.LOGIN) {
            onUserUpdated(UserManager.this.userInfo, oldUserInfo, changed, isOldLogin, sessionListener);
            return;
        }

        LoginManager.getInstance().checkLoginStatusFromCookie(oldCookie, userInfo, z, new SessionListener() {
            @Override
            public void onResult() {
                // Reads the field at callback time rather than the userInfo argument, so the
                // report uses whatever user is current when the cookie check ends.
                UserInfo userinfo = UserManager.this.userInfo;
                onUserUpdated(userinfo, oldUserInfo, changed, isOldLogin, sessionListener);
            }
        });
    }

    /**
     * The broadcast and the LoginManager calls happen only when something changed. notifyLogout
     * needs both users logged in, and notifyListenerRefresh also needs isSameUser to be true. The
     * VIP flag is recorded and the listener is called even when nothing changed.
     */
    public final void onUserUpdated(UserInfo userinfo, UserInfo oldUserInfo, boolean changed, boolean isOldLogin, SessionListener sessionListener) {
        if (changed) {
            broadcastUserChanged(userinfo, oldUserInfo);
            if (isOldLogin) {
                LoginManager.getInstance().notifyLogout();
                if (isSameUser(userinfo, oldUserInfo)) {
                    LoginManager.getInstance().notifyListenerRefresh();
                }
            }
        }
        reportVipStatus();
        if (sessionListener != null) {
            sessionListener.onResult();
        }
    }


    /**
     * Stores the current VIP result as the boolean "IS_VIP" in the preference group named by the
     * third argument.
     */
    public final void reportVipStatus() {
        PrefsHelper.setBoolean("IS_VIP", VipUtil.isCurrentUserVip(), "bi4sdk");
    }

    /**
     * Both users travel as extras under the action shown. If the broadcast manager is missing, one
     * attempt is made to create it; if that fails, the broadcast is dropped without error.
     */
    public final void broadcastUserChanged(UserInfo newUser, UserInfo lastUser) {
        Intent intent = new Intent("com.iqiyi.passportsdk.ACTION_CURRENT_USER_CHANGED");
        intent.putExtra("com.iqiyi.passportsdk.EXTRA_NEW_USER", newUser);
        intent.putExtra("com.iqiyi.passportsdk.EXTRA_LAST_USER", lastUser);
        if (accountStore != null) {
            accountStore.sendBroadcast(intent);
        } else if (initAccountStore() && accountStore != null) {
            accountStore.sendBroadcast(intent);
        }
    }

    /**
     * Returns the read half of the lock whose write half setCurrentUser takes, so holders block a
     * swap of the user while they read.
     */
    public ReentrantReadWriteLock.ReadLock getReadLock() {
        return userLock.readLock();
    }
}
