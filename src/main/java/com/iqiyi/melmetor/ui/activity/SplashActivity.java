/*
 * Runs the app's launch screen: it checks the app signature, then takes the user through privacy
 * consent, an optional passport login page on a device's first entry, and a timed splash image
 * before opening the main or login screen. onCreate picks the path from the stored privacy and
 * guest flags. Agreement leads to initSplashView and handleLogin, and refusal leads to the mini
 * home screen. handleLogin either waits for the passport page's callback or calls prepareSplash
 * directly, and prepareSplash's completion runs checkSplashTime, which shows the cached image with
 * a countdown or falls through to goToHome. The static splashShown flag lets later instances in
 * the same process skip the splash and go home.
 */
package com.iqiyi.melmetor.ui.activity;

import app.update.AppPrefs;
import app.update.DisplayUtils;
import app.update.SignatureVerifier;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.action.ActionRouter;
import app2.VipUtil;
import app2.PassportSession;
import app.base2.BaseAppCompatPageActivity;
import app.base2.CommonShowDialog;
import app.config2.UserSession;
import app.config6.RuntimeUtils;
import app.log10.DrawableUtils;
import app.log10.Logger2;
import app.notify.NotificationCenter;
import app.permission.PermissionHelper;
import app.platform2.PlatformInfo;
import app.privacy2.PrivacyDialog;
import app.startup.LaunchDelegate;
import app.util4.AppPreferences;
import app.util4.CountDownTimer2;
import app.util4.StatusBarUtil;
import app.util4.UnsupportedDeviceChecker;
import analytics.PingbackReporter;
import passport.api2.PassportApi;
import privacy.PingbackCache;
import cj0.com5;
import cj0.com6;
import cj0.com7;
import cj0.com9;
import tracking.EventTracker;
import g60.lpt8;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.DimenUtils;
import com.iqiyi.ishow.view.PlayerExceptionView;
import com.iqiyi.ishow.web.js.QXJsSpecialUiImpl;
import com.iqiyi.ishow.web.view.QXWebView;
import com.iqiyi.melmetor.LiveApplication2;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.minihome.MiniMainActivity;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.velreren.video.module.v2.ModuleManager;

/**
 * Listens on NotificationCenter for the loginNone id and for id 2319, which come from the splash
 * tap and from the login flow. It also acts as the dismiss listener of the privacy statement
 * dialog.
 */
public class SplashActivity extends BaseAppCompatPageActivity implements NotificationCenter.Observer, DialogInterface.OnDismissListener {

    /**
     * Set by the countdown label's click and by onDestroy. Each countdown tick reads it and
     * cancels the timer once it is true.
     */
    private boolean skipRequested = false;
    private ImageView splashImageView;
    private CountDownTimer2 countDownTimer;
    /**
     * Static, so it is shared by every instance in the process. It becomes true in prepareSplash's
     * completion, and from then on initSplashView inflates nothing and prepareSplash sends the
     * user straight home.
     */
    public static boolean splashShown;
    private PrivacyDialog privacyDialog = null;
    private AlertDialog statementDialog = null;
    private View splashClickView;
    private String roomId;
    private String anchorId;
    private String transferUrl;
    private String jumpUrl;
    private TextView countdownView;
    /**
     * Once true, didReceivedNotification ignores every later notification. It is set only after
     * the loginNone path runs and is reset in onDestroy.
     */
    private boolean loginHandled;

    private boolean firstStart = true;
    /**
     * Handle received when prepareSplash's work is subscribed to, kept so that onDestroy can
     * dispose it if the activity dies first.
     */
    private app.disposable.Disposable subscription;


    /**
     * Guest path taken when the user refuses the privacy terms. It stores the refusal before
     * leaving so that the next launch's onCreate goes straight here instead of showing the dialogs
     * again.
     */
    private void openMiniMain() {
        AppPrefs.getInstance(this).setPrivacyAgreement(false);
        AppPrefs.getInstance(this).setGuestMode(true);
        // MiniMainActivity may need the image loader, and it is only initialised here if the
        // application has not already done so.
        if (!Fresco.hasBeenInitialized()) {
            LiveApplication2.getInstance().initImageLoader(this);
        }
        Intent miniIntent = new Intent(this, MiniMainActivity.class);
        startActivity(miniIntent);
        finish();
    }

