/*
 * Base account activity that picks a theme from launch extras and installs it in the global config
 * holder, builds a multi-account presenter through LoginFlow, wraps runtime permission requests,
 * keeps one reusable loading dialog and routes page ids to account screens. onCreate reads the
 * extras into customUi, transUi and transPageBg. Those fields later decide whether lite pages
 * reapply the theme on resume. Most jump methods launch a numbered page through UiHelper, and
 * several finish this activity afterwards with the slide animation set in finish().
 */
package org.velreren.android.video.ui.account.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;

import app.login3.LoginFlow;
import account.ui.helper.UiHelper;
import app.login.sms.BaseAccountFragment;
import app.toast2.LoadingDialog2;
import login.LoginManager;
import account.multi.data.AccountSwitchListener;
import account.multi.data.MultiAccountActions;
import app2.PassportSession;
import permission.PermissionHelper;
import config.AppConfigHolder;
import app.uiconfig.CompactConfig;
import config.ThemeConfig;
import theme.TransThemeConfig;
import app.util7.ExceptionLogger;
import app.util7.StringUtils2;
import app.util7.SwitchLoginHelper;

public class PBActivity extends FragmentActivity {
    private static final String TAG = "PBActivity--->";
    private IPermissionCallBack mCallback;
    private BaseAccountFragment mCurrentLiteDialog;
    private int customUi = -1;
    private LoadingDialog2 mLoadingBar;
    public MultiAccountActions mMultiAccountPresenter;
    public AccountSwitchListener mMutiAccoutView;
    private String mPermissionLastRequested;
    private boolean mShouldShowBeforeRequest;
    private int transPageBg = -1;
    private boolean transUi = false;

    public boolean isLitePage() {
        return false;
    }

    public boolean isLandscapeMode() {
        return false;
    }

