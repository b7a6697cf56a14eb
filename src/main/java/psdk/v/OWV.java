/*
 * Builds a paged grid of alternative sign-in buttons and handles what happens after one is tapped.
 * At construction it inflates the layout, binds the host activity, and collects the enabled login
 * ways in a fixed order. It splits them into pages of four for the ViewPager, with one indicator
 * dot per page. onClick dispatches on the integer tag of the tapped view, either swapping to
 * another login page or starting a third-party flow through ThirdLoginPresenter. The
 * LoginEventListener callbacks then report the outcome, and a success moves on to phone binding or
 * a multi-account check before the activity finishes. The owner must call release() to unregister
 * the broadcast receiver that construction may add.
 */
package psdk.v;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.passportsdk.thirdparty.LoginEventListener;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.LoginClickStats;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import account.multi.ui.MultiAccountDialog;
import account.multi.ui.MultiAccountHandler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.login4.LoginConfig;
import app.toast2.DialogHelper;
import login.LoginManager;
import app.login2.LoginChecks;
import app.login2.MobileLoginUI;
import app.login2.OtherLoginWayAdapter;
import app.login2.PwdLoginBase;
import app.login2.QrLoginFragment;
import app.login2.ResmsLoginFragment;
import app.login2.ResnsLoginFragment;
import app.login2.SmsLoginFragment;
import app.login2.TabAlphaPageListener;
import app.mobilelogin.MobileLoginHelper;
import account.multi.data.AccountSwitchListener;
import account.multi.data.MultiAccountActions;
import account.multi.data.MultiAccountController;
import account.multi.data.MultiAccountResult;
import telvazo.TelvaZoManager;
import app2.PassportSession;
import social.ShareInfo2;
import account.ui.helper.UiHelper;
import app.util7.AccountSettings;
import app.util7.ActionReporter;
import app.util7.LoginErrorReporter;
import app.util7.LoginPreference;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import account.verify.DeviceVerifyHelper;
import psdk.otherway.PCheckBox;
import app.passport2.VipInfoHelper;
import app.param.XiaomiLoginHandler;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.util.PassportHelper;

/**
 * A RelativeLayout that shows the alternative sign-in options. It is also the listener for its own
 * item clicks, for third-party login events and for multi-account results. Its context must be a
 * PBActivity or PUIPageActivity, because inflateLayout casts it to one of them.
 */
public class OWV extends RelativeLayout  implements LoginEventListener, View.OnClickListener,AccountSwitchListener {

    /**
     * Set from the constructor's context in inflateLayout. Almost every method reads it, so it
     * must be assigned before any other setup step runs.
     */
    public PBActivity activity;
    /**
     * Host fragment, read only by getCheckboxView to find the protocol checkbox. While it is null,
     * checkProtocolAccepted finds no checkbox and lets taps through.
     */
    public Fragment fragment;
    /**
     * Holds the session id taken from LoginManager, not a layout name. It is compared with strings
     * such as "LoginByMobileUI" to choose pingback keys, rpage values and the password target
     * page.
     */
    public String currentPage = "";
    //for xiaomi login
    public XiaomiLoginHandler loginTask;
    /**
     * Created in inflateLayout with this view as its listener. It starts the SDK-based flows and
     * receives forwarded activity results.
     */
    public ThirdLoginPresenter loginPresenter;
    /**
     * Assigned on each checkMultiAccount call. It is passed to MultiAccountDialog and
     * MultiAccountHandler, so it must exist before onAccountsLoaded builds them.
     */
    public MultiAccountActions accountPresenter;
    /**
     * Only set in the logged-in branch of onAccountsLoaded. onSwitchSuccess dereferences it.
     */
    public MultiAccountHandler multiAccountHandler;

    /**
     * Registered in initViews only when nobody is logged in at construction, otherwise left null.
     * release() unregisters it when it is set.
     */
    public LoginSuccessReceiver loginReceiver;
    /**
     * When true, onLoginStatusChanged sends extra success pingbacks for login types 29 and 4.
     */
    public boolean fromConLoginVerify;
    public MultiAccountDialog multiAccountDialog;

    /**
     * Maps page index to the login ways shown on that page, at most four per page. It is filled by
     * buildPages and handed to OtherLoginWayAdapter.
     */
    public SparseArray<List<LoginWay>> pageItems;
    /**
     * One dot per page when there are two or more pages. It is an empty list for a single page and
     * stays null when there are none. TabAlphaPageListener fades the dots through this list.
     */
    public List<View> dotViews;
    /**
     * Number of four-item pages. It stays 0 when no login way is collected, which hides the
     * indicator row.
     */
    public int pageCount = 0;
    public ViewPager viewPager;

    public boolean isFromConLoginVerify() {
        return fromConLoginVerify;
    }