    private void startNewRegister() {
        Intent intent = new Intent(this, NewRegisterSetupActivity.class);
        // Request code 10011 is matched in onActivityResult, which continues into prepareSplash
        // when the setup screen returns.
        startActivityForResult(intent, 10011);
    }

    @Override
    public void showGlobalDialog(int dialogType, Object... args) {

    }

    /**
     * Shared by the first privacy dialog and the statement dialog's OK button. The flags must be
     * saved before the application hooks run. It then resumes the same path onCreate takes for a
     * user who agreed earlier.
     */
    public void onPrivacyAgreed() {
        AppPrefs.getInstance(this).setPrivacyAgreement(true);
        AppPrefs.getInstance(this).setGuestMode(false);
        LiveApplication2.getInstance().onPrivacyAccepted();
        LiveApplication2.getInstance().onPrivacyAgreed();
        initSplashView();
        handleLogin();
        // Reads the flag back from storage rather than passing true, so the pingback cache matches
        // what was actually persisted.
        PingbackCache.INSTANCE.setAgreed(AppPrefs.getInstance(this).isPrivacyAgreed());
    }

    private void reportFullLoginStats() {
        Map<String, String> nordeRel = new HashMap<>();
        nordeRel.put("rpage", "full_login");
        nordeRel.put("block", "full_login");
        nordeRel.put("t", "22");
        // The block map is copied before addCommonParams receives it and is sent as a one-element
        // batch. The page-show event then carries only the rpage value.
        PingbackReporter.sendBlockBatch(Collections.singletonList(PingbackReporter.addCommonParams(new HashMap<>(nordeRel))));
        Map<String, String> params = new HashMap<>();
        params.put("rpage", "full_login");
        PingbackReporter.sendPageShowWithParams(params);
    }

    /**
     * The static forwarders below let the anonymous callbacks reach private members through an
     * explicit instance argument.
     */
    private static void prepareSplashStatic(SplashActivity self) {
        self.prepareSplash();
    }

    private static boolean setSkipRequested(SplashActivity self, boolean value) {
        return self.skipRequested = value;
    }

    private static void goHomeStatic(SplashActivity self) {
        self.goToHome();
    }

