/*
 * Runs the single-sign-on page that logs the user in through another installed app, then hands off
 * to the lite login screen whenever that route is unavailable or fails. The static start overloads
 * build the launch Intent. onCreate either draws the page or goes straight to fetching the other
 * app's login info. WeakGetIqiyiUserInfoCallback passes that info to initAuthAppLoginInfo, which
 * wires the button or proceeds at once. The result arrives by one of two routes: toAuthAppLogin
 * launches the external app and onNewIntent decrypts the returned token with authLoginKey, or
 * getZalvofenToken requests a token directly; tokenLogin then completes the login. The agreement
 * flag, the registered callback and the caller package are shared through the PassportSession
 * singleton.
 */
package org.velreren.android.video.ui.account.zalvofen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;
import com.iqiyi.passportsdk.utils.StatusBarUtils;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import java.lang.ref.WeakReference;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.imageloader.AbstractImageLoader.ImageLoadListener;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.module.icommunication.Callback;

import psdk.otherway.PCheckBox;
import psdk.otherway.PDV;
import psdk.otherway.PLL;

import passport.auth.AuthRequest;

import imageutil.BitmapDecoder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dialog2.DialogHelper;

import app.callback4.HttpCallback;

import auth.AuthAppHelper;

import login.callback.TokenCallback;
import login.callback.UserInfoCallback;

import app.zalvofen.AuthAppRegistry;
import interflowtoken.TokenUtil;

import localdata.LocalDataManager;

import login.WeakLoginCallback;

import activity.PassportSession;

import app2.VipUtil;

import app.util7.ActionReporter;
import passportutil.AppAuthStore;
import app.util7.LogUtil2;
import app.util7.LoginErrorReporter;
import app.util7.LoginPreference;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app.util7.SwitchLoginHelper;
import app.util7.ThreadUtils2;

import account.ui.helper.UiHelper;

import app.api.ActionCallback2;

public class ZalvofenActivity extends PBActivity {
    /**
     * Passed as true to LiteAccountActivity by JumpToOtherLoginLite when this page hands the user
     * over to the other login methods.
     */
    public static final String KEY_SKIPINTERFLOW = "key_skip_iqiyi_auth";
    public static final String PAG_TAG = "ZalvofenActivity ";
    /**
     * Extra set to 1 by startFromOWV; this class itself never reads it back.
     */
    public static final String OTHER_LOGIN_FINISH = "otherLoginFinish";
    /**
     * Page name for quality reporting; sendLoginSuccess, sendLoginCancel and sendLoginFailed only
     * report when LoginErrorReporter's current page equals this value.
     */
    public static final String QOS_RPAGE = "appAuthInner";
    private TextView authLoginNameTv;
    private TextView authLoginButton;
    private PDV authLogoView;

    private PCheckBox checkBox;
    private PLL protocolPllLayout;

    private boolean isLandSpace;
    /**
     * Stays 0 until toAuthAppLogin generates a key, and is saved and restored with the instance
     * state; onNewIntent treats 0 as having no key to decrypt with.
     */
    private long authLoginKey; //iqiyi登录传参用密钥

    /**
     * 是否是第一次启动login界面
     */
    private boolean isFirst = true;
    /**
     * 是否需要获取登录数据
     */
    private boolean shouldGetUserInfo = true;

    /**
     * 是否显示授权页
     * 不显示时不展示该页面，直接获取授权
     */
    private boolean isShowPage = true;

    /**
     * 本Activity转入爱奇艺进行授权
     * 用户从爱奇艺授权返回后，转入其他登录方式
     */
    private boolean hasToOther = false;

    /**
     * 退出时是否清除协议勾选状态
     */
    private boolean needClearProtocol = true;
    /**
     * onNewIntent之后的onResume中不上报取消
     */
    private boolean doOnNewIntent = false;

    /**
     * Delegates with landSpace false, ending in the full overload with empty rpage, block and
     * rSeat, the auth page shown and no callback.
     */
    @Deprecated
    public static void start(Activity activity){
        start(activity, false);
    }

    @Deprecated
    public static void start(Activity activity, boolean landSpace){
        start(activity, "", "", "", landSpace, null);
    }

    @Deprecated
    public static void silentLogin(Activity activity){
        silentLogin(activity, false);
    }

