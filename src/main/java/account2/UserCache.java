/*
 * Saves and restores the signed-in user for the passport SDK through ChargeInterceptor, passing
 * along the enabled flag given at construction. A save always ends in a background job, first
 * going through StringUtils2.mainHandler when the calling thread has no Looper. Loading returns
 * the stored user unchanged while it is logged in. Otherwise it returns a reduced copy that keeps
 * only account details, and it reports a mismatch when settings still record an earlier login.
 */
package account2;

import android.os.Looper;

import app.async.AsyncJob;
import app.async.TaskDispatcher;
import app.util7.AccountSettings;
import app.util7.ActionReporter;
import app.util7.LogUtil2;
import app.util7.LoginErrorReporter;
import app.util7.StringUtils2;

import com.iqiyi.passportsdk.model.UserInfo;

import passport.api.UserStore;

/**
 * PassportSDK的用户缓存
 */
public class UserCache implements UserStore {

    /**
     * Passed to every ChargeInterceptor read and write; the no-argument constructor leaves it
     * false.
     */
    public boolean enabled = false;

    public UserCache() {
    }

    public UserCache(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 保存用户信息
     * @param userInfo 用户信息
     */
    @Override
    public void saveUser(final UserInfo userInfo) {
        // A thread without a Looper hands the save to mainHandler. A thread with one calls
        // saveUserInfo directly, which only queues the write as an async job.
        if (Looper.myLooper() == null) {
            StringUtils2.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    saveUserInfo(userInfo);
                }
            });
        } else {
            saveUserInfo(userInfo);
        }
    }

    public final void saveUserInfo(final UserInfo userInfo) {
        TaskDispatcher.submit(new AsyncJob(null) {
            @Override
            public void execute() {
               ChargeInterceptor.writeUserInfo(userInfo, enabled);
            }
        });
    }

    /**
     * 加载用户
     * 当登陆状态为LOGOUT时，只保留账号信息，并将LoginResponse重置为空对象
     * @return  用户数据
     */
    @Override
    public UserInfo load() {
        // Records a psdk_db action before reading; the logout branch below clears these actions
        // after it reports a mismatch.
        ActionReporter.appendAction("psdk_db", "photlogin");
        UserInfo userInfo = ChargeInterceptor.readUserInfo(enabled);

        // 获取当前用户的登录状态
        if (userInfo.getUserStatus() == UserInfo.UserStatus.LOGIN) {
            LogUtil2.log("PBUserCache-->", "user is login");
            if (userInfo.getLoginResponse() != null) {
                // Each load of a logged-in user refreshes auth from the login response cookie;
                // without a login response, auth stays as stored.
                userInfo.setAuth(userInfo.getLoginResponse().cookie_qencry);
            }
            return userInfo;
        } else {
            // 如果当前是退出状态，只保留账号信息，并将loginResponse重置
            // 如果之前记录为登录状态，上报之前是登录而现在是退出的数据
            LogUtil2.log("PBUserCache-->", "user is logout");
            UserInfo temp = new UserInfo();
            temp.setUserAccount(userInfo.getUserAccount());
            temp.setLastIcon(userInfo.getLastIcon());
            temp.setAreaCode(userInfo.getAreaCode());
            temp.setUserPhoneNum(userInfo.getUserPhoneNum());
            temp.setUserEmail(userInfo.getUserEmail());
            temp.setLoginResponse(new UserInfo.LoginResponse());
            // The stored status says logged out while AccountSettings still records a login. The
            // code reports this, clears the psdk_db action trail and resets the flag, so a later
            // load does not report the same mismatch again.
            if (AccountSettings.wasLoggedIn()) {
                LoginErrorReporter.getInstance().report(
                        "DB_ERROR", "lastLogin_nowLogout", "psdk_db");
                ActionReporter.clearActions("psdk_db");
                AccountSettings.setWasLoggedIn(false);
            }
            return temp;
        }
    }
}