    /**
     * checkPermission returns 0 (granted) for this process's pid and uid. Any other value means
     * not granted, and any exception is logged and also treated as not granted.
     */
    public static boolean hasSelfPermission(Context context, String permission) {
        boolean z = true;
        try {
            if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) != 0) {
                z = false;
            }
            return z;
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return false;
        }
    }

    /**
     * When the permission is already held, the callback runs at once with requested set to false
     * and no system request is made. Otherwise the permission and its rationale state before the
     * request are recorded, so the result handler can compare them with the state after the
     * request.
     */
    public void checkPermission(String permission, int requestCode, IPermissionCallBack callback) {
        this.mCallback = callback;
        String[] permissions = new String[]{permission};
        if (hasSelfPermission(this, permission)) {
            this.mCallback.onRequestPermissionsResult(permission, true, false);
            return;
        }
        this.mPermissionLastRequested = permission;
        this.mShouldShowBeforeRequest = PermissionHelper.shouldShowRequestPermissionRationale(this, permission);
        PermissionHelper.requestPermissions(this, permissions, requestCode);
    }

    /**
     * Only the first permission and result are read. A result of 0 means granted. A denial that
     * still shows a rationale is reported as an ordinary refusal. A denial with no rationale
     * afterwards goes to onNeverAskAgainChecked with the before and after rationale states.
     * Example: an earlier denial (before true) followed by a "don't ask again" denial (after
     * false) gives onNeverAskAgainChecked(true, false).
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.mCallback != null && permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0) {
            boolean granted;
            if (grantResults[0] == 0) {
                granted = true;
            } else {
                granted = false;
            }
            boolean showBeforeRequest = PermissionHelper.shouldShowRequestPermissionRationale(this, this.mPermissionLastRequested);
            if (granted || showBeforeRequest) {
                this.mCallback.onRequestPermissionsResult(permissions[0], granted, true);
            } else {
                this.mCallback.onNeverAskAgainChecked(this.mShouldShowBeforeRequest, showBeforeRequest);
            }
        }
    }

    /**
     * The theme choice has a fixed priority: the transparent page first, then customUi 0 or 1,
     * then the screen default. The presenter is built from the presenter view, so the view must be
     * created first.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTransferData();
        if (this.transUi) {
            initTransUiConfig();
        } else if (this.customUi == 0 || this.customUi == 1) {
            initCustomUiConfig();
        } else {
            initScreenConfig();
        }
        this.mMutiAccoutView = LoginFlow.getInstance().createPresenterView(this);
        this.mMultiAccountPresenter = LoginFlow.getInstance().createPresenter(this.mMutiAccoutView);
    }

    /**
     * When an extra is absent the defaults are -1, false and -1, which lead onCreate to the
     * screen-config branch.
     */
    private void getTransferData() {
        Intent intent = getIntent();
        this.customUi = StringUtils2.getIntExtra(intent, "KEY_CHANGE_UI_DARK_LIGHT", -1);
        this.transUi = StringUtils2.getBooleanExtra(intent, "KEY_GUIDE_LOGIN_BY_TRANS_PAGE", false);
        this.transPageBg = StringUtils2.getIntExtra(intent, "KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", -1);
    }

    /**
     * Falls back to a new TransThemeConfig when the session has none. The config is set on the
     * shared AppConfigHolder, so it applies to whatever reads that holder afterwards.
     */
    private void initTransUiConfig() {
        if (initUiBean()) {
            ThemeConfig transUi = PassportSession.getInstance().getUiConfig().getTransThemeConfig();
            if (transUi == null) {
                transUi = new TransThemeConfig();
            }
            AppConfigHolder.getInstance().setThemeConfig(transUi);
        }
    }

    /**
     * Hook for subclasses: returning false skips all three theme setups, leaving the holder's
     * current config in place.
     */
    public boolean initUiBean() {
        return true;
    }

    /**
     * customUi 1 selects the dark config, falling back to CompactConfig. Any other value, which
     * from onCreate can only be 0, selects the light config, falling back to a plain ThemeConfig.
     */
    private void initCustomUiConfig() {
        if (initUiBean()) {
            ThemeConfig config;
            if (this.customUi == 1) {
                config = PassportSession.getInstance().getUiConfig().getDarkThemeConfig();
                if (config == null) {
                    config = new CompactConfig();
                }
                AppConfigHolder.getInstance().setThemeConfig(config);
                return;
            }
            config = PassportSession.getInstance().getUiConfig().getLightThemeConfig();
            if (config == null) {
                config = new ThemeConfig();
            }
            AppConfigHolder.getInstance().setThemeConfig(config);
        }
    }

    /**
     * A screen theme set on the session wins. Without one, the system dark mode picks
     * CompactConfig, otherwise ThemeConfig.
     */
    private void initScreenConfig() {
        if (initUiBean()) {
            ThemeConfig screenTheme = PassportSession.getInstance().getUiConfig().getScreenThemeConfig();
            if (screenTheme != null) {
                AppConfigHolder.getInstance().setThemeConfig(screenTheme);
                return;
            }
            if (StringUtils2.isDarkMode(this)) {
                screenTheme = new CompactConfig();
            } else {
                screenTheme = new ThemeConfig();
            }
            AppConfigHolder.getInstance().setThemeConfig(screenTheme);
        }
    }

    /**
     * Only lite pages repeat onCreate's transparent or custom theme choice when they come back to
     * the foreground, so the shared holder again holds this page's config. The screen-config
     * branch is not repeated here.
     */
    public void onResume() {
        super.onResume();
        if (isLitePage()) {
            if (this.transUi) {
                initTransUiConfig();
            } else if (this.customUi == 0 || this.customUi == 1) {
                initCustomUiConfig();
            }
        }
    }

    /**
     * Drops the presenter and its view so doLogicAfterLoginSuccess finishes directly if it is
     * called after destruction.
     */
    public void onDestroy() {
        super.onDestroy();
        this.mMutiAccoutView = null;
        this.mMultiAccountPresenter = null;
    }

    /**
     * Every result is also handed to LoginFlow, after the fragments have seen it through super.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginFlow.getInstance().handleActivityResult(this, requestCode, resultCode, data);
    }

    public void setCurentLiteDialog(BaseAccountFragment curentLiteDialog) {
        this.mCurrentLiteDialog = curentLiteDialog;
    }

    public BaseAccountFragment getCurentLiteDialog() {
        return this.mCurrentLiteDialog;
    }

    public MultiAccountActions getMultiAccountPresenter() {
        return this.mMultiAccountPresenter;
    }

    /**
     * Whitelist of command codes that allow up-SMS verification. For example, 10 returns false and
     * 11 returns true.
     */
    public boolean canVerifyUpSMS(int cmd) {
        switch (cmd) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
            case 18:
            case 19:
            case 20:
            case 21:
            case 130:
            case 131:
            case 132:
                return true;
            default:
                return false;
        }
    }

    /**
     * A degraded login, or a login made while switching accounts, finishes immediately. Otherwise
     * a present presenter gets a loading bar and a multi-account check, and the activity stays
     * open for it. Without a presenter the activity finishes.
     */
    public void doLogicAfterLoginSuccess() {
        if (isDegrade() || SwitchLoginHelper.INSTANCE.isSwitchLogin()) {
            finish();
            return;
        }
        MultiAccountActions accountActions = getMultiAccountPresenter();
        if (accountActions != null) {
            showLoginLoadingBar(getString(R.string.psdk_loading_wait));
            accountActions.checkMultiAccount();
            return;
        }
        finish();
    }

    /**
     * Reads the current user's login response without null checks along the chain.
     */
    public boolean isDegrade() {
        return PassportSession.getCurrentUser().getLoginResponse().isDegrade;
    }

    // Dispatches a page id to the matching jump method; unknown ids are ignored.
    public void jumpToPageId(int pageId, boolean isInspectFlag, boolean isSmsInspectFlag, Bundle bundle) {
        switch (pageId) {
            case 6000:
                jumpToVerifyPhonePage(pageId, isInspectFlag, isSmsInspectFlag, bundle);
                break;
            // 6001 and 6101 share jumpToNewDevicePage and differ only in its first argument.
            case 6001:
                jumpToNewDevicePage(false, isInspectFlag, isSmsInspectFlag, bundle);
                break;
            case 6003:
                jumpToSmsVerifyUIPage(isInspectFlag, isSmsInspectFlag, bundle);
                break;
            case 6005:
                jumpToSetPwdPage(isInspectFlag, isSmsInspectFlag, bundle);
                break;
            case 6006:
                jumpToEditInfoPage(isInspectFlag, isSmsInspectFlag, bundle);
                break;
            case 6007:
                jumpToUnderLoginPage(isInspectFlag, isSmsInspectFlag, bundle);
                break;
            case 6008:
                jumpToSaftyInspectPage(isInspectFlag, isSmsInspectFlag, bundle);
                break;
            case 6009:
                jumpToPrimaryDevicePage(isInspectFlag, isSmsInspectFlag, bundle);
                break;
            case 6100:
                jumpToQrVerifyPage(isInspectFlag, isSmsInspectFlag, bundle);
                break;
            case 6101:
                jumpToNewDevicePage(true, isInspectFlag, isSmsInspectFlag, bundle);
                break;
            case 6102:
                jumpToLiteSmsLoginPage();
                break;
            case 6103:
                jumpToUpSmsPage(isInspectFlag, isSmsInspectFlag, bundle);
                break;
            case 6104:
                jumpToLiteSmsLoginPageSimple(bundle);
                break;
            case 6105:
                jumpToLoginSecVerifyPage(isInspectFlag, isSmsInspectFlag, bundle);
                break;
            case 6106:
                jumpToQrLoginPage(isInspectFlag, isSmsInspectFlag, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Only a bundle created here gets security set to true. A bundle from the caller is passed on
     * unchanged.
     */
    public void jumpToQrVerifyPage(boolean isInspectFlag, boolean isSmsInspectFlag, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putBoolean("security", true);
        }
        UiHelper.toAccountActivity(this, 44, bundle);
    }

    /**
     * Sets two flags on the session before opening page 16, then finishes this activity. The cmd,
     * flags and bundle are not read.
     */
    public void jumpToVerifyPhonePage(int cmd, boolean isInspectFlag, boolean isSmsInspectFlag, Bundle bundle) {
        activity.PassportSession.getInstance().setShowAgreement(true);
        activity.PassportSession.getInstance().setNeedVerify(false);
        UiHelper.toAccountActivity(this, 16, false, -1);
        finish();
    }

    /**
     * Launches from the supplied context rather than this activity, and does not finish anything.
     */
    public void jumpToSmsVerifyPage(Context context, int cmd, boolean isFromQRView, Bundle bundle) {
        UiHelper.toAccountActivity(context, 36, bundle);
    }

    /**
     * Empty hook: dispatching 6003 does nothing unless a subclass overrides this. The same holds
     * for 6009, 6008 and 6005 below.
     */
    public void jumpToSmsVerifyUIPage(boolean isInspectFlag, boolean isSmsInspectFlag, Bundle bundle) {
    }

    public void jumpToPrimaryDevicePage(boolean isInspectFlag, boolean isSmsInspectFlag, Bundle bundle) {
    }

    public void jumpToSaftyInspectPage(boolean isInspectFlag, boolean isSmsInspectFlag, Bundle bundle) {
    }

    /**
     * The boolean only chooses the page, 29 when true and 9 otherwise. The bundle's
     * isSetPrimaryDevice entry is written as false in both cases. A null bundle is replaced by a
     * new one, and the activity finishes after the launch.
     */
    public void jumpToNewDevicePage(boolean isSetPrimaryDevice, boolean isInspectFlag, boolean isSmsInspectFlag, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("isSetPrimaryDevice", false);
        UiHelper.toAccountActivity(this, isSetPrimaryDevice ? 29 : 9, bundle);
        finish();
    }

    public void jumpToSetPwdPage(boolean isInspectFlag, boolean isSmsInspectFlag, Bundle bundle) {
    }

    public void jumpToEditInfoPage(boolean isInspectFlag, boolean isSmsInspectFlag, Bundle bundle) {
        UiHelper.toAccountActivity(this, 2, bundle);
    }

    public void jumpToQrLoginPage(boolean isInspectFlag, boolean isSmsInspectFlag, Bundle bundle) {
        UiHelper.toAccountActivity(this, 41, bundle);
    }

    public void jumpToUnderLoginPage(boolean isInspectFlag, boolean isSmsInspectFlag, Bundle bundle) {
        UiHelper.toAccountActivity(this, -2, bundle);
    }

    /**
     * Short form: second inspection false, no device phone change and an empty security phone.
     */
    public void jumpToUpSmsPageReal(boolean isInspectFlag, String phoneNumber, String areaCode, int page_action_vcode) {
        jumpToUpSmsPageReal(isInspectFlag, false, false, "", phoneNumber, areaCode, page_action_vcode);
    }

    /**
     * Packs every argument into the bundle under fixed keys and opens page 26. The flags passed on
     * to jumpToUpSmsPage are both false because the real values already travel in the bundle.
     */
    public void jumpToUpSmsPageReal(boolean isInspectFlag, boolean isSmsInspectFlag, boolean isMdeviceChangePhone, String securityPhone, String phoneNumber, String areaCode, int page_action_vcode) {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putInt("page_action_vcode", page_action_vcode);
        bundle.putBoolean("KEY_INSPECT_FLAG", isInspectFlag);
        bundle.putString("securityphone", securityPhone);
        bundle.putBoolean("from_second_inspect", isSmsInspectFlag);
        bundle.putBoolean("isMdeviceChangePhone", isMdeviceChangePhone);
        jumpToUpSmsPage(false, false, bundle);
    }

    public void jumpToUpSmsPageTransparent(boolean isInspectFlag, String phoneNumber, String areaCode, int page_action_vcode) {
        jumpToUpSmsPageTransparent(isInspectFlag, false, false, "", phoneNumber, areaCode, page_action_vcode);
    }

    /**
     * Same bundle keys as jumpToUpSmsPageReal, but it opens the dedicated up-SMS activity instead
     * of account page 26.
     */
    public void jumpToUpSmsPageTransparent(boolean isInspectFlag, boolean isSmsInspectFlag, boolean isMdeviceChangePhone, String securityPhone, String phoneNumber, String areaCode, int page_action_vcode) {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putInt("page_action_vcode", page_action_vcode);
        bundle.putBoolean("KEY_INSPECT_FLAG", isInspectFlag);
        bundle.putString("securityphone", securityPhone);
        bundle.putBoolean("from_second_inspect", isSmsInspectFlag);
        bundle.putBoolean("isMdeviceChangePhone", isMdeviceChangePhone);
        UiHelper.toUpSmsSelfActivity(this, bundle);
    }

    public void jumpToUpSmsPage(boolean isInspectFlag, boolean isSmsInspectFlag, Bundle bundle) {
        UiHelper.toAccountActivity(this, 26, bundle);
    }

    /**
     * overridePendingTransition has to follow finish directly to replace the default exit
     * animation.
     */
    public void finish(int enterAnim, int exitAnim) {
        super.finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Every plain finish(), including the ones in the jump methods, uses this slide pair.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.psdk_slide_in_front_global, R.anim.psdk_slide_out_right_global);
    }

    public void jumpToLoginSecVerifyPage(boolean isInspectFlag, boolean isSmsInspectFlag, Bundle bundle) {
        UiHelper.toAccountActivity(this, 61, bundle);
    }

    /**
     * rpage is the device key when one exists, otherwise getRpage(), which is empty in this class.
     * The activity finishes after opening lite page 10.
     */
    public void jumpToLiteSmsLoginPage() {
        Bundle bundle = new Bundle();
        if (StringUtils2.isEmpty(LoginManager.getInstance().getDeviceKey())) {
            bundle.putString("rpage", getRpage());
        } else {
            bundle.putString("rpage", LoginManager.getInstance().getDeviceKey());
        }
        LiteAccountActivity.show(this, 10, bundle);
        finish();
    }

    public String getRpage() {
        return "";
    }

    /**
     * Passes the caller's bundle as it is to lite page 60, then finishes.
     */
    public void jumpToLiteSmsLoginPageSimple(Bundle bundle) {
        LiteAccountActivity.show(this, 60, bundle);
        finish();
    }

    public void jumpToElderLoginPage(Context fromPage, boolean withVerifyText, Bundle bundle) {
        UiHelper.toAccountActivity(fromPage, 65, bundle);
    }

    /**
     * Login loading can be cancelled with back.
     */
    public void showLoginLoadingBar(String text) {
        showLoadingBar(text, true);
    }

    public void showLoadingBar(int msgid) {
        showLoadingBar(msgid, true);
    }

    /**
     * Checks that the activity is usable before resolving the string, then delegates.
     */
    public void showLoadingBar(int msgid, boolean finishable) {
        if (isActivityAvailable()) {
            showLoadingBar(getString(msgid), finishable);
        }
    }

    /**
     * The dialog is created lazily and reused. While it is showing, further calls are ignored, and
     * so is their message. An empty message falls back to the wait text. Touching outside never
     * cancels it, and back cancels it only when finishable is true.
     */
    public void showLoadingBar(String msg, boolean finishable) {
        if (isActivityAvailable()) {
            if (this.mLoadingBar == null) {
                this.mLoadingBar = new LoadingDialog2(this);
            }
            if (!this.mLoadingBar.isShowing()) {
                if (StringUtils2.isEmpty(msg)) {
                    msg = getString(R.string.psdk_loading_wait);
                }
                if (this.mLoadingBar.getWindow() != null) {
                    this.mLoadingBar.getWindow().setGravity(Gravity.CENTER);
                }
                this.mLoadingBar.setMessage(msg);
                this.mLoadingBar.setCancelable(finishable);
                this.mLoadingBar.setCanceledOnTouchOutside(false);
                this.mLoadingBar.updateMessage(msg);
                this.mLoadingBar.show();
            }
        }
    }

    /**
     * Does not dismiss the dialog itself. It hands over to the dialog's own loading display with
     * the listener, and keeps the reference, unlike the no-argument form.
     */
    public void dismissLoadingBar(boolean animation, String msg, ProgressLoadingDrawable.LoadListener listener) {
        if (isActivityAvailable() && this.mLoadingBar != null && this.mLoadingBar.isShowing()) {
            this.mLoadingBar.showLoading(animation, msg, listener);
        }
    }

    /**
     * Clearing the field makes the next showLoadingBar build a fresh dialog.
     */
    public void dismissLoadingBar() {
        if (isActivityAvailable() && this.mLoadingBar != null && this.mLoadingBar.isShowing()) {
            this.mLoadingBar.dismiss();
            this.mLoadingBar = null;
        }
    }

    private boolean isActivityAvailable() {
        return StringUtils2.isActivityAvailable(this);
    }

    public boolean isTransUi() {
        return this.transUi;
    }

    public int getTransPageBg() {
        return this.transPageBg;
    }

    /**
     * requested is false only when the permission was already held. onNeverAskAgainChecked
     * receives the rationale state from before and after the request.
     */
    public interface IPermissionCallBack {
        void onNeverAskAgainChecked(boolean shouldShowBeforeRequest, boolean shouldShowAfterRequest);

        void onRequestPermissionsResult(String permission, boolean granted, boolean requested);
    }
}