    /**
     * Asks AuthAppHelper for a silent auth; on success it opens this page only if nobody is logged
     * in yet, and on failure it only logs.
     */
    @Deprecated
    public static void silentLogin(final Activity activity, boolean isIgnoreAuth) {
        if(activity == null){
            LogUtil2.log(PAG_TAG, "silentLogin activity null");
            return;
        }
        AuthAppHelper.silentAuth(activity, isIgnoreAuth, new HttpCallback<String>() {
            @Override
            public void onSuccess(String tokenStr) {
                // An existing login makes the sign-on page pointless, so the success path stops
                // here.
                if(app2.PassportSession.isLoggedIn()){
                    return;
                }
                ZalvofenActivity.start(activity);
            }

            @Override
            public void onFailed(Object object) {
                LogUtil2.log(PAG_TAG, String.valueOf(object));
            }
        });
    }

    /**
     * 根据bundle参数调起免登录与授权页
     */
    public static void start(Context context, Bundle bundle ,Callback<String> callback) {
        // Missing keys come back from StringUtils2's bundle helpers, so a null or partial bundle
        // still reaches the full start overload.
        String rpage = StringUtils2.getStringFromBundle(bundle, "rpage");
        String block = StringUtils2.getStringFromBundle(bundle, "block");
        String rSeat = StringUtils2.getStringFromBundle(bundle, "rseat");
        boolean isShowAuth = StringUtils2.getBooleanFromBundle(bundle, "KEY_SHOW_AUTH_PAGE");
        boolean isLandSpace = StringUtils2.getBooleanFromBundle(bundle, "key_landscape");
        boolean noSearchAccredit = StringUtils2.getBooleanFromBundle(bundle, "KEY_NO_SEARCH_ACCREDIT_APP");
        String title = StringUtils2.getStringFromBundle(bundle, "title");
        // Search accrediting is disabled on the calling activity unless the bundle sets
        // KEY_NO_SEARCH_ACCREDIT_APP; a non-activity context skips this step.
        if (!noSearchAccredit && context instanceof Activity) {
            AuthAppHelper.disableSearchAccredit((Activity) context);
        }
        start(context, title ,rpage, block, rSeat, isLandSpace, isShowAuth, callback);
    }

    /**
     * Convenience overload that always shows the auth page.
     */
    public static void start(Context context, String rpage, String block, String rSeat, boolean isLandSpace, Callback<String> callback) {
        start(context, rpage, block, rSeat, isLandSpace, true, callback);
    }

    /**
     * Passes an empty title, which the full overload then leaves out of the Intent.
     */
    public static void start(Context context, String rpage, String block, String rSeat, boolean isLandSpace, boolean isShowAuth, final Callback<String> callback){
        start(context,"",rpage,block,rSeat,isLandSpace,isShowAuth,callback);
    }