    /**
     * Blanking both stored values makes checkSplashTime treat the splash as unset on later
     * launches, because it goes home whenever either string is blank.
     */
    private void clearLoginInfo() {
        AppPrefs.setLaunchImageUrl("");
        AppPrefs.setLaunchImage("");
    }
    /**
     * Extras for the passport settings page opened by handleLogin. The pingback and title fields
     * are passed empty on purpose, and the page is requested in portrait only.
     */
    private Bundle buildLoginBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", true);
        bundle.putBoolean("key_landscape", false);
        bundle.putInt("actionid", 1);
        bundle.putString("title", "");
        bundle.putString("rpage", "");
        bundle.putString("block", "");
        bundle.putString("rseat", "");
        bundle.putBoolean("key_landscape", false);
        bundle.putBoolean("key_skip_iqiyi_auth", true);
        bundle.putInt("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", 1);
        return bundle;
    }

    /**
     * Reached only through the loginNone notification, which a tap on the splash registers for. A
     * blank jumpUrl, taken from AppPrefs.getAction in checkSplashTime, just closes the activity.
     */
    private void jumpToAd() {
        if (!StringUtils.isBlank(jumpUrl)) {
            ActionRouter.getInstance().handleAction(this, jumpUrl, null);
        }
        finish();
    }

    /**
     * Runs the launch initialisation through the emitter block, but only when the splash has not
     * been shown yet, then emits the current splashShown value. The observer ignores that value
     * and acts in onComplete on the splashShown flag alone.
     */
    private void prepareSplash() {
        com5.e(new com7<Boolean>() {
            @Override
            public void a(com6<Boolean> e) throws Exception {
                if (!splashShown) {
                    new LaunchDelegate(getApplicationContext()).init();
                }
                e.onNext(splashShown);
                e.onComplete();
            }
        })
                .E(xj0.aux.d())
                .r(scheduler2.AndroidSchedulers.a())
                .c(new com9() {
                    @Override
                    public void a(app.disposable.Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // On the first pass it marks the splash as shown before checking its time
                        // window, so any instance created later skips straight to the home branch.
                        if (!splashShown) {
                            splashShown = true;
                            checkSplashTime();
                        } else {
                            goHomeStatic(SplashActivity.this);
                            finish();
                        }
                    }
                });
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        // The first loginNone notification that arrives makes every later one a no-op until
        // onDestroy resets the flag.
        if(loginHandled) {
            return;
        }
        if (id == R.id.loginNone) {
            jumpToAd();
            loginHandled = true;
        }
        // 2319 is registered in onCreate. A new user (getIs_new() == 1) is sent to the setup
        // screen first. Nothing happens once the splash has already been shown.
        if (id == 2319) {
            if (!splashShown) {
                if (UserSession.loginUser.getIs_new() == 1) {
                    startNewRegister();
                } else {
                    QXRoute.toMainActivity(this, null);
                }
            }
        }
    }

    private void handleLogin() {
        // When the login page is needed, the splash step is postponed until the page reports back.
        // Otherwise the splash preparation starts at once.
        if (shouldCheckLogin()) {
            reportFullLoginStats();
            if (!RuntimeUtils.getTestBuild())
                splashImageView.setBackgroundResource(R.drawable.launch_login_bg);

            getPassportModule().openSettingsPage(this, buildLoginBundle(), new org.velreren.video.module.icommunication.Callback() {
                @Override
                public void onSuccess(Object o) {
                    // Only "success" and "cancel" are handled. Any other result leaves the
                    // activity waiting without ever reaching prepareSplash.
                    if (TextUtils.equals("success", o.toString())) {
                        if (!RuntimeUtils.getTestBuild()) {
                            prepareSplashStatic(SplashActivity.this);
                            PingbackReporter.sendClick("full_login", "full_login", "full_login_blk");
                        } else {
                            // Test builds skip the splash step on success and log in directly with
                            // the cookie from VipUtil. The rest of the flow then depends on the
                            // login notifications.
                            String cookie = VipUtil.getQencryCookie();
                            UserSession.setAuthCookie(cookie);
                            UserSession.login2(SplashActivity.this, cookie);
                        }
                    } else if (TextUtils.equals("cancel", o.toString())) {
                        prepareSplashStatic(SplashActivity.this);
                        PingbackReporter.sendClick("full_login", "full_login", "full_login_close_blk");
                    }
                }
            });

        } else {
            prepareSplash();
        }
    }


    /**
     * The window bounds are stored in seconds, so the current time is divided down to match.
     */
    public void checkSplashTime() {
        long nowTime = System.currentTimeMillis() / 1000;
        long startTime = AppPrefs.getLaunchStartTime();
        long endTime = AppPrefs.getLaunchEndTime();
        String splashImage = AppPrefs.getLaunchImage();
        String imageUrl = AppPrefs.getLaunchImageUrl();
        roomId = AppPrefs.getRoomId();
        anchorId = AppPrefs.getAnchorId();
        transferUrl = AppPrefs.getLauncherUrl();
        jumpUrl = AppPrefs.getAction();
        Logger2.logVerbose("SplashActivity", "nowTime is:" + nowTime + "   startTime is:" + startTime + "   endTime is:" + endTime + "   splashImage is:" + splashImage + "    imageUrl is:" + imageUrl);

        // The splash needs a start time, an end time, a local file path and a remote URL. A zero
        // or blank value in any of them means there is nothing to show.
        if (startTime == 0 || endTime == 0 || StringUtils.isBlank(splashImage) || StringUtils.isBlank(imageUrl)) {

            goToHome();
            finish();
            return;
        }
        // Both bounds are exclusive. For example, with start 1000 and end 2000, a now of 1500
        // shows the image, while a now of 1000 or 2000 goes home.
        if (startTime < nowTime && nowTime < endTime) {
            showSplashImage(new File(splashImage), imageUrl);
        } else {
            goToHome();
            finish();
        }
    }

    /**
     * Called only after the splash image has loaded. The click view stays hidden until then.
     */
    private void bindSplashClick() {
        splashClickView.setVisibility(View.VISIBLE);
        splashClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.logOff("SplashActivity", "roomId:  " + roomId + "  anchorId: " + anchorId + "      mTransferUrl  is:" + transferUrl);
                // Stopping the timer first keeps onFinish from starting home a second time after
                // the tap.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Registers for loginNone so that, if the login flow posts it after goToHome,
                // jumpToAd opens the stored action.
                NotificationCenter.getInstance().addObserver(SplashActivity.this, R.id.loginNone);
                goHomeStatic(SplashActivity.this);
            }
        });
    }

    /**
     * Tries the cached local file first at full screen size with RGB_565. If that load fails it
     * retries from imageUrl, and it goes home only if both loads fail.
     */
    private void showSplashImage(File splashFile, String imageUrl) {
        if (splashFile.exists()) {
            Logger2.logOff("devuser", "splash文件已存在 开始加载Splash图片");
            int width = DimenUtils.getScreenWidth(this);
            int height = DimenUtils.getScreenHeight(this);
            lpt8.u(this)
                    .l(splashFile)
                    .c(Bitmap.Config.RGB_565)
                    .q(width, height).j(splashImageView, new imageloader.ImageLoadCallback() {
                @Override
                public void onError() {
                    Logger2.logOff("devuser", "splash加载失败 显示网络图片");
                    lpt8.u(SplashActivity.this)
                            .m(imageUrl)
                            .c(Bitmap.Config.RGB_565)
                            .q(DimenUtils.getScreenWidth(SplashActivity.this), DimenUtils.getScreenHeight(SplashActivity.this))
                            .j(splashImageView, new imageloader.ImageLoadCallback() {
                                @Override
                                public void onSuccess() {
                                    // Same steps as a successful local load: show the countdown,
                                    // start the 4-second timer and make the image tappable.
                                    countdownView.setVisibility(View.VISIBLE);
                                    startCountdownStatic(SplashActivity.this, 4);
                                    bindSplashClickStatic(SplashActivity.this);
                                }
                                @Override
                                public void onError() {
                                    goHomeStatic(SplashActivity.this);
                                    finish();
                                }
                            });
                }

                @Override
                public void onSuccess() {
                    Logger2.logOff("devuser", "splash加载成功 显示Splash图片");
                    countdownView.setVisibility(View.VISIBLE);
                    startCountdownStatic(SplashActivity.this, 4);
                    bindSplashClickStatic(SplashActivity.this);
                }
            });
        } else {
            // A missing file also clears the stored splash info, so later launches skip the splash
            // instead of looking for the file again.
            Logger2.logOff("devuser", "splash文件不存在 直接进入首页 并强制要求下载");
            clearLoginInfo();
            goToHome();
            finish();
        }
    }

    private static void startCountdownStatic(SplashActivity self, long seconds) {
        self.startCountdown(seconds);
    }

    private static void bindSplashClickStatic(SplashActivity self) {
        self.bindSplashClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10011) {
            prepareSplash();
        }
    }

    /**
     * Order of checks: duplicate launcher start, then signature, then privacy state. Any failure
     * before the privacy state stops the rest of startup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher start while the task is already running only closes this duplicate
        if (!isTaskRoot()) {

            Intent intent = getIntent();
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                String action = intent.getAction();

                if (action != null && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        }

        // Registered before the privacy flow so that the login result posted later can route new
        // and returning users.
        NotificationCenter.getInstance().addObserver(this, 2319);

        // The expected signing fingerprint depends on whether this is a test build. The app flow
        // runs only when the installed signature matches it.
        SignatureVerifier sign = new SignatureVerifier(getApplicationContext(), RuntimeUtils.getTestBuild()?"AE:75:05:25:33:D0:7F:AF:35:AE:85:B2:5C:06:D2:5A:98:1B:FA:63":"B8:36:3E:28:7C:A7:F8:F5:37:B6:F5:5D:40:72:77:09:E8:7B:AA:1C");
        if(sign.verifySignature()) {
            PlayerExceptionView.setFreeFlowPlay(false);
            StatusBarUtil.setStatusBarTransparent(this);
            StatusBarUtil.setStatusBarLightMode(this);
            // Execution continues after this call, so the privacy routing below still runs.
            UnsupportedDeviceChecker.finishIfUnsupported(this);

            // Three outcomes: agreed leads to the splash and login, guest without agreement leads
            // to the mini home screen, and neither shows the privacy dialogs.
            if (AppPrefs.getInstance(this).isPrivacyAgreed() || AppPrefs.getInstance(this).isGuestMode()) {
                if (AppPrefs.getInstance(this).isPrivacyAgreed() || !AppPrefs.getInstance(this).isGuestMode()) {
                    initSplashView();
                    handleLogin();
                } else {
                    openMiniMain();
                }
            }  else {
                showPrivacyDialog();
            }
        } else {
            // A failed signature check shows a non-cancelable dialog whose OK button closes the
            // activity. If another such dialog is already showing, obtainIfNotShowing returns null
            // and nothing is shown.
            final CommonShowDialog dialog = CommonShowDialog.obtainIfNotShowing();
            if (dialog != null) {
                dialog.setTitle(getString(R.string.sign_check_tips));
                dialog.hideButtons();
                dialog.setOkText("确定");
                dialog.setListener(new CommonShowDialog.DialogListener() {
                    @Override
                    public void onOk() {
                        dialog.dismissAllowingStateLoss();
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.setNoTitle(true);
                dialog.setCancelable(false);
                dialog.showAllowingStateLoss(getSupportFragmentManager(), "CommonDialogFragment");
            }
        }
    }

    /**
     * True only on the device's first entry, when a Qiyi id exists and the passport module reports
     * no WeChat binding. A first entry with no id skips the login page.
     */
    private boolean shouldCheckLogin() {
        if (AppPreferences.getInstance().isDeviceFirstEnter()) {
            if (TextUtils.isEmpty(PlatformInfo.getQiyiId())) {
                return false;
            } else {
                return !getPassportModule().isWeixinBound();
            }
        }
        return false;
    }
    private PassportApi getPassportModule() {
        return ModuleManager.getModule("passport", PassportApi.class);
    }

    /**
     * Inflates the layout and binds the views only before the splash has been shown. Later
     * instances keep no layout, since they leave right after prepareSplash.
     */
    private void initSplashView() {
        if (!splashShown) {
            setContentView(R.layout.activity_splash);
            splashImageView = (ImageView) findViewById(R.id.laucher_image);
            countdownView = (TextView) findViewById(R.id.laucher_time);
            splashClickView = findViewById(R.id.tv_laucher);
            // The countdown label doubles as a skip button. It sets the flag checked by onTick and
            // leaves at once.
            countdownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSkipRequested(SplashActivity.this, true);
                    goHomeStatic(SplashActivity.this);
                    finish();
                }
            });
        }
    }

    /**
     * Two dialogs are involved. privacyDialog is shown first, and statementDialog is only built
     * here, appearing when the user refuses in the first dialog, as a second chance that loads the
     * terms page in a web view.
     */
    private void showPrivacyDialog() {
        if (!AppPrefs.getInstance(this).isPrivacyAgreed()) {

            statementDialog = new AlertDialog.Builder(this).create();
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_user_privacy_statement_confirm, null);
            statementDialog.setView(dialogView);

            QXWebView webView = (QXWebView) dialogView.findViewById(R.id.webView);

            QXJsSpecialUiImpl jsSpecialUi = new QXJsSpecialUiImpl() {

            };
            webView.initWebViewSetting(this, jsSpecialUi, new QXWebView.Builder());
            webView.loadUrl(RuntimeUtils.getTestBuild()?"https://static-alt.example/html/zt/pa_app_tip2.html":"https://static.example/html/zt/app_tip2.html");

            statementDialog.getWindow().setBackgroundDrawableResource(R.drawable.corner_radius_10dp_white);
            statementDialog.setCanceledOnTouchOutside(false);
            // With the activity as dismiss listener, onDismiss runs whenever the statement dialog
            // closes.
            statementDialog.setOnDismissListener(this);
            statementDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // The back key must not close the statement dialog
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                        return true;
                    }
                    return false;
                }
            });

            dialogView.findViewById(R.id.dialog_view_btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (statementDialog != null) statementDialog.dismiss();
                    onPrivacyAgreed();
                    EventTracker.e("private_pop", "qishow_contract", "agree");
                }
            });
            dialogView.findViewById(R.id.dialog_view_btn_disagree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guest mode is saved before openMiniMain, which sets it again together with
                    // the refused agreement.
                    AppPrefs.getInstance(SplashActivity.this).setGuestMode(true);
                    onPrivacyDisagreed(SplashActivity.this);
                }
            });

            privacyDialog = new PrivacyDialog(this);
            privacyDialog.setListener(new PrivacyDialog.PrivacyListener() {
                @Override
                public void onDisagree() {
                    // The size can only be set after show, because the window's attributes are
                    // applied to a displayed dialog. It is 300 by 195 dp, converted to pixels.
                    if (statementDialog != null) statementDialog.show();

                    Window w = statementDialog.getWindow();
                    WindowManager.LayoutParams lp = w.getAttributes();
                    lp.width = DisplayUtils.dpToPx(SplashActivity.this, 300);
                    lp.height =DisplayUtils.dpToPx(SplashActivity.this, 195);
                    w.setAttributes(lp);

                }

                @Override
                public void onAgree() {
                    onPrivacyAgreed();
                }
            });
            privacyDialog.show();
        }
    }

    private static void onPrivacyDisagreed(SplashActivity self) {
        self.openMiniMain();
    }

    /**
     * Sets skipRequested and cancels the timer so that no late tick or onFinish starts home from a
     * destroyed activity. It also unregisters both notification ids and disposes the prepareSplash
     * work if it is still running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        skipRequested = true;
        loginHandled = false;
        NotificationCenter.getInstance().removeObserver(this, R.id.loginNone);
        NotificationCenter.getInstance().removeObserver(this, 2319);
        if (subscription != null && !subscription.b()) {
            subscription.dispose();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }
        if (statementDialog != null) {
            statementDialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog == privacyDialog) {
            privacyDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Null or empty permission arrays are not forwarded to PermissionHelper.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onStart() {
        super.onStart();
        if (firstStart) {
            firstStart = false;
        }
    }

    private static TextView getCountdownView(SplashActivity self) {
        return self.countdownView;
    }

    private static boolean isSkipRequested(SplashActivity self) {
        return self.skipRequested;
    }


    /**
     * Seconds are converted to milliseconds with one tick per second, so the value 4 used by
     * showSplashImage gives a 4000 ms run with ticks every 1000 ms.
     */
    private void startCountdown(long seconds) {
        long millisInFuture = seconds * 1000;
        (countDownTimer = new CountDownTimer2(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks are only used to notice a skip. The remaining time is not shown from here.
                if (isSkipRequested(SplashActivity.this)) cancel();
            }

            @Override
            public void onFinish() {
                DrawableUtils.setVisible(getCountdownView(SplashActivity.this), false);
                goHomeStatic(SplashActivity.this);
                finish();
            }
        }).start();
    }

    /**
     * A logged-out user goes to the login screen instead of main when the login helper is
     * available. Any exception in that check is logged and falls through to main.
     */
    private void goToHome() {
        try {
            if (!PassportSession.isLoggedIn()) {
                if (LoginActivity.LoginHelper.isAvailable(this)) {
                    QXRoute.toLoginActivity(this);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!Fresco.hasBeenInitialized()) {
            LiveApplication2.getInstance().initImageLoader(this);
        }
        QXRoute.toMainActivity(this, null);
    }
}
