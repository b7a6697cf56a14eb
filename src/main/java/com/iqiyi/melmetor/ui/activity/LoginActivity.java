/*
 * Shows a login screen over a looping background video, with one button per sign-in method. Each
 * click is checked against its config or LoginChecks condition and then mapped through
 * launchLoginType to a login page; if the check fails, a toast is shown instead. The two agreement
 * links build a JSON action for ActionRouter instead. The activity subscribes to notification 2319
 * in onCreate and unsubscribes in onDestroy, and receiving that id opens the main page and closes
 * this one. A UserTrackerClient built in onCreate copies the encrypted cookie into UserSession
 * when a login is reported, and onDestroy calls its stop.
 */
package com.iqiyi.melmetor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import app.action.ActionRouter;
import app.base2.BaseAppCompatPageActivity;
import app.config2.UserSession;
import app.login2.LoginChecks;
import app.notify.NotificationCenter;
import app.passport2.UserTrackerClient;
import app.util4.ToastHelper;
import app2.PassportSession;
import app2.VipUtil;
import auth.AuthAppHelper;
import social.AppContext;

import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.melmetor.LiveApplication2;
import com.iqiyi.melmetor.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.zalvofen.ZalvofenActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class LoginActivity extends BaseAppCompatPageActivity implements View.OnClickListener, NotificationCenter.Observer {

    /**
     * Assigned in onCreate and then resumed in onStart, paused in onStop and stopped in onDestroy,
     * each call wrapped in its own try.
     */
    public VideoView videoView;

    /**
     * The ids here are registered and removed by the two loops at the end of the class.
     * didReceivedNotification only has a branch for 2319, so an id added here without a matching
     * branch is received but ignored.
     */
    public final int[] notificationIds = {
            2319
    };
    /**
     * launchLoginType checks for -3 to open the zalvofen page, so change both together.
     */
    public final int defaultLoginType = -3;
    /**
     * Stays null if onCreate cannot resolve AppContext.appContext or throws before building it.
     * onDestroy checks the same context again before calling stop.
     */
    public UserTrackerClient loginCallback;

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        // On the single subscribed id the user leaves for the main page.
        if (id == 2319) {
            openMainAndFinish();
        }
    }

    public final void openMainAndFinish() {
        // finish runs after the route call, so this login page is removed from the back stack once
        // main is opened.
        QXRoute.toMainActivity(this, null);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_iqiyi:
                // Zalvofen login needs both the config flag and the helper app. If either is
                // missing, only a toast is shown and no login page opens.
                if (PassportSession.getInstance().getConfig().isAuthLoginOn()
                        && AuthAppHelper.isZalvofenAppInstalled(this)) {
                    launchLoginType(defaultLoginType);
                } else {
                    ToastHelper.showText("请安装示例视频app后重试");
                }
                break;
            case R.id.btn_login_phone:
                // Phone login has no precondition and opens page 1 directly.
                launchLoginType(1);
                break;
            case R.id.btn_login_wechat:
                // needsAuthCheck is called with true; if it returns false, the install toast
                // replaces opening page 27.
                if (LoginChecks.needsAuthCheck(this, true)) {
                    launchLoginType(27);
                } else {
                    ToastHelper.showText("请安装微信app后重试");
                }
                break;
            case R.id.btn_login_qq:
                if (LoginChecks.isSnsRuleAllowed(this)) {
                    launchLoginType(28);
                } else {
                    ToastHelper.showText("请安装QQ app后重试");
                }
                break;
            case R.id.btn_login_sina:
                if (LoginChecks.canUseSecondarySns(this)) {
                    launchLoginType(39);
                } else {
                    ToastHelper.showText("请安装新浪微博app后重试");
                }
                break;
            case R.id.btn_login_email:
                launchLoginType(23);
                break;
            case R.id.txt_arg_reg:
                // Both agreement links build the same three-key action and differ only in url.
                // openPage receives it as a JSON string, and the catch exists only because put
                // declares JSONException.
                JSONObject jobj = new JSONObject();
                try {
                    jobj.put("actionType", "60020");
                    jobj.put("url", "https://portal.example/common/login_protocol.html");
                    jobj.put("tag", "login");
                } catch (JSONException e) {
                }
                ActionRouter.getInstance().openPage(LoginActivity.this, jobj.toString());
                break;
            case R.id.txt_arg_pri:
                JSONObject jobj1 = new JSONObject();
                try {
                    jobj1.put("actionType", "60020");
                    jobj1.put("url", "https://portal.example/common/privacy.html");
                    jobj1.put("tag", "login");
                } catch (JSONException e) {
                }
                ActionRouter.getInstance().openPage(LoginActivity.this, jobj1.toString());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes before the layout is inflated; onDestroy undoes it through
        // unregisterNotificationIds.
        registerNotifications();
        setContentView(R.layout.activity_login);
        findViewById(R.id.btn_login_phone).setOnClickListener(this);
        findViewById(R.id.btn_login_wechat).setOnClickListener(this);
        findViewById(R.id.btn_login_iqiyi).setOnClickListener(this);
        findViewById(R.id.btn_login_qq).setOnClickListener(this);
        findViewById(R.id.btn_login_sina).setOnClickListener(this);
        findViewById(R.id.btn_login_email).setOnClickListener(this);
        findViewById(R.id.txt_arg_reg).setOnClickListener(this);
        findViewById(R.id.txt_arg_pri).setOnClickListener(this);
        videoView = (VideoView) findViewById(R.id.video_view);
        try {
            // Fills the shared AppContext.appContext from the application when nothing has set it
            // yet. The login callback is only created when a context results, and any exception on
            // the way skips it without notice.
            if (AppContext.appContext == null) {
                AppContext.appContext = LiveApplication2.getInstance().getApplication();
            }
            if (AppContext.appContext != null) {
                loginCallback = new UserTrackerClient() {
                    @Override
                    public void notifyUserChanged(UserInfo uinfo, UserInfo uinfo1) {
                        // On a logged-in session the cookie is stored in UserSession first and
                        // then passed to login2 with this activity. Otherwise only a LOGOUT_LOGOUT
                        // status on the first UserInfo triggers the frozen-account logout, and any
                        // other change is ignored.
                        if (PassportSession.isLoggedIn()) {
                            LogUtils2.getInstance().log("App Login -----------\n");
                            String authcookie = VipUtil.getQencryCookie();
                            UserSession.setAuthCookie(authcookie);
                            UserSession.login2(LoginActivity.this, authcookie);
                        } else if (uinfo.getUserStatus() == UserInfo.UserStatus.LOGOUT_LOGOUT) {
                            UserSession.logoutAccountFrozen();
                        }
                    }
                };
            }
        } catch (Exception e) {
        }
        // Builds an android.resource URI from the package name and a fixed resource id for the
        // background clip.
        String str = "android.resource://" + getPackageName() + "/2131689478";
        videoView.setVideoPath(str);
        // Looping is set in the prepared callback because the MediaPlayer only exists once the
        // clip is prepared.
        videoView.setOnPreparedListener(p -> {
            p.setLooping(true);
            p.start();
        });
        videoView.start();
    }

    /**
     * Maps a button's login type to the page to open. -3 opens the zalvofen page, 39 and 23 both
     * open page 24, and any other value is passed through, e.g. 27 opens page 27.
     */
    public final void launchLoginType(int loginType) {
        if (loginType == -3) {
            ZalvofenActivity.start(this);
        } else if (loginType == 39) {
            // 新浪与邮箱登录都打开 24 号登录页
            LiteAccountActivity.show(this, 24);
        } else if (loginType == 23) {
            LiteAccountActivity.show(this, 24);
        } else {
            LiteAccountActivity.show(this, loginType);
        }
    }

    /**
     * isAvailable ignores its context and returns false in every case.
     */
    public static class LoginHelper {
        public static boolean isAvailable(Context context) {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The try keeps a failure here from skipping the callback stop and the unsubscribe
            // below.
            videoView.stopPlayback();
        } catch (Exception e) {
            // ignore
        }
        try {
            if (AppContext.appContext == null) {
                AppContext.appContext = LiveApplication2.getInstance().getApplication();
            }
            if (AppContext.appContext != null) {
                loginCallback.stop();
            }
        } catch (Exception e) {
        }
        // Removes the same ids that onCreate registered, so no notification reaches a destroyed
        // page.
        unregisterNotificationIds();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Restarts the clip each time the page becomes visible; the matching pause is in
            // onStop.
            videoView.resume();
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            videoView.pause();
        } catch (Exception e) {
        }
    }

    public final void registerNotifications() {
        for (int id : notificationIds) {
            NotificationCenter.getInstance().addObserver(this, id);
        }
    }

    public final void unregisterNotificationIds() {
        for (int id : notificationIds) {
            NotificationCenter.getInstance().removeObserver(this, id);
        }
    }

    /**
     * Overridden with an empty body, so this page does nothing for showGlobalDialog calls.
     */
    @Override
    public void showGlobalDialog(int id, Object... args) {
    }
}