    /**
     * The full launcher: it copies the caller's extras, sets the layout, reporting and page flags,
     * and registers the optional callback before starting the activity.
     */
    public static void start(Context context, String title, String rpage, String block, String rSeat, boolean isLandSpace, boolean isShowAuth, final Callback<String> callback){
        if(context == null){
            LogUtil2.log(PAG_TAG, "activity is null ,so return");
            return;
        }
        Intent intent = new Intent(context, ZalvofenActivity.class);
        // The caller's own extras are carried over, and later puts override matching keys; a
        // non-activity context has no task to join, so Android requires FLAG_ACTIVITY_NEW_TASK
        // there.
        if (context instanceof Activity) {
           Activity activity = (Activity) context;
           if(activity.getIntent() != null && activity.getIntent().getExtras() != null){
               intent.putExtras(activity.getIntent().getExtras());
           }
        } else {
           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("key_landscape", isLandSpace);
        intent.putExtra("rpage", rpage);
        intent.putExtra("rseat", rSeat);
        intent.putExtra("block", block);
        intent.putExtra("KEY_SHOW_AUTH_PAGE", isShowAuth);
        if(!StringUtils2.isEmpty(title)){
            intent.putExtra("title",title);
        }
        // The callback is bridged into the session's login callback, so a later login success or
        // failure reports back with a null result.
        if(callback != null){
            PassportSession.getInstance().setUserInfo(new WeakLoginCallback<Object>() {
                @Override
                public void onLoginFailed() {
                    callback.onFail(null);
                }

                @Override
                public void onLoginSuccess() {
                    callback.onSuccess(null);
                }
            });
        }
        // Records whether the session held no login callback at launch time; JumpToOtherLoginLite
        // passes the same check on to the lite screen.
        intent.putExtra("CLEAR_CALLBACK", PassportSession.getInstance().getUserInfo() == null);
        context.startActivity(intent);
    }

    /**
     * Reopens this page with the current activity's extras and OTHER_LOGIN_FINISH set to 1; a null
     * activity does nothing.
     */
    public static void startFromOWV(PBActivity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, ZalvofenActivity.class);
            if(activity.getIntent() != null && activity.getIntent().getExtras() != null){
                intent.putExtras(activity.getIntent().getExtras());
            }
            intent.putExtra(OTHER_LOGIN_FINISH, 1);
            activity.startActivity(intent);
        }
    }

    /**
     * 向爱奇艺请求免密登录状态
     */
    private void getAuthAppLoginInfo() {
        LogUtil2.log(PAG_TAG, "try to getappLoginInfo");
        // The callback holds this activity only weakly, so an answer that arrives after the
        // activity is gone is dropped.
        AuthAppHelper.getUserInfo(new WeakGetIqiyiUserInfoCallback(this));
    }

    private void getZalvofenToken() {
        // Clearing the flag stops onResume from fetching the user info again while the token
        // request is in flight; both failure paths set it back.
        setShouldGetUserInfo(false);
        LogUtil2.log(PAG_TAG, "getZalvofenToken without iqiyi auth");
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        AuthAppHelper.requestZalvofenToken(new TokenCallback() {
            @Override
            public void onFail() {
                LogUtil2.log(PAG_TAG, "getZalvofenToken onGetZalvofenToken failed");
                dismissLoadingBar();
                //埋点
                sendLoginFailed();
                ToastUtils2.toastText(ZalvofenActivity.this, getString(R.string.psdk_auth_err));
                setShouldGetUserInfo(true);
                // With no page to stay on, a failed token request closes the activity instead of
                // leaving an empty screen.
                if(!isShowPage) {
                    finish(0, 0);
                }
            }

            @Override
            public void onGetToken(String token) {
                LogUtil2.log(PAG_TAG, "getZalvofenToken onGetZalvofenToken success");
                // false means the login did not go through the external app, so tokenLogin skips
                // notifyAppAuthStatus.
                tokenLogin(token, false);
            }
        });
    }

    /**
     * @param isLogin:是否已经登录
     * @param uName：用户名
     * @param uIcon：用户头像
     */
    private void initAuthAppLoginInfo(boolean isLogin, String uName, String uIcon, boolean needIqiyiAuth) {
        // With the page shown, this only wires the button to the flow that matches the login
        // state. Without a page, it starts that flow at once: a direct token only when the other
        // app is logged in and needs no auth of its own, and the external auth otherwise.
        if (isShowPage) {
            if (isLogin) {
                if (!StringUtils2.isEmpty(uIcon)) {
                    setHeaderIcon(authLogoView, uIcon);
                }
                // Once the logged-in state is shown, onResume stops refetching it; a failed login
                // later sets the flag back to true.
                setShouldGetUserInfo(false);
                authLoginNameTv.setVisibility(View.VISIBLE);
                authLoginNameTv.setText(uName);
                // The click first copies the checkbox into the session flag, so isSelectProtocol
                // sees the current choice; without agreement the protocol dialog takes over and
                // remembers which flow to run.
                authLoginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkAndSetProtocolInfo();
                        if (isSelectProtocol()) {
                            ActionReporter.reportStart(QOS_RPAGE, "appauth");
                            PingbackSender.sendClick("iqauth_req", "iqauth_req_op","iqauth_req");
                            if (needIqiyiAuth) {
                                toAuthAppLogin(true);
                            } else {
                                getZalvofenToken();
                            }
                        } else {
                            showLoginProtocolDialog(needIqiyiAuth);
                        }
                    }
                });
            } else {
                // The logged-out state falls back to the bundled icon for the caller package, and
                // the only action left is launching the external auth.
                setViewIcon();
                authLoginNameTv.setVisibility(View.GONE);
                authLoginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkAndSetProtocolInfo();
                        if (isSelectProtocol()) {
                            ActionReporter.reportStart(QOS_RPAGE, "appauth");
                            PingbackSender.sendClick("iqauth_req", "iqauth_req_op","iqauth_req");
                            toAuthAppLogin(true);
                        } else {
                            showLoginProtocolDialog(true);
                        }

                    }
                });
            }
        } else {
            // No page means no button to wait for, so the chosen flow starts immediately.
            if (isLogin && !needIqiyiAuth) {
                getZalvofenToken();
            } else {
                toAuthAppLogin(true);
            }
        }
    }

    /**
     * Builds the page and draws a logged-out default right away; the real login state arrives
     * later through getAuthAppLoginInfo, which onResume triggers.
     */
    private void initView() {
        setContentView(isLandSpace() ? R.layout.psdk_zalvofen_landspace : R.layout.psdk_zalvofen);
        // Called right after setContentView, so the dim setting applies to the window that is now
        // showing.
        setDimAmount();
        authLoginNameTv = findViewById(R.id.tv_zalvofen_name);
        authLoginButton = findViewById(R.id.tv_btn1);
        authLogoView = findViewById(R.id.iv_icon_logo);
        checkBox = findViewById(R.id.psdk_cb_protocol_info);
        protocolPllLayout = findViewById(R.id.psdk_protocl_layout);
        // The checkbox starts from the session flag, so agreement given earlier is shown as
        // already ticked.
        initCheckBoxInfo(checkBox);
        initTitle();
        UiHelper.buildDefaultProtocolText(this, (TextView) findViewById(R.id.psdk_tv_protocol));
        //点击消失
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                PingbackSender.sendClick("iqauth_req_cancel", "iqauth_req_op","iqauth_req");
            }
        });
        //其他登录
        findViewById(R.id.tv_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherLogin();
                //埋点
                PingbackSender.sendClick("iqauth_req_change", "iqauth_req_op","iqauth_req");
            }
        });
        // Keeps the session flag in step with the checkbox, which isSelectProtocol and onDestroy
        // both rely on.
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PassportSession.getInstance().setQqLogin(isChecked);
                }
            });
        }
        // Runs before initDefaultAction; the default action only attaches click listeners and sets
        // the icon, so the button label set here remains.
        setClickIconName();
        initDefaultAction();
    }

    private void initTitle(){
        // An empty or missing title keeps the layout's own text, and a layout without tv_tip is
        // tolerated.
        String title = StringUtils2.getStringExtra(getIntent(), "title");
        TextView titleTv = findViewById(R.id.tv_tip);
        if(!StringUtils2.isEmpty(title) && titleTv != null){
            titleTv.setText(title);
        }
    }

    private void setClickIconName() {
        // The button is relabelled with the caller's app name only when a package name is known,
        // the registry has an entry for it and that entry's appName is non-empty.
        if(!StringUtils2.isEmpty(PassportSession.getInstance().getPackageName())
                && AuthAppRegistry.getCallerInfos().get(PassportSession.getInstance().getPackageName()) != null
                && !StringUtils2.isEmpty(AuthAppRegistry.getCallerInfos().get(PassportSession.getInstance().getPackageName()).appName)
                && authLoginButton != null){
            authLoginButton.setText(getString(R.string.psdk_zalvofen_applogin, AuthAppRegistry.getCallerInfos().get(PassportSession.getInstance().getPackageName()).appName));
        }
    }

    private void checkAndSetProtocolInfo() {
        // Copies the checkbox state into the session flag; with no checkbox the flag is left as it
        // was.
        if(checkBox != null) {
            PassportSession.getInstance().setQqLogin(checkBox.isChecked());
        }
    }

    private void initCheckBoxInfo(PCheckBox checkBox) {
        if (checkBox == null) {
            return;
        }
        // The session flag is the source of truth, and the checkbox only mirrors it here.
        checkBox.setChecked(isSelectProtocol());
    }

    /**
     * 判断用户是否勾选协议
     *
     * @return true 已勾选协议，false 未勾选
     */
    private boolean isSelectProtocol() {
        // The protocol agreement is kept in the session rather than in this activity, so it
        // outlives the page unless onDestroy clears it.
        return PassportSession.getInstance().isQqLogin();
    }

    private void initDefaultAction() {
        // Equivalent to a logged-out answer that needs external auth, which is also what the
        // failed user-info fetch falls back to.
        initAuthAppLoginInfo(false, null, null, true);
    }

    private void setDimAmount() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Adds FLAG_DIM_BEHIND to the existing window flags instead of replacing them;
            // dimAmount 0.2 dims the content behind this page lightly.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 0.2f;
            window.setAttributes(layoutParams);
        }
    }

    private void setHeaderIcon(final QiyiDraweeView headerIcon, String iconUrl) {
        // Skips loading when there is no view or URL, or when the activity is already finishing.
        if (headerIcon == null || StringUtils2.isEmpty(iconUrl) || isFinishing()) {
            return;
        }

        ImageLoader.loadImage(this, iconUrl, new ImageLoadListener() {
            @Override
            public void onErrorResponse(int arg0) {
                // A failed download falls back to the bundled icon chosen from the caller package.
                setViewIcon();
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String arg1) {
                if (bitmap != null) {
                    // A null bitmap leaves whatever icon is already showing.
                    headerIcon.setImageBitmap(BitmapDecoder.processBitmap(bitmap));
                }
            }
        });
    }

    /**
     * Picks a bundled icon by the calling package name. Unknown packages get the generic zalvofen
     * icon, and nothing is set when no package name is known.
     */
    private void setViewIcon() {
        if(StringUtils2.isEmpty(PassportSession.getInstance().getPackageName()) || authLogoView == null) {
            return;
        }
        String packageName = PassportSession.getInstance().getPackageName();
        switch (packageName) {
            case "com.velreren.game.live":
                authLogoView.setImageResource(R.drawable.psdk_icon_boboji);
                break;
            case "com.velreren.video.pad":
                authLogoView.setImageResource(R.drawable.psdk_icon_qiyi_pad);
                break;
            case "com.iqiyi.jiandan":
                authLogoView.setImageResource(R.drawable.psdk_icon_suikechaungzuo);
                break;
            case "com.iqiyi.ivrcinema.cb":
                authLogoView.setImageResource(R.drawable.psdk_icon_vr);
                break;
            case "tv.pps.mobile":
                authLogoView.setImageResource(R.drawable.psdk_icon_suike);
                break;
            case "com.iqiyi.acg":
                authLogoView.setImageResource(R.drawable.psdk_icon_bada);
                break;
            case "tv.tvguo.androidphone":
                authLogoView.setImageResource(R.drawable.psdk_icon_dianshiguo);
                break;
            case "com.velreren.video.reader":
                authLogoView.setImageResource(R.drawable.psdk_icon_yuedu);
                break;
            case "com.velreren.video.lite":
                authLogoView.setImageResource(R.drawable.psdk_icon_fast_iqiyi);
                break;
            case "com.iqiyi.mall.fanfan":
                authLogoView.setImageResource(R.drawable.psdk_icon_fanfan);
                break;
            case "com.iqiyi.paopao":
                authLogoView.setImageResource(R.drawable.psdk_icon_paopao);
                break;
            case "com.velreren.video.child":
                authLogoView.setImageResource(R.drawable.psdk_icon_qibabu);
                break;
            case "com.iqiyi.comic":
                authLogoView.setImageResource(R.drawable.psdk_icon_manhua);
                break;
            case "com.iqiyi.melmetor":
                authLogoView.setImageResource(R.drawable.psdk_icon_melmetor);
                break;
            default:
                authLogoView.setImageResource(R.drawable.psdk_icon_zalvofen);
                break;
        }
    }

    /**
     * Starts LiteAccountActivity with actionid 1 and the skip flag. The layout comes from this
     * activity's isLandSpace, not from the activity passed in, while the reporting extras and
     * title are copied from the passed activity's Intent when it has one.
     */
    public void JumpToOtherLoginLite(Activity activity) {
        Intent intent = activity.getIntent();
        Intent iIntent = new Intent(activity, LiteAccountActivity.class);
        iIntent.putExtra("actionid", 1);
        iIntent.putExtra(KEY_SKIPINTERFLOW, true);
        iIntent.putExtra("key_landscape", isLandSpace());
        if (intent != null) {
            iIntent.putExtra("rpage", StringUtils2.getStringExtra(intent, "rpage"));
            iIntent.putExtra("block", StringUtils2.getStringExtra(intent, "block"));
            iIntent.putExtra("rseat", StringUtils2.getStringExtra(intent, "rseat"));
            iIntent.putExtra("title",StringUtils2.getStringExtra(intent,"title"));
        }
        iIntent.putExtra("CLEAR_CALLBACK", PassportSession.getInstance().getUserInfo() == null);
        activity.startActivity(iIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Layout defaults to portrait, and the page defaults to shown when KEY_SHOW_AUTH_PAGE is
        // missing.
        isLandSpace = StringUtils2.getBooleanExtra(intent, "key_landscape", false);
        String rpage = StringUtils2.getStringExtra(intent, "rpage");
        String block = StringUtils2.getStringExtra(intent, "block");
        String rseat = StringUtils2.getStringExtra(intent, "rseat");
        isShowPage = StringUtils2.getBooleanExtra(intent, "KEY_SHOW_AUTH_PAGE", true);
        // Copies rpage, block and rseat into the shared session before any early return, so the
        // later reporting calls see them.
        PassportSession session = PassportSession.getInstance();
        session.setUserId(rpage);
        session.setEmail(block);
        session.setNickname(rseat);
        // An existing login ends the page at once unless SwitchLoginHelper reports an account
        // switch in progress.
        if(app2.PassportSession.isLoggedIn() && !SwitchLoginHelper.INSTANCE.isActive()){
            finish();
            return;
        }
        // When AuthAppHelper does not support the caller package, the flow goes straight to the
        // lite login screen and this page is never built.
        if(!AuthAppHelper.isAppSupported(this, PassportSession.getInstance().getPackageName())){
            otherLogin();
            return;
        }
        // Orientation and theme are set before initView calls setContentView.
        if (isLandSpace()) {
            StringUtils2.setLandscape(this);
            setTheme(R.style.psdk_lite_fullscreen);
        } else {
            StringUtils2.setPortrait(this);
            StatusBarUtils.apply(this);
        }
        PassportSession.getInstance().setPhoneRegion(PAG_TAG);
        // Restores the request key so that a recreated activity can still decrypt the token in
        // onNewIntent.
        if (savedInstanceState != null) {
            authLoginKey = savedInstanceState.getLong("iqiyiLoginKey");
        }
        // Without a page, the login info is fetched right away and the auth attempt is reported as
        // started; with a page, initView sets up the defaults and onResume does the fetch.
        if(isShowPage) {
            initView();
        } else {
            getAuthAppLoginInfo();
            ActionReporter.reportStart(QOS_RPAGE, "appauth");
        }
        PingbackSender.sendPageShow(getRpage());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The agreement flag is cleared on exit unless otherLogin handed over to the lite screen,
        // which keeps the agreement for that screen.
        if(needClearProtocol) {
            PassportSession.getInstance().setQqLogin(false);
        }
        StatusBarUtils.release(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back counts as a cancelled login; the event is not consumed, so the default back
        // handling still runs.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            PingbackSender.sendEvent("psprt_back", getRpage());
            sendLoginCancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives the other app's login state and forwards it to the activity, doing nothing if the
     * activity has already been collected.
     */
    public static class WeakGetIqiyiUserInfoCallback implements UserInfoCallback {
        private WeakReference<ZalvofenActivity> activity;
        public WeakGetIqiyiUserInfoCallback(ZalvofenActivity activity){
            this.activity = new WeakReference<>(activity);
        }
        @Override
        public void onFail() {
            LogUtil2.log(PAG_TAG, "getIqiyiLoginInfo onFail");
            ZalvofenActivity zalvofenActivity = activity.get();
            if (zalvofenActivity == null) {
                LogUtil2.log(PAG_TAG, "onFail zalvofenActivity is null, so return");
                return;
            }
            // Without a page there is nothing to show a default on, so the external auth is
            // launched straight away, passing false on tablets.
            if (!zalvofenActivity.isShowPage) {
                zalvofenActivity.toAuthAppLogin(!StringUtils2.isTablet());
                return;
            }
            zalvofenActivity.initDefaultAction();
        }

        @Override
        public void onGetUserInfo(Bundle info) {
            LogUtil2.log(PAG_TAG, "onGetIqiyiUserInfo success");
            // Missing keys read as false or null, which leads initAuthAppLoginInfo to the
            // logged-out, needs-auth branch.
            boolean isLogin = info.getBoolean("KEY_INFO_ISLOGIN");
            String uName = info.getString("KEY_INFO_UNAME");
            String uIcon = info.getString("KEY_INFO_UICON");
            boolean needIqiyiAuth = StringUtils2.getBooleanFromBundle(info, "KEY_NEED_IQIYI_AUTH");
            ZalvofenActivity zalvofenActivity = activity.get();
            if (zalvofenActivity == null) {
                LogUtil2.log(PAG_TAG, "onGetIqiyiUserInfo zalvofenActivity is null, so return");
                return;
            }
            zalvofenActivity.initAuthAppLoginInfo(isLogin, uName, uIcon, needIqiyiAuth);
        }
    }

    private void toAuthAppLogin(boolean useIqiyiAuth) {
        LogUtil2.log(PAG_TAG, "toIqiyiLogin for iqiyi Auth");
        // Marks that the user left for the other app; onNewIntent clears it when a token comes
        // back, and goToOtherLogin uses it to spot a return with no result.
        hasToOther = true;
        // A fresh key for every launch; onNewIntent decrypts the returned token with whatever key
        // the field holds then.
        authLoginKey = TokenUtil.generateKey();
        try {
            // Both a refused launch and a thrown exception lead to the lite login screen and a
            // reported cancel, so the user is never left on an unusable page.
            if (!AuthAppHelper.launchIqiyiAuth(this, authLoginKey, useIqiyiAuth)) {
                otherLogin();
                sendLoginCancel();
            }
        } catch (Exception e) {
            LogUtil2.log(PAG_TAG, "iqiyi version < 9.6.5");
            otherLogin();
            sendLoginCancel();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets the following onResume know the result came back through this Intent, so it does
        // not report a cancel.
        doOnNewIntent = true;
        // A key of 0 means no auth request was made from this instance, so nothing can be
        // decrypted and the attempt is reported as failed.
        if (authLoginKey > 0L) {
            InterflowObj zalvofenObj = (InterflowObj) StringUtils2.getSerializableExtra(intent, "EXTRA_ZALVOFEN_OBJ");
            if (zalvofenObj != null && !TextUtils.isEmpty(zalvofenObj.zalvofenToken)) {
                String token = TokenUtil.decryptToken(zalvofenObj.zalvofenToken, authLoginKey);
                // A decryption result of TOKEN_FAILED is reported as error SQ00001 and sends the
                // user to the lite login screen; any other result is used as the login token.
                if ("TOKEN_FAILED".equals(token)) {
                    LoginErrorReporter.getInstance().reportError("SQ00001", "error token", "other.app");
                    LogUtil2.log(PAG_TAG, "ZalvofenTransferActivity.TOKEN_FAILED");
                    sendLoginFailed();
                    otherLogin();
                } else{
                    showLoginLoadingBar(getString(R.string.psdk_loading_wait));
                    tokenLogin(token, true);
                }
                // Cleared only when a token was actually returned, so an Intent with no token
                // keeps hasToOther set.
                hasToOther = false;
            }
        }else{
            LoginErrorReporter.getInstance().reportError("SQ00001", "error key", "other.app");
            sendLoginFailed();
        }
    }

    /**
     * Logs in with the token; isAuthAppLogin is true only for tokens that came back from the
     * external app, and only those trigger notifyAppAuthStatus.
     */
    private void tokenLogin(String token, final boolean isAuthAppLogin) {
        AuthRequest.optLoginLastByAuth(token, new ActionCallback2() {
            @Override
            public void onFailed(String failTAG, String failRES) {
                dismissLoadingBar();
                ToastUtils2.toastRes(ZalvofenActivity.this, R.string.psdk_login_failure);
                // Resetting the flag lets the next onResume fetch the login info again, so the
                // page can be retried.
                setShouldGetUserInfo(true);
                sendLoginFailed();
                if(!isShowPage) {
                    finish(0, 0);
                }
            }

            @Override
            public void onNetworkError() {
                dismissLoadingBar();
                ToastUtils2.toastRes(ZalvofenActivity.this, R.string.psdk_net_err);
                setShouldGetUserInfo(true);
                sendLoginCancel();
                if(!isShowPage) {
                    finish(0, 0);
                }
            }

            @Override
            public void onSuccess() {
                PingbackSender.sendAuthSuccess("pssdkhf-iqauthscs");
                dismissLoadingBar();
                ToastUtils2.toastRes(ZalvofenActivity.this, R.string.psdk_login_success);
                // Sends BRORDCAST_ZALVOFEN_LOGIN_SUCCESS through LocalBroadcastManager, so only
                // receivers inside this app hear about the login.
                Intent intent = new Intent("BRORDCAST_ZALVOFEN_LOGIN_SUCCESS");
                LocalBroadcastManager.getInstance(ZalvofenActivity.this).sendBroadcast(intent);
                // The last login type and the caller package are recorded in LoginPreference.
                LoginPreference.setLastLoginType("login_last_by_auth");
                LoginPreference.setLastAuthApp(PassportSession.getInstance().getPackageName());
                CallerInfo callerInfo = AuthAppRegistry.getCallerInfos().get(PassportSession.getInstance().getPackageName());
                sendLoginSuccess();
                if(callerInfo != null) {
                    // The auth is saved under the caller's appKey with status 2, but only when the
                    // registry knows the caller package.
                    AppAuthStore.saveAppAuth(callerInfo.appKey, 2);
                }
                if (isAuthAppLogin) {
                    notifyAppAuthStatus();
                }
                setShouldGetUserInfo(true);
                // Routes through the overridden finish, which calls the base class's two-argument
                // finish.
                finish();
            }
        });
    }

    private void notifyAppAuthStatus() {
        // The auth status is written on a worker thread so that the storage call stays off the UI
        // thread.
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                LocalDataManager.saveAuthStatus(VipUtil.getQencryCookie(), app2.PassportSession.getLoginApi().getLoginType(), 1);
            }
        });
    }

    /**
     * 不使用爱奇艺授权，使用其他登录方式登录
     */
    private void otherLogin() {
        JumpToOtherLoginLite(this);
        // Set before finishing so that onDestroy keeps the agreement flag for the lite screen.
        needClearProtocol = false;
        finish(0, 0);
    }

    private void sendLoginSuccess() {
        // Reports only when this page is the current one, so other pages' quality reports are not
        // disturbed; the same check applies to cancel and failure below.
        if (QOS_RPAGE.equals(LoginErrorReporter.getInstance().getCurrentPage())) {
            ActionReporter.reportSuccess(QOS_RPAGE);
        }
    }

    private void sendLoginCancel() {
        if (QOS_RPAGE.equals(LoginErrorReporter.getInstance().getCurrentPage())) {
            ActionReporter.reportCancel(QOS_RPAGE);
        }
    }

    private void sendLoginFailed() {
        if (QOS_RPAGE.equals(LoginErrorReporter.getInstance().getCurrentPage())) {
            ActionReporter.reportFailed(QOS_RPAGE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil2.log(PAG_TAG, "auth app name:" + PassportSession.getInstance().getPackageName());
        // With a page shown, each resume refetches the login info until a logged-in state has been
        // shown or a token request is in flight.
        if(isShowPage && shouldGetUserInfo()) {
            getAuthAppLoginInfo();
        }
        // The auth-request pingback is sent only on the first resume after creation.
        if(isFirst) {
            PingbackSender.sendAuthRequest("iqauth_req");
        }
        //拉起授权后返回
        if (!isFirst && !doOnNewIntent && isShowPage) {
            // A later resume with no new Intent means the user came back from the other app
            // without a result, which counts as a cancel.
            sendLoginCancel();
        }
        // Reset on every resume so that a single onNewIntent suppresses only one cancel report.
        doOnNewIntent = false;
        // Must run before isFirst is cleared: it needs the value from before this resume, so the
        // first resume is skipped.
        goToOtherLogin();
        isFirst = false;
    }

    private void goToOtherLogin() {
        //从爱奇艺app返回后，转入其他登录方式
        if(!isFirst && !isShowPage && !isFinishing() && hasToOther) {
            // Without a page, coming back from the other app with no token leaves nothing to show,
            // so the user goes to the lite login screen.
            otherLogin();
            sendLoginCancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the key so that a token returned after the activity is recreated can still be
        // decrypted.
        savedInstanceState.putLong("iqiyiLoginKey", authLoginKey);
    }

    /**
     * Shows the agreement dialog. The first listener nudges the user back to the checkbox with a
     * tip and a shake, and the second ticks the agreement and continues the chosen flow.
     */
    private void showLoginProtocolDialog( final boolean useIqiyiAuth) {
        DialogHelper.showProtocolDialog(this, getString(R.string.psdk_default_protocol), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils2.showTipAtView(ZalvofenActivity.this, checkBox, R.string.psdk_not_select_protocol_info);
                PingbackSender.sendProtocolClick(getRpage(), "pssdkhf-xy");
                UiHelper.protocolShakeAnimator(protocolPllLayout);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session flag is set before the checkbox is ticked, and the checkbox listener
                // then writes the same value again.
                PassportSession.getInstance().setQqLogin(true);
                checkBox.setChecked(true);
                ActionReporter.reportStart(QOS_RPAGE, "appauth");
                if (useIqiyiAuth) {
                    toAuthAppLogin(true);
                } else {
                    getZalvofenToken();
                }
            }
        }, getRpage(), R.string.psdk_lite_login_protocol_dialog_agree);

    }

    @Override
    public String getRpage() {
        return "sso_login";
    }

    public boolean isLandSpace() {
        return isLandSpace;
    }

    public void setShouldGetUserInfo(boolean shouldGetUserInfo) {
        this.shouldGetUserInfo = shouldGetUserInfo;
    }

    public boolean shouldGetUserInfo() {
        return shouldGetUserInfo;
    }

    /**
     * Every finish from this activity goes through the base class's two-int overload with 0, 0.
     */
    @Override
    public void finish() {
        super.finish(0,0);
    }
}