    public void setFromConLoginVerify(boolean fromConLoginVerify) {
        this.fromConLoginVerify = fromConLoginVerify;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Activity getActivity() {
        return activity;
    }

    public OWV(Context context) {
        super(context);

        initViews(context);
    }

    public OWV(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    /**
     * Order matters here. inflateLayout must assign activity and viewPager before setupPager uses
     * them, and the receiver is registered against the activity that inflateLayout resolved.
     */
    public final void initViews(Context context) {
        inflateLayout(context);
        setupPager(context);

        if (!PassportSession.isLoggedIn()) {
            loginReceiver = new LoginSuccessReceiver(activity);
            // Local broadcast registration. LoginSuccessReceiver finishes the activity once a
            // login success is announced while this view is alive.
            LocalBroadcastManager.getInstance(activity).registerReceiver(loginReceiver, new IntentFilter("BRORDCAST_ZALVOFEN_LOGIN_SUCCESS"));
        }
    }

    /**
     * Pages must be built first, because both the adapter and setupDots read pageItems and
     * pageCount.
     */
    public final void setupPager(Context context) {
        buildPages();
        OtherLoginWayAdapter adapter = new OtherLoginWayAdapter(context, pageItems, this);
        viewPager.setAdapter(adapter);
        setupDots(context);
        TabAlphaPageListener listener = new TabAlphaPageListener(dotViews);
        viewPager.addOnPageChangeListener(listener);
    }

    public final void setupDots(Context context) {
        LinearLayout indicatorContainer = findViewById(R.id.ll_point);
        // Clears any earlier dots so that repeated calls never leave more dots than pages.
        indicatorContainer.removeAllViews();

        if (pageCount == 0) {
            indicatorContainer.setVisibility(View.GONE);
        } else {
            // For example, three pages give three 14×14 dots. The first is fully opaque and the
            // other two sit 16 px to the right of their neighbour at alpha 0.3, until the page
            // listener changes them.
            dotViews = new ArrayList<View>(pageCount);
            if (pageCount == 1) {
                // a single page keeps an invisible placeholder dot
                View dot = new View(context);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(14,14);
                dot.setLayoutParams(param);
                dot.setVisibility(INVISIBLE);
                indicatorContainer.addView(dot);
            } else {
                for (int i = 0; i < pageCount; i++) {
                    View dot = new View(context);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(14,14);
                    if (i != 0) {
                        param.leftMargin = 16;
                        dot.setAlpha(0.3f);
                    }
                    dot.setLayoutParams(param);
                    dot.setBackgroundResource(R.drawable.psdk_shape_other_login_way_point);
                    indicatorContainer.addView(dot);
                    dotViews.add(dot);
                }
            }
        }

    }

    /**
     * Thin entry point that fills the list given to it with the enabled ways, in display order.
     */
    public final void collectLoginWays(List<LoginWay> loginWays) {
        addLoginWays(loginWays);
    }

    /**
     * Splits the collected ways into pages of four. For example, 6 ways give pageCount = 6/4 + 1 =
     * 2. Page 0 gets items 0–3. For page 1, index 4 + 4 ≥ 6, so it takes subList(4,5) plus the
     * last item, which is items 4 and 5.
     */
    public final void buildPages() {
        //collect login methods
        ArrayList<LoginWay> loginWays = new ArrayList<>();
        collectLoginWays(loginWays);

        if (loginWays.size() > 0) {
            // Rounds up, so a partial last page still counts. For example, 8 ways give exactly 2
            // pages and 9 give 3.
            if ((loginWays.size() % 4) == 0) {
                pageCount = loginWays.size() / 4;
            } else {
                pageCount = loginWays.size() / 4 + 1;
            }
        }

        pageItems = new SparseArray<>();
        int index = 0;

        for (int i = 0; i < pageCount; i++) {
            if (loginWays.size() > 0) {
                // Any remainder of four or fewer items is treated as the last page. The subList
                // stops one short of the end, and the final element is then appended on its own.
                if (index + 4 >= loginWays.size()) {
                    //for last page
                    List<LoginWay> lastItem = new ArrayList<>(loginWays.subList(index, loginWays.size() - 1));
                    LoginWay lastLoginWay = loginWays.get(loginWays.size() - 1);
                    lastItem.add(lastLoginWay);
                    pageItems.put(i, lastItem);
                } else {
                    List<LoginWay> page = new ArrayList<>(loginWays.subList(index, index + 4));
                    pageItems.put(i, page);
                    index += 4;
                }
            } else {
                pageItems.put(0, new ArrayList<LoginWay>(0));
            }

        }
    }

    /**
     * Finger, one-key/phone and password entries are added whether or not a whitelist exists. The
     * whitelist only gates the third-party ways. Its tokens are matched by substring, so a
     * whitelist such as "wechat,qq" enables exactly those two.
     */
    public final void addLoginWays(List<LoginWay> loginWays) {
        String appLoginWaysWhitelist = AccountSettings.getLoginWayWhitelist();
        if (StringUtils2.isEmpty(appLoginWaysWhitelist)) {
            //for no whitelist
            addAllLoginWays(loginWays);
            return;
        }

        addFingerWay(loginWays);
        addOnekeyWay(loginWays);

        //add wechat login
        if (appLoginWaysWhitelist.contains("wechat")) {
            addWechatWay(loginWays);
        }

        //add qq login
        if (appLoginWaysWhitelist.contains("qq")) {
            addQqWay(loginWays);
        }

        addPasswordWay(loginWays);

        //add weibo
        if (appLoginWaysWhitelist.contains("weibo")) {
            addWeiboWay(loginWays);
        }
        //add baidu
        if (appLoginWaysWhitelist.contains("baidu")) {
            addBaiduWay(loginWays);
        }

        //add xiaomi
        if (appLoginWaysWhitelist.contains("xiaomi")) {
            addXiaomiWay(loginWays);
        }
    }

    /**
     * Used when the whitelist is empty. It adds every way in the same order as the whitelisted
     * path, and each one still passes its own enable check.
     */
    public final void addAllLoginWays(List<LoginWay> loginWays) {
        //for no whitelist
        //add fingerprint login
        addFingerWay(loginWays);
        //add one key login
        addOnekeyWay(loginWays);

        //add wechat login
        addWechatWay(loginWays);

        //add qq login
        addQqWay(loginWays);

        //account password login
        addPasswordWay(loginWays);

        //add weibo
        addWeiboWay(loginWays);
        //add baidu
        addBaiduWay(loginWays);

        //add xiaomi
        addXiaomiWay(loginWays);

    }

    /**
     * Type 16 is added only when FingerLoginHelper reports that fingerprint login matches this
     * activity.
     */
    public final void addFingerWay(List<LoginWay> loginWays) {
        if (FingerLoginHelper.matchFingerLogin(activity)) {
            LoginWay fingerWay = new LoginWay(16, R.string.psdk_login_by_finger, R.drawable.psdk_share_login_finger);
            loginWays.add(fingerWay);
        }
    }

    /**
     * All three checks must pass for the type-15 one-key entry. Otherwise a type-11 entry with the
     * same title and icon is added, and tapping that one opens SMS login instead.
     */
    public final void addOnekeyWay(List<LoginWay> loginWays) {
        boolean isPhoneLogin = PassportSession.getAccountService().getLoginSdk().isOneKeyLoginEnabled();
        boolean isMobileEnabled = MobileLoginHelper.isMobileLoginEnabled(activity);
        boolean canPrefetch = MobileLoginHelper.canUsePrefetch();
        if (isPhoneLogin && isMobileEnabled && canPrefetch) {
            LoginWay mobileWay = new LoginWay(15, R.string.psdk_once_login, R.drawable.psdk_share_login_phone);
            loginWays.add(mobileWay);
        } else {
            addPhoneWay(loginWays);
        }
    }

    public final void addWechatWay(List<LoginWay> loginWays) {
        if (isWeixinEnabled()) {
            LoginWay wexin = new LoginWay(0, R.string.psdk_sns_title_weixin, R.drawable.psdk_share_login_wx);
            loginWays.add(wexin);
        }
    }

    public final void addQqWay(List<LoginWay> loginWays) {
        if (isQqEnabled()) {
            LoginWay qq = new LoginWay(1, R.string.psdk_sns_title_qq, R.drawable.psdk_share_login_qq);
            loginWays.add(qq);
        }
    }

    /**
     * Type 13 is added unconditionally, so the list is never empty after collection.
     */
    public final void addPasswordWay(List<LoginWay> loginWays) {
        LoginWay pwWay = new LoginWay(13, R.string.psdk_title_my_account_pwd_login, R.drawable.psdk_share_login_pwd);
        loginWays.add(pwWay);
    }

    public final void addPhoneWay(List<LoginWay> loginWays) {
        LoginWay phoneWay = new LoginWay(11, R.string.psdk_once_login, R.drawable.psdk_share_login_phone);
        loginWays.add(phoneWay);
    }

    public final void addWeiboWay(List<LoginWay> loginWays) {
        if (isWeiboEnabled()) {
            LoginWay weibo = new LoginWay(3, R.string.psdk_sns_title_weibo, R.drawable.psdk_share_login_sina);
            loginWays.add(weibo);
        }
    }

    /**
     * Needs both the login SDK flag and StringUtils2's allowance before type 5 is added.
     */
    public final void addBaiduWay(List<LoginWay> loginWays) {
        if (PassportSession.getAccountService().getLoginSdk().isBaiduLoginEnabled()) {
            //add baidu login
            if (StringUtils2.isBaiduLoginAllowed()) {
                LoginWay baidu = new LoginWay(5, R.string.psdk_sns_title_baidu, R.drawable.psdk_share_baidu);
                loginWays.add(baidu);
            }
        }

    }

    /**
     * Like addBaiduWay, this needs two checks to pass before type 4 is added.
     */
    public final void addXiaomiWay(List<LoginWay> loginWays) {
        if (PassportSession.getAccountService().getLoginSdk().isXiaomiLoginEnabled()) {
            //add xiaomi login
            if (StringUtils2.isXiaomiLoginAllowed()) {
                LoginWay xiameiWay = new LoginWay(4, R.string.psdk_sns_title_xiaomi, R.drawable.psdk_share_xiaomi);
                loginWays.add(xiameiWay);
            }
        }
    }

    public final void inflateLayout(Context context) {
        View.inflate(context, R.layout.psdk_other_login_way, this);
        currentPage=LoginManager.getInstance().getSessionId();
        viewPager = findViewById(R.id.vp_content);
        // Casts to PUIPageActivity when the context is not a PBActivity. Any other context makes
        // the constructor throw ClassCastException.
        activity = context instanceof PBActivity ? (PBActivity) context : (PUIPageActivity) context;

        loginPresenter = new ThirdLoginPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Views without an Integer tag keep type −1 and fall to the default branch, which does
        // nothing.
        int type = -1;
        if (v.getTag() instanceof Integer) {
            type = (Integer) v.getTag();
        }
        // Clears the stored login action before every dispatch, including taps that a later
        // protocol check rejects.
        AccountSettings.setLoginAction("");
        switch (type) {
            case 13:
                if ("LoginByMobileUI".equals(currentPage)) {
                    LoginClickStats.onOtherWayClick(5);
                } else {
                    PingbackSender.sendClick("psprt_go2al", getRpage());
                }
                openPwdOrPhoneLogin(activity);
                break;
            case 0:
                // Every third-party and QR branch stops here when the protocol checkbox is shown
                // but unchecked. In that case no pingback is sent and no login starts. The
                // password, SMS, mail, one-key and finger branches skip this check.
                if (!checkProtocolAccepted()) {
                    return;
                }
                if ("LoginByMobileUI".equals(currentPage)) {
                    LoginClickStats.onOtherWayClick(3);
                } else {
                    PingbackSender.sendClick( "ol_go_wx", getRpage());
                }
                loginWithWeixin(activity, false);
                break;
            case 1:
                if (!checkProtocolAccepted()) {
                    return;
                }
                if ("LoginByMobileUI".equals(currentPage)) {
                    LoginClickStats.onOtherWayClick(4);
                } else {
                    PingbackSender.sendClick("ol_go_qq", getRpage());
                }
                loginWithQq(activity);
                break;
            case 4:
                if (!checkProtocolAccepted()) {
                    return;
                }
                PingbackSender.sendClick("ol_go_xm", getRpage());
                loginWithXiaomi(activity);
                break;
            case 8:
            case 6:
                if (!checkProtocolAccepted()) {
                    return;
                }
                openSnsLogin(activity, type);
                break;
            case 12:
                if (!checkProtocolAccepted()) {
                    return;
                }
                PingbackSender.sendClick("psprt_go2qr", getRpage());
                goToQrLogin(activity);
                break;
            case 3:
                if (!checkProtocolAccepted()) {
                    return;
                }
                PingbackSender.sendClick("ol_go_wb", getRpage());
                loginWithWeibo(activity);
                break;
            case 5:
                if (!checkProtocolAccepted()) {
                    return;
                }
                PingbackSender.sendClick("ol_go_bd", getRpage());
                loginWithBaidu(activity);
                break;
            case 11:
                if ("LoginByMobileUI".equals(currentPage)) {
                    LoginClickStats.onOtherWayClick(2);
                } else {
                    PingbackSender.sendClick("psprt_go2sl", getRpage());
                }
                goToSmsLogin(activity);
                break;
            case 10:
                PingbackSender.sendClick("psprt_go2mil", getRpage());
                goToMailLogin(activity);
                break;
            case 15:
                // The error count is set to 1 before the mobile login page replaces the current
                // one.
                LoginManager.getInstance().setErrorCount(1);
                PingbackSender.sendClick("psprt_qkln_btn","psprt_qkln");
                goToMobileLogin();
                break;
            case 16:
                loginWithFinger();
                break;
            default:
                break;
        }
    }

    /**
     * On the "LoginByResmsUI" page the password tap goes to LOGIN_REPWD. From any other page it
     * goes to LOGIN_PHONE.
     */
    public void openPwdOrPhoneLogin(Activity activity) {
        PUIPageActivity iActivity = (PUIPageActivity) activity;
        if ("LoginByResmsUI".equals(currentPage)) {
            iActivity.replaceUIPage(UiId.LOGIN_REPWD.ordinal(), null);
        } else {
            iActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), null);
        }
    }


    public final void goToSmsLogin(Activity activity) {
        PUIPageActivity iActivity = (PUIPageActivity) activity;
        iActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), null);
    }

    public final void goToMailLogin(Activity activity) {
        PUIPageActivity iActivity = (PUIPageActivity) this.activity;
        iActivity.replaceUIPage(UiId.LOGIN_MAIL.ordinal(), null);
    }

    public final void goToMobileLogin() {
        PUIPageActivity iActivity = (PUIPageActivity) activity;
        iActivity.replaceUIPage(UiId.LOGIN_MOBILE.ordinal(), null);
    }

    public final void goToQrLogin(Activity activity) {
        LoginManager.getInstance().setQrLoginType("qr_login");
        PUIPageActivity iActivity = (PUIPageActivity) this.activity;
        iActivity.replaceUIPage(UiId.LOGIN_QR_CODE.ordinal(), null);
    }

    /**
     * Fills ShareInfo2 with a platform key in accessToken and a type code in expireTime, then
     * opens the SNSLOGIN page with it. For example, type 6 sends "ol_go_zfb" and sets
     * "zhifubao"/5. Unlisted types open the page with an empty ShareInfo2.
     */
    public final void openSnsLogin(Activity activity, int type) {
        ShareInfo2 shareInfo = new ShareInfo2();
        switch (type) {
            case 3:
                shareInfo.accessToken = "weibo";
                shareInfo.sortOrder = ShareInfo2.Platform2.SINA.ordinal();
                shareInfo.expireTime = 2;
                break;
            case 1:
                PingbackSender.sendClick( "ol_go_QQ", getRpage());
                shareInfo.accessToken = "qqWeb";
                shareInfo.sortOrder = ShareInfo2.Platform2.QZONE.ordinal();
                shareInfo.expireTime = 4;
                break;
            case 4:
                shareInfo.accessToken = "xiaomi";
                shareInfo.expireTime = 30;
                break;
            case 8:
                PingbackSender.sendClick( "ol_go_gg", getRpage());
                shareInfo.accessToken = "google";
                shareInfo.expireTime = 32;
                break;
            case 6:
                PingbackSender.sendClick( "ol_go_zfb", getRpage());
                shareInfo.accessToken = "zhifubao";
                shareInfo.expireTime = 5;
                break;
            default:
                break;
        }
        PUIPageActivity iActivity = (PUIPageActivity) activity;
        iActivity.openUIPage(UiId.SNSLOGIN.ordinal(), shareInfo);

    }

    /**
     * Chooses the SDK flow when LoginConfig enables it, the device restriction allows it and the
     * SDK supports this activity. Otherwise it falls back to the web flow, but only if LoginConfig
     * enables web. When neither is enabled the tap does nothing.
     */
    public void loginWithQq(Activity activity) {
        LogUtils2.log("OtherWayView", "do doQQLogin");
        if (!LoginConfig.isQqSdkEnabled()) {
            if (LoginConfig.isQqWebEnabled()) {
                loginWithQqWeb(activity);
            }
        } else {
            //qq sdk login restriction
            if (!handleQqSdkRestriction(activity, activity.getString(R.string.psdk_qqsdk_cant_login))) {
                return;
            }

            //sdk login
            if (PassportSession.getAccountService().getLoginSdk().isQqSdkSupported(activity)) {
                LogUtils2.log("OtherWayView", "do QQSDK login");
                loginPresenter.doQQSdkLogin(activity);
                // The SDK attempt is reported after the presenter starts it, tagged with the
                // current rpage.
                ActionReporter.reportQqSdkLogin(getRpage());
            } else {  //web login
                if (LoginConfig.isQqWebEnabled()) {
                    loginWithQqWeb(activity);
                }
            }
        }
    }

    public final void loginWithQqWeb(Activity activity) {
        String qqSdkMessage = activity.getString(R.string.psdk_qqweb_login_tips);
        //qq web login restriction
        if (!handleQqWebRestriction(activity, activity.getString(R.string.psdk_qqsdk_cant_login), activity.getString(R.string.psdk_login_shareplugin_not_installed_tips), activity.getString(R.string.psdk_qqweb_login_qq_not_installed_tips))) {
            return;
        }

        // Reuses openSnsLogin's type-1 branch, which also sends the "ol_go_QQ" pingback.
        openSnsLogin(activity, 1);
        LogUtils2.log("OtherWayView", "do QQWeb login");
    }


    /**
     * Returns true to allow the login. A non-empty server message replaces the default text. Type
     * 2 shows it in a tips dialog and type 1 as a toast, and both block the login. A null config
     * or any other type allows it.
     */
    public static boolean handleQqSdkRestriction(Activity activity, String qqSdkMessage) {
        LoginConfig.SnsConfig qqSdkCfg = LoginManager.getInstance().getDeviceInfo().qqSdkConfig;
        if (null != qqSdkCfg) {
            String message = qqSdkCfg.message;
            if (!TextUtils.isEmpty(message)) {
                qqSdkMessage = message;
            }
            int type = qqSdkCfg.type;
            if (type == 2) {
                PassportSession.logoutListener.showTips(activity, qqSdkMessage, null);
                return false;
            } else if (type == 1) {
                ToastUtils2.showToast(activity, qqSdkMessage);
                return false;
            }
        }
        return true;
    }

    /**
     * Picks the message by what is installed. With both the share plugin and the app installed,
     * the caller's default is used. With only one of them, the config's matching message is used,
     * and with neither, the config's general message. An empty pick keeps the default. Type 2
     * (dialog) and type 1 (toast) block the login and then finish the activity if someone is
     * already logged in.
     */
    public static boolean handleQqWebRestriction(final Activity activity, String qqSdkMessage, String sharePluginMessage, String qqAppMessage) {
        LoginConfig.SnsConfig qqWebCfg = LoginManager.getInstance().getDeviceInfo().qqWebConfig;
        boolean isSharePluginInstalled = isSharePluginInstalled(activity);
        boolean isQqAppInstalled = isQqInstalled(activity);
        if (null != qqWebCfg) {
            String message = qqWebCfg.message;
            if (isSharePluginInstalled && isQqAppInstalled) {
                message = qqSdkMessage;
            } else if (isSharePluginInstalled) {
                message = qqWebCfg.sharePluginMessage;
            } else if (isQqAppInstalled) {
                message = qqWebCfg.appMessage;
            }
            if (!TextUtils.isEmpty(message)) {
                qqSdkMessage = message;
            }
            int type = qqWebCfg.type;
            if (type == 2) {
                PassportSession.logoutListener.showTips(activity, qqSdkMessage, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Checks the login state on dismissal, not when the dialog is shown, so a
                        // login completed meanwhile still closes the activity.
                        finishActivityIfLoggedIn(activity);
                    }
                });
                return false;
            } else if (type == 1) {
                ToastUtils2.showToast(activity, qqSdkMessage);
                finishActivityIfLoggedIn(activity);
                return false;
            }
        }
        return true;
    }

    /**
     * Leaves the activity open when nobody is logged in, so the user can pick another way.
     */
    public static void finishActivityIfLoggedIn(Activity activity) {
        if (LoginManager.getInstance().isLoggedIn()) {
            activity.finish();
        }
    }

    public void loginWithWeixin(Activity activity, boolean autoLogin) {
        loginPresenter.doWeixinLogin(activity);
    }

    /**
     * A web preference from StringUtils2 wins outright. Otherwise the SDK is used when enabled and
     * supported, after its restriction check. An enabled SDK that is unsupported falls to the web
     * flow, and if the SDK is disabled, web is used only when enabled.
     */
    public void loginWithWeibo(PBActivity activity) {
        if (StringUtils2.isWeiboWebPreferred(activity)) {
            loginWithWeiboWeb(activity);
            return;
        }
        //first of all ,choose sina weibo sdk to login
        if (LoginConfig.isWeiboSdkEnabled()) {
            if (PassportSession.getAccountService().getLoginSdk().isWeiboSdkSupported(activity)) {
                //weibo sdk login restriction
                if (!handleWeiboSdkRestriction(activity, activity.getString(R.string.psdk_wbsdk_cant_login))) {
                    return;
                }
                loginPresenter.doSinaWeiboSdkLogin(activity);
            } else {
                loginWithWeiboWeb(activity);
            }
        } else if (LoginConfig.isWeiboWebEnabled()) {
            loginWithWeiboWeb(activity);
        }

    }

    public final void loginWithWeiboWeb(Activity activity) {
        //weibo web login restriction
        if (!handleWeiboWebRestriction(activity, activity.getString(R.string.psdk_wbsdk_cant_login), activity.getString(R.string.psdk_login_shareplugin_not_installed_tips), activity.getString(R.string.psdk_wbweb_login_wb_not_installed_tips))) {
            return;
        }

        openSnsLogin(activity, 3);
    }

    /**
     * Same rules as handleQqSdkRestriction, applied to the weiboSdkConfig entry.
     */
    public static boolean handleWeiboSdkRestriction(Activity activity, String wbSdkMessage) {
        LoginConfig.SnsConfig wbSdkCfg = LoginManager.getInstance().getDeviceInfo().weiboSdkConfig;
        if (null != wbSdkCfg) {
            String message = wbSdkCfg.message;
            if (!TextUtils.isEmpty(message)) {
                wbSdkMessage = message;
            }
            int type = wbSdkCfg.type;
            if (type == 2) {
                PassportSession.logoutListener.showTips(activity, wbSdkMessage, null);
                return false;
            } else if (type == 1) {
                ToastUtils2.showToast(activity, wbSdkMessage);
                return false;
            }
        }
        return true;
    }

    /**
     * Same message and type rules as handleQqWebRestriction, applied to weiboWebConfig and the
     * isWeiboInstalled check. The toast here uses the application context.
     */
    public static boolean handleWeiboWebRestriction(final Activity activity, String wbSdkMessage, String sharePluginMessage, String wbAppMessage) {
        LoginConfig.SnsConfig wbWebCfg = LoginManager.getInstance().getDeviceInfo().weiboWebConfig;
        boolean isSharePluginInstalled = isSharePluginInstalled(activity);
        boolean isWbAppInstalled = isWeiboInstalled(activity);
        if (null != wbWebCfg) {
            String message = wbWebCfg.message;
            if (isSharePluginInstalled && isWbAppInstalled) {
                message = wbSdkMessage;
            } else if (isSharePluginInstalled) {
                message = wbWebCfg.sharePluginMessage;
            } else if (isWbAppInstalled) {
                message = wbWebCfg.appMessage;
            }
            if (!TextUtils.isEmpty(message)) {
                wbSdkMessage = message;
            }
            int type = wbWebCfg.type;
            if (type == 2) {
                PassportSession.logoutListener.showTips(activity, wbSdkMessage, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finishActivityIfLoggedIn(activity);
                    }
                });
                return false;
            } else if (type == 1) {
                ToastUtils2.showToast(activity.getApplicationContext(), wbSdkMessage);
                finishActivityIfLoggedIn(activity);
                return false;
            }
        }
        return true;
    }

    /**
     * Passes the device id and name from VipInfoHelper to the finger login entry, with both
     * boolean flags set to true.
     */
    public final void loginWithFinger() {
        String deviceId = VipInfoHelper.getDeviceId();
        String deviceName = VipInfoHelper.getDeviceName();

        FingerLoginHelper.requestFingerLoginEntry(activity, true, deviceId, deviceName, true);
    }

    public final void doFingerLogin(Activity activity, boolean isCallback) {
        FingerLoginHelper.requestFingerLoginEntry((PBActivity) activity, isCallback, VipInfoHelper.getDeviceId(), VipInfoHelper.getDeviceName(), true);
    }

    public final void doQuickLogin(Activity activity) {
        ((PUIPageActivity) activity).replaceUIPage(UiId.LOGIN_MOBILE.ordinal(), null);
    }

    /** Repeats the last third-party sign-in: "4" QQ, "2" Weibo (as ThirdLoginPresenter saves them), else WeChat. */
    public final void doThirdPartyLogin(Activity activity) {
        String lastWay = LoginPreference.getLastLoginWay();
        if ("4".equals(lastWay)) {
            loginWithQq(activity);
        } else if ("2".equals(lastWay)) {
            loginWithWeibo((PBActivity) activity);
        } else {
            loginWithWeixin(activity, false);
        }
    }

    /**
     * AccountSettings decides the route. It is either the generic SNSLOGIN page with a "baidu"
     * ShareInfo2, or the dedicated BAIDU_LOGIN page.
     */
    public void loginWithBaidu(Activity activity) {
        PUIPageActivity iActivity = (PUIPageActivity) activity;
        if (AccountSettings.isSnsBaiduLogin()) {
            ShareInfo2 shareInfo = new ShareInfo2();
            shareInfo.accessToken = "baidu";
            shareInfo.expireTime = 1;
            iActivity.openUIPage(UiId.SNSLOGIN.ordinal(), shareInfo);
        } else {
            iActivity.openUIPage(UiId.BAIDU_LOGIN.ordinal());
        }
    }

    public final void loginWithXiaomi(PBActivity activity) {
        // A new handler replaces any earlier one on every tap. release() only clears the one held
        // last.
        loginTask = new XiaomiLoginHandler(activity);
        loginTask.startXiaomiLogin();
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which is caught so the
     * method returns false. A non-null result means installed.
     */
    public static boolean isQqInstalled(Context context) {
        boolean result = false;
        try {
            String ignoredPkgName = "com.tencent.mobileqq";
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(ignoredPkgName, PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return result;
    }

    public static boolean isWeiboInstalled(Context context) {
        boolean result = false;
        try {
            String ignoredPkgName = "com.sina.weibo";
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(ignoredPkgName, PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return result;
    }

    public static boolean isSharePluginInstalled(Context context) {
        boolean result = PassportSession.getAccountService().getLoginSdk().isSharePluginInstalled(context);
        return result;
    }

    /**
     * Delegates to LoginChecks with the host activity.
     */
    public boolean isQqEnabled() {
        return LoginChecks.isSnsLoginEnabled(activity);
    }

    public boolean isWeixinEnabled() {
        return LoginChecks.needsAuthCheck(activity, false);
    }

    public boolean isWeiboEnabled() {
        return LoginChecks.isSecondarySnsEnabled(activity);
    }

    @Override
    public void onBeforeLogin() {
        PBActivity activity = this.activity;
        // Shows the loading bar that onCancel later dismisses. onLoginFailedWithCode dismisses it
        // through onCancel too.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onLoginFailedWithCode(int loginType, String code, String message) {
        // Dismisses the loading bar first so it is gone on every failure path, including the early
        // return for device verification.
        onCancel();
        // For login types 29, 4 and 2, listeners get the type as a string extra.
        if (loginType == 29 || loginType == 4 || loginType == 2) {
            Intent intent = new Intent("BROAD_CAST_LOGIN_CALLBACK_FOR_MINI_PROGRAM");
            intent.putExtra("KEY_LOGIN_TYPE", String.valueOf(loginType));
            LocalBroadcastManager.getInstance(PassportSession.getAppContext()).sendBroadcast(intent);
        }

        LoginErrorReporter reporter = LoginErrorReporter.getInstance();

        // For type 4 with this exact code the attempt is reported as a cancel. Every other failure
        // is reported with its own code and message.
        if (loginType == 4 && "登录取消".equals(code)) {
            String msg = "qq_auth_cancel";
            reporter.report(msg, msg, "loginType_" + loginType);
            ActionReporter.reportCancel("OwvOnThirdLoginCancel");
        } else {
            reporter.report(code, message, "loginType_" + loginType);
            ActionReporter.reportFailure("OwvOnThirdLoginFailed");
        }

        if (loginType == 28) {
            PassportSession.getAccountService().getLoginSdk().clearFacebookLogin();
        }
        // Codes that TelvaZoManager supports go to DeviceVerifyHelper, and the method returns
        // without a toast.
        if (TelvaZoManager.instance.isSupportedCode(code)) {
            new DeviceVerifyHelper(activity).handleCodeDefault(code, message);
            return;
        }

        // An empty message is replaced by the format string filled with the display name for the
        // login type.
        if (StringUtils2.isEmpty(message)) {
            message = activity.getString(R.string.psdk_sns_login_fail, activity.getString(PassportHelper.getNameByLoginType(loginType)));
        }
        ToastUtils2.showToast(activity, message);
        if (LoginManager.getInstance().isProfileSet() && activity instanceof PhoneAccountActivity) {
            ((PhoneAccountActivity) activity).prePhone(false, true);
        }
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onLoginStatusChanged(int loginType) {
        // Records the type in the session and in preferences before any pingback or navigation. A
        // later doThirdPartyLogin reads it back through LoginPreference.
        PassportSession.getInstance().setSnsLoginType(loginType);
        LoginPreference.saveLastLoginType(String.valueOf(loginType));

        if (isFromConLoginVerify()) { //only record wechat/qq login
            if (loginType == 29) {
                PingbackSender.sendEvent( "viplgctrl_wxsuc");
            } else if (loginType == 4) {
                PingbackSender.sendEvent( "viplgctrl_qqsuc");
            }
        }

        if (loginType == 22) { //huawei
            PingbackSender.sendEvent( "mba3rdlgnok_hw");
        } else if (loginType == 28) {
            PingbackSender.sendEvent( "mba3rdlgnok_fb");
        } else if (loginType == 2) {
            PingbackSender.sendEvent("mba3rdlgnok_wb");
        }
        // Besides the per-type events above, every success sends an event named after the current
        // rpage.
        PingbackSender.sendEvent(getRpage());

        String typeName = activity.getString(PassportHelper.getNameByLoginType(loginType));
        ToastUtils2.showToast(activity, activity.getString(R.string.psdk_sns_login_success, typeName));

        // Phone binding replaces the page when the login mode is not 1 and PassportHelper asks for
        // it. Otherwise the multi-account check runs, and that path ends by finishing the
        // activity.
        if (VipInfoHelper.getLoginMode() != 1 && PassportHelper.isNeedToBindPhoneAfterLogin()) {
            PUIPageActivity iActivity = (PUIPageActivity) activity;
            iActivity.replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
        } else {
            checkMultiAccount();
        }
    }

    @Override
    public void onCancel() {
        activity.dismissLoadingBar();
    }

    @Override
    public void onNetworkFailure(String code, String message) {
        UiHelper.hideSoftkeyboard(activity);
        app.dialog2.DialogHelper.showNetworkAlert(activity);
    }

    @Override
    public void onSuccessWithToken(String code, String message) {
        UiHelper.hideSoftkeyboard(activity);
        DialogHelper.showErrorAlert(activity,message,null);
    }

    @Override
    public void onRedirect(String url) {
        UiHelper.hideSoftkeyboard(activity);
        PassportHelper.showLoginProtectPage(activity, url, getRpage());
    }

    @Override
    public void onVerifyDeviceH5() {
        UiHelper.hideSoftkeyboard(activity);
        ((PUIPageActivity) activity).openUIPage(UiId.VERIFY_DEVICE_H5.ordinal(), null);
    }

    @Override
    public void onFinish() {
        UiHelper.hideSoftkeyboard(activity);
        // Marks the device as secured and unlocked before the verification entrance page opens.
        LoginManager.getInstance().setDeviceSecured(true);
        LoginManager.getInstance().setDeviceLocked(false);
        ((PUIPageActivity) activity).openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    @Override
    public void onComplete() {
        PassportHelper.showLoginNewDevicePage(activity, getRpage());
    }

    /**
     * The host must forward its onActivityResult here so that the presenter can complete the login
     * that depends on activity results.
     */
    public void onLoginActivityResult(int requestCode, int resultCode, Intent data) {
        loginPresenter.onFacebookLoginResult(requestCode, resultCode, data);
    }

    /**
     * Shows a wait bar and builds a fresh controller with this view as its AccountSwitchListener.
     * The bar is dismissed in onAccountsLoaded.
     */
    public void checkMultiAccount() {
        PBActivity activity = this.activity;
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        accountPresenter = new MultiAccountController(this);
        accountPresenter.closeAccountList();
    }


    @Override
    public void onAccountsLoaded(MultiAccountResult data) {
        // Returns early when the activity is no longer alive, so no dialog is shown on a finishing
        // activity.
        if (!StringUtils2.isActivityAlive(activity))
            return;
        activity.dismissLoadingBar();
        // Without locally logged-in accounts the user is offered fingerprint registration and the
        // activity finishes at once. Otherwise the same two steps wait until the account dialog is
        // dismissed.
        if (null == data || !data.loggedIn) {
            //without local logged accounts
            FingerLoginHelper.guideFingerRegister(activity, false);

            finishWithResult(activity);
        } else {
            multiAccountDialog = new MultiAccountDialog();
            multiAccountDialog.setDismissListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PBActivity activity = OWV.this.activity;
                    FingerLoginHelper.guideFingerRegister(activity, false);

                    PBActivity activity2 = OWV.this.activity;
                    OWV.this.finishWithResult(activity2);
                }
            });
            multiAccountDialog.setData(accountPresenter, data);
            multiAccountDialog.show(activity.getSupportFragmentManager(), "multiAccount");
            // Kept so that onSwitchSuccess can forward the switch result to it.
            multiAccountHandler = new MultiAccountHandler(activity, accountPresenter, getRpage());
        }
    }

    public final void finishWithResult(PBActivity activity) {
        if (activity != null) {
            // Result code 1000 is set before finish so that the caller can see the sign-in through
            // this panel. A null activity is ignored.
            activity.setResult(1000);
            activity.finish();
        }
    }

    @Override
    public void onSwitchSuccess(String code, String message, String extra) {
        multiAccountHandler.onSwitchReturn(code,message,extra);
    }

    /**
     * One tile in the grid. type is the value onClick switches on, and it is presumably set as the
     * tile's tag by the adapter. The other two fields are string and drawable resource ids.
     */
    public class LoginWay {
        public int type;
        public int titleResId;
        public int iconResId;

        public LoginWay(int type, int titleId, int iconResId) {
            this.type = type;
            this.titleResId = titleId;
            this.iconResId = iconResId;
        }
    }

    /**
     * Returns false when there is no activity. It returns true when the host fragment is not a
     * known login page with a protocol checkbox. Otherwise it returns true only if the session
     * says the protocol is checked, and when it is not, shows a tip anchored at the checkbox.
     */
    public final boolean checkProtocolAccepted() {
        boolean result = false;
        PCheckBox pCheckBox = getCheckboxView();
        if(activity == null){
            return result;
        }
        if (pCheckBox == null) {
            result = true;
        } else {
            if (!PassportSession.getInstance().isProtocolChecked()) {
                ToastUtils2.showCheckTips(activity, pCheckBox, R.string.psdk_not_select_protocol_info);
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Maps currentPage to the pingback page name, defaulting to "other_loginpanel". On the QR page
     * the value also depends on whether the QR login already succeeded.
     */
    private String getRpage() {
        String rpage = "other_loginpanel";
        // Normalises an empty value to "" before the String switch, which would throw on null.
        if (StringUtils2.isEmpty(this.currentPage)) {
            this.currentPage = "";
        }
        switch (this.currentPage) {
            case "LoginByPhoneUI":
                rpage = "account_login";
                break;
            case "LoginBySMSUI":
                rpage = "sms_login";
                break;
            case "LoginByResmsUI":
                rpage = "re_sms_login";
                break;
            case "LoginByQRCodeUI":
                if (LoginManager.getInstance().isQrLoginOk()) {
                    rpage = "qr_login_ok";
                } else {
                    rpage = "qr_login";
                }
                break;
        }

        return rpage;
    }
    /**
     * Returns null for any other fragment, or when the fragment is null. checkProtocolAccepted
     * treats that as nothing to check.
     */
    private PCheckBox getCheckboxView() {
        if (fragment instanceof PwdLoginBase) {
            return ((PwdLoginBase) fragment).getProtocolCheckBox();
        } else if (fragment instanceof SmsLoginFragment) {
            return ((SmsLoginFragment) fragment).getProtocolCheckBox();
        } else if (fragment instanceof ResmsLoginFragment) {
            return ((ResmsLoginFragment) fragment).getProtocolCheckBox();
        } else if (fragment instanceof ResnsLoginFragment) {
            return ((ResnsLoginFragment) fragment).getProtocolCheckBox();
        } else if (fragment instanceof MobileLoginUI) {
            return ((MobileLoginUI) fragment).getProtocolCheckBox();
        } else if (fragment instanceof QrLoginFragment) {
            return ((QrLoginFragment) fragment).getProtocolCheckBox();
        }
        return null;
    }

    /**
     * Removes every pending callback and message on the most recent loginTask, and unregisters
     * loginReceiver if it was registered.
     */
    public void release() {
        if (loginTask != null) {
            loginTask.removeCallbacksAndMessages(null);
        }
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginReceiver);
        }
    }

    /**
     * Holds the activity only weakly, so a registration that outlives the view does not keep the
     * activity alive.
     */
    public static class LoginSuccessReceiver extends BroadcastReceiver {
        public WeakReference<Activity> activityRef;

        public LoginSuccessReceiver(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes only when the activity still exists and the session reports a login, so the
            // broadcast alone is not enough.
            if (activityRef.get() != null && PassportSession.isLoggedIn()) {
                activityRef.get().finish();
            }
        }
    }
}
