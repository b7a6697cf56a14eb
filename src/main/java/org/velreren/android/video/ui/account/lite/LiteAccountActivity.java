/*
 * Opens the lite login flow as a panel-style activity and keeps its frame, title, icons and mask
 * in step with whichever login page is showing. The static show overloads pack page, pingback,
 * layout and callback options into an Intent. onCreate reads them back, picks the portrait or
 * landscape layout, resolves the start action (a JSON "reg_key" extra can override it) and hands
 * the frame view to LoginFlow to load the first page. Pages report their tag through changeFrame,
 * which restyles the panel and records the tag for the keyboard listener. That listener resizes
 * the content and broadcasts whether the panel covers the player. PassportSession flags are set on
 * create and reset on destroy, and a pending login callback is failed and cleared if the activity
 * closes while no user is logged in.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import login.WeakLoginCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.LoginEventListener;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginActions;
import com.iqiyi.passportsdk.utils.StatusBarUtils;
import com.iqiyi.passportsdk.utils.StatusBarUtils;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import app2.PassportSession;
import app.login3.LoginFlow;
import passport.ui.AccountUiManager;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.video.module.event.passport.UserTracker;
import app.login.sms.SmsLoginFragment;
import app.login.sms.SmsVerifyFragment;
import app2.PassportSession;
import account.ui.helper.NicknameSaver;
import account.ui.helper.UiHelper;
import app.util7.AccountSettings;
import app.util7.ActionReporter;
import app.util7.ExceptionLogger;
import app.util7.LogUtil2;
import app.util7.StringUtils2;

public class LiteAccountActivity extends PBActivity {

    public static final String TAG = "LiteAccountActivity--->";
    private ImageView backIv;
    private ImageView closeView;
    /**
     * Tag last passed to changeFrame. isNeedChangeFrame and the keyboard layout callback read it,
     * and it is null until the first changeFrame, which the equals-based tag checks treat as
     * matching no tag.
     */
    private String currentFragmentTag;
    private View fragmentContainerView;

    /**
     * Written by the keyboard callback in every mode, including center view where the rest of that
     * callback returns early.
     */
    public boolean isKeyboardShowing;
    /**
     * Kept so onDestroy can hand the same listener back to NicknameSaver for removal.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private View maskView;
    private View mFrameView;
    /**
     * Spacer view whose height doSimpleAnimator switches between zero and 16dp.
     */
    private View mMovedView;
    /**
     * Captured once in onCreateNext and not refreshed afterwards, so it keeps the height seen at
     * creation.
     */
    private int mOriginScreenHeight;
    private View mTitleView;
    private View jumpView;

    private UserTracker mUserTracker;

    private TextView titleView;
    private View mLoadingView;
    /**
     * Created lazily by getThirdLoginPresenter, together with the contract view below.
     */
    private ThirdpartyLoginActions mThirdLoginPresenter;
    private LoginEventListener mThirdLoginContractView;

    /**
     * Read from the "key_landscape" extra in onCreateNext. Together with the large-screen check,
     * it decides isCenterView.
     */
    private boolean isLandscapeMode = false;
    /**
     * Title from the "title" extra, or the string resource when that extra is empty. changeFrame
     * restores it whenever a page without the back icon is shown.
     */
    private String liteTitleInfo = "";

    /**
     * Sets the spacer height directly, with no animation: zero while the keyboard shows and 16dp
     * otherwise. This removes a 16dp gap so the panel sits closer to the keyboard.
     */
    private void doSimpleAnimator(boolean keyboardShowing) {
        int height = StringUtils2.dip2px(16.0f);
        View view = this.mMovedView;
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (keyboardShowing) {
            layoutParams.height = 0;
        } else {
            layoutParams.height = height;
        }
        this.mMovedView.setLayoutParams(layoutParams);
    }

    /**
     * Returns defaultAction unless the "reg_key" extra holds JSON with biz_params.biz_sub_id. For
     * example, {"biz_params":{"biz_sub_id":"503"}} yields 10, and malformed JSON is logged and
     * yields the default.
     */
    private int getRegAction(Intent intent, int defaultAction) {
        String regKey = StringUtils2.getStringExtra(intent, "reg_key");
        if (StringUtils2.isEmpty(regKey)) {
            return defaultAction;
        }
        LogUtil2.log(TAG, "regKey is : " + regKey);
        try {
            JSONObject bizParams = JsonParamUtils.readObj(new JSONObject(regKey), "biz_params");
            String bizSubId = JsonParamUtils.readString(bizParams, "biz_sub_id");
            // Runs before the sub id is checked, so the nested pingback fields are copied into the
            // intent even when no sub id is present.
            parsePingbackParams(intent, JsonParamUtils.readObj(bizParams, "biz_params"));
            return StringUtils2.isEmpty(bizSubId) ? defaultAction : handleLiteBizSubId(bizSubId, defaultAction);
        } catch (JSONException e) {
            ExceptionLogger.print(e);
            return defaultAction;
        }
    }

    // Maps a lite biz sub id to the action id of the page to open.
    private int handleLiteBizSubId(String bizSubId, int action) {
        // The caller passes only non-empty ids; a String switch on null would throw. For example,
        // "502" gives 1, and an unlisted id such as "999" returns the incoming action unchanged.
        switch (bizSubId) {
            case "500":
                action = 54;
                break;
            case "501":
                action = 32;
                break;
            case "502":
                action = 1;
                break;
            case "503":
                action = 10;
                break;
            case "504":
                action = 56;
                break;
            case "505":
                action = 24;
                break;
            default:
                break;
        }
        LogUtil2.log(TAG, "handleLiteBizSubId : " + action);
        return action;
    }

    /**
     * Each looked-up view is null-checked before use here, so a layout lacking one of them only
     * loses that behaviour.
     */
    private void initView() {
        this.titleView = (TextView) findViewById(R.ViewIds.tv_title);
        liteTitleInfo = StringUtils2.getStringExtra(getIntent(), "title");
        if (StringUtils2.isEmpty(liteTitleInfo)) {
            liteTitleInfo = getString(R.string.psdk_lite_login_title);
        }
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(liteTitleInfo);
        }
        ImageView imageView = (ImageView) findViewById(R.ViewIds.iv_back);
        this.backIv = imageView;
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    // Only does something while the current lite dialog is an account.lite.flow.SmsVerifyFragment,
                    // which is the only page that shows this icon.
                    if (LiteAccountActivity.this.getCurentLiteDialog() instanceof account.lite.flow.SmsVerifyFragment) {
                        ((account.lite.flow.SmsVerifyFragment) LiteAccountActivity.this.getCurentLiteDialog()).jumpToSmsLogin();
                    }
                }
            });
        }
        ImageView imageView2 = (ImageView) findViewById(R.ViewIds.iv_close);
        this.closeView = imageView2;
        if (imageView2 != null) {
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    // The close icon and the jump view below both go through onBackClose, so
                    // either one fails the pending callback and finishes.
                    LiteAccountActivity.this.onBackClose();
                }
            });
        }
        this.mTitleView = findViewById(R.ViewIds.psdk_common_title_include);
        this.mMovedView = findViewById(R.ViewIds.psdk_lite_empty_view);
        this.mFrameView = findViewById(R.ViewIds.psdk_frame_view);
        this.mLoadingView = findViewById(R.ViewIds.pr_on_loading);
        View view = findViewById(R.ViewIds.login_page_jump);
        this.jumpView = view;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view2) {
                    LiteAccountActivity.this.onBackClose();
                }
            });
        }
        this.maskView = findViewById(R.ViewIds.login_page_mask);
        // The center layout gets all four corners rounded by 8dp. The bottom-sheet layout rounds
        // only the top edge, since it sits against the screen bottom.
        if (isCenterView()) {
            UiHelper.setLiteBgWithAllRound(this.mFrameView, StringUtils2.dip2px(8.0f));
        } else {
            UiHelper.setLiteBgWithTopRound(this.mFrameView, StringUtils2.dip2px(8.0f));
        }
    }

    private boolean isNeedBiggerView(String tag) {
        return "LiteEditInfoUINew".equals(tag) || "LiteSingeAvatarUI".equals(tag) || "LiteSingleNicknameUI".equals(tag) || "LiteInfoDefaultUI".equals(tag) || "LiteGuidUserInfoUI".equals(tag) || "LitePhotoSelectUI".equals(tag);
    }

    /**
     * LiteReSnsLoginUI and LoginByQRCodeUI appear both here and in isNeedFrameTag. changeFrame
     * therefore hides and then shows the spacer for them, so it ends up visible.
     */
    private boolean isNeedFrameOnly(String tag) {
        return "LiteReSnsLoginUI".equals(tag) || "LoginByQRCodeUI".equals(tag) || "LiteNoValidateLoginUI".equals(tag) || "LiteUpSmsVerifyUI".equals(tag);
    }

    private boolean isNeedFrameTag(String tag) {
        return "LiteSmsLoginUI".equals(tag) || "LiteMobileLoginUI".equals(tag) || "LiteEmailPwdLoginUI".equals(tag) || "LiteReSnsLoginUI".equals(tag) || "LoginByQRCodeUI".equals(tag) || "LitePhonePwdLoginUI".equals(tag);
    }

    /**
     * The page is told it is hidden before the callback is failed and finish() runs, so it still
     * has the activity while it reacts.
     */
    private void onBackClose() {
        UiHelper.hideSoftkeyboard(this);
        ActionReporter.sendClosePingback(getRpage());
        if (getCurentLiteDialog() != null) {
            getCurentLiteDialog().onPageHidden();
        }
        cancelCallback();
        finish();
    }

    /**
     * If inflating the layout throws, the activity finishes and returns before any session state
     * is touched.
     */
    private void onCreateNext() {
        Intent intent = getIntent();
        this.isLandscapeMode = StringUtils2.getBooleanExtra(intent, "key_landscape", false);
        try {
            setContentView(isCenterView() ? R.layout.psdk_lite_land : R.layout.psdk_lite);
            this.fragmentContainerView = findViewById(R.ViewIds.psdk_container);
        } catch (RuntimeException unused) {
            if (!isFinishing()) {
                finish();
            }
            LogUtil2.log(TAG, "setContentView catch exception");
            return;
        }
        // The "actionid" extra defaults to 1 before any reg_key override is applied.
        int regAction = getRegAction(intent, StringUtils2.getIntExtra(intent, "actionid", 1));
        boolean booleanExtra = intent.getBooleanExtra("CLEAR_CALLBACK", true);
        // The stored login callback is dropped unless the action is 17 or the caller passed
        // CLEAR_CALLBACK=false. For example, action 1 with the default true clears it, while
        // action 17 keeps it.
        if (regAction != 17 && booleanExtra) {
            LogUtil2.log(TAG, "clear login success callback");
            PassportSession.getInstance().setUserInfo(null);
        }
        // This overrides the false that onCreate set just before, using the guide flag from
        // show().
        PassportSession.getInstance().setPwdSet(StringUtils2.getBooleanExtra(intent, "KEY_GUIDE_USER_INFO_AFTER_LOGIN", false));
        if (isLandscapeMode()) {
            StringUtils2.applyLandscapeStyle(this);
            setTheme(R.style.psdk_lite_fullscreen);
            Window window = getWindow();
            if (window != null) {
                window.setSoftInputMode(35);
            }
        } else {
            StringUtils2.applyPortraitStyle(this);
        }
        // initView must run before initLoginPage, because it assigns the mFrameView handed to
        // LoginFlow; before that, the field is still null.
        initScreenHeight();
        setDimAmount();
        initView();
        initKeyboardListener();
        LoginFlow.getInstance().initLoginPage(this, this.mFrameView, regAction);
        // Only portrait attaches the status bar and reports creation to the passport API, whereas
        // onDestroy detaches and reports destruction in both modes.
        if (!isLandscapeMode()) {
            StatusBarUtils.attach(this);
            PassportSession.getAccountService().getPassportApi().onActivityCreate(this);
        }
    }

    /**
     * Copies only the non-empty rpage, block and rseat values over the extras that show() wrote.
     * An empty or missing field leaves the earlier value in place.
     */
    private void parsePingbackParams(Intent intent, JSONObject jsonObject) {
        if (intent == null || jsonObject == null) {
            return;
        }
        String rpage = JsonParamUtils.readString(jsonObject, "rpage");
        if (!StringUtils2.isEmpty(rpage)) {
            intent.putExtra("rpage", rpage);
        }
        String block = JsonParamUtils.readString(jsonObject, "block");
        if (!StringUtils2.isEmpty(block)) {
            intent.putExtra("block", block);
        }
        String rseat = JsonParamUtils.readString(jsonObject, "rseat");
        if (StringUtils2.isEmpty(rseat)) {
            return;
        }
        intent.putExtra("rseat", rseat);
    }

    /**
     * Changes the window's layout attributes to set a dim amount of 0.2 for what lies behind the
     * panel, then writes them back with setAttributes.
     */
    private void setDimAmount() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= 2;
            attributes.dimAmount = 0.2f;
            window.setAttributes(attributes);
        }
    }

    /**
     * Only a visibility of 0 picks a drawable from getTransPageBg: 1 gives the picture background
     * and 2 the video one. Any other value, such as the default -1, hides the view again; any
     * other visibility is applied as given.
     */
    private void setMaskViewBg(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
        if (visibility == 0) {
            if (getTransPageBg() == 1) {
                view.setBackground(app.restrictions.con.d(this, R.drawable.psdk_trans_login_pic_bg));
            } else if (getTransPageBg() == 2) {
                view.setBackground(app.restrictions.con.d(this, R.drawable.psdk_trans_login_video_bg));
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts only while the mask is visible on the transparent UI. A showing keyboard swaps the
     * drawable for a flat colour, and a hidden one restores it through setMaskViewBg.
     */
    private void setMaskViewByKeyBoard(boolean keyboardShowing) {
        View view = this.maskView;
        if (view != null && view.getVisibility() == View.VISIBLE && isTransUi()) {
            if (keyboardShowing) {
                this.maskView.setBackgroundColor(-872348403);
            } else {
                setMaskViewBg(this.maskView, 0);
            }
        }
    }

    /**
     * A null bundle makes the bundle overload use its defaults: empty strings, CLEAR_CALLBACK true
     * and no transparent page.
     */
    public static void show(Context context, int actionId) {
        show(context, actionId, (Bundle) null);
    }

    /**
     * Fires onLoginFailed only when a callback is stored and nobody is logged in, then clears it.
     * Because of that, repeated calls from onBackClose, onBackPressed and onDestroy report the
     * failure at most once.
     */
    public void cancelCallback() {
        WeakLoginCallback userInfo = PassportSession.getInstance().getUserInfo();
        if (userInfo == null || PassportSession.isLoggedIn()) {
            return;
        }
        userInfo.onLoginFailed();
        PassportSession.getInstance().setUserInfo(null);
    }

    /**
     * For example, "LoginByQRCodeUI" takes the first branch: rounded frame and visible title, then
     * the spacer is hidden as frame-only and shown again as frame-tag. "LiteEditInfoUINew" takes
     * the else branch: transparent frame, height 325dp in center view or 370dp otherwise, and
     * title and spacer hidden.
     */
    public void changeFrame(String fragmentTag) {
        this.currentFragmentTag = fragmentTag;
        if (isNeedFrameOnly(fragmentTag) || isNeedFrameTag(fragmentTag)) {
            if (isCenterView()) {
                UiHelper.setLiteBgWithAllRound(this.mFrameView, StringUtils2.dip2px(8.0f));
            } else {
                UiHelper.setLiteBgWithTopRound(this.mFrameView, StringUtils2.dip2px(8.0f));
            }
            setViewVisibility(this.mTitleView, 0);
            // On the transparent UI, the close icon is hidden and the jump view and picture mask
            // take its place. Otherwise, the close icon shows and the mask is hidden.
            if (isTransUi()) {
                setViewVisibility(this.closeView, 4);
                setViewVisibility(this.jumpView, 0);
                setMaskViewBg(this.maskView, 0);
            } else {
                setViewVisibility(this.jumpView, 8);
                setViewVisibility(this.closeView, 0);
                setMaskViewBg(this.maskView, 8);
            }
            if (isNeedFrameOnly(fragmentTag)) {
                setViewVisibility(this.mMovedView, 8);
            }
            if (isNeedFrameTag(fragmentTag)) {
                setViewVisibility(this.mMovedView, 0);
            }
        } else {
            View view = this.mFrameView;
            if (view != null) {
                view.setBackgroundColor(0);
                if (isCenterView() && isNeedBiggerView(fragmentTag)) {
                    ViewGroup.LayoutParams layoutParams = this.mFrameView.getLayoutParams();
                    layoutParams.height = StringUtils2.dip2px(325.0f);
                    this.mFrameView.setLayoutParams(layoutParams);
                    UiHelper.setLiteBgWithAllRound(this.mFrameView, StringUtils2.dip2px(8.0f));
                } else {
                    if (isNeedBiggerView(fragmentTag)) {
                        ViewGroup.LayoutParams layoutParams2 = this.mFrameView.getLayoutParams();
                        layoutParams2.height = StringUtils2.dip2px(370.0f);
                        this.mFrameView.setLayoutParams(layoutParams2);
                        UiHelper.setLiteBgWithTopRound(this.mFrameView, StringUtils2.dip2px(8.0f));
                    } else if (isNeedTransView(fragmentTag)) {
                        ViewGroup.LayoutParams layoutParams3 = this.mFrameView.getLayoutParams();
                        // Only LiteTransparentUserInfo outside center view gets this height. Other
                        // tags in this branch keep whatever height an earlier call set.
                        layoutParams3.height = -1;
                        this.mFrameView.setLayoutParams(layoutParams3);
                    }
                }
            }
            setViewVisibility(this.mTitleView, 8);
            setViewVisibility(this.mMovedView, 8);
        }
        // Only LiteUpSmsVerifyUI shows the back icon with the fixed title text. Every other tag
        // hides it and restores liteTitleInfo.
        if (needBackIcon(fragmentTag)) {
            this.backIv.setVisibility(View.VISIBLE);
            StringUtils2.setImageResourceByTheme(this.backIv, R.drawable.psdk_back_42_icon_dark, R.drawable.psdk_back_42_icon);
            TextView textView = this.titleView;
            if (textView != null) {
                textView.setText("验证后即可登录");
                return;
            }
            return;
        }
        this.backIv.setVisibility(View.GONE);
        TextView textView2 = this.titleView;
        if (textView2 != null) {
            textView2.setText(this.liteTitleInfo);
        }
    }

    public void dismissLoadingView() {
        View view = this.mLoadingView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Every exit path goes through here, including onBackClose, the jump overrides and a failed
     * setContentView. Each one suppresses the transition and sends an intent with the LITE_FINISH
     * action.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        Intent intent = new Intent("IPassportAction.BroadCast.LITE_FINISH");
        g1.aux.b(this).d(intent);
    }

    public LoginEventListener getThirdLoginContractView() {
        if (this.mThirdLoginContractView == null) {
            this.mThirdLoginContractView = LoginFlow.getInstance().createThirdPartyView(this);
        }
        return this.mThirdLoginContractView;
    }

    /**
     * Creating the presenter first creates or reuses the contract view, so both are tied to the
     * same instance.
     */
    public ThirdpartyLoginActions getThirdLoginPresenter() {
        if (this.mThirdLoginPresenter == null) {
            this.mThirdLoginPresenter = LoginFlow.getInstance().createThirdLoginPresenter(getThirdLoginContractView());
        }
        return this.mThirdLoginPresenter;
    }

    /**
     * True when exactly one of the current and new tags is in the isNeedFrameTag set. For example,
     * LiteSmsLoginUI to LiteEditInfoUINew gives true, while LiteSmsLoginUI to LoginByQRCodeUI
     * gives false; frame-only tags are not considered.
     */
    public boolean isNeedChangeFrame(String tag) {
        boolean needFrameTag = isNeedFrameTag(tag);
        boolean currentNeedFrameTag = isNeedFrameTag(this.currentFragmentTag);
        return (currentNeedFrameTag && !needFrameTag) || (!currentNeedFrameTag && needFrameTag);
    }

    /**
     * Like the other overrides that follow, it lets the base class open the target page and then
     * closes this lite activity.
     */
    @Override
    public void jumpToEditInfoPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        super.jumpToEditInfoPage(replace, addToBackStack, bundle);
        finish();
    }

    @Override
    public void jumpToElderLoginPage(Context context, boolean replace, Bundle bundle) {
        super.jumpToElderLoginPage(context, replace, bundle);
        finish();
    }

    @Override
    public void jumpToLoginSecVerifyPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        super.jumpToLoginSecVerifyPage(replace, addToBackStack, bundle);
        // Clearing the policy flag before finish() makes onDestroy skip cancelCallback, so the
        // stored callback survives for the verify page.
        PassportSession.getInstance().setPolicyAccepted(false);
        finish();
    }

    @Override
    public void jumpToPageId(int pageId, boolean replace, boolean addToBackStack, Bundle bundle) {
        // Page 6001 goes to LoginFlow's primary-device flow instead of the base navigation; every
        // other id falls through to the base class.
        if (pageId == 6001) {
            LoginFlow.getInstance().openPrimaryDevice(this);
        } else {
            super.jumpToPageId(pageId, replace, addToBackStack, bundle);
        }
    }

    @Override
    public void jumpToQrLoginPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        super.jumpToQrLoginPage(replace, addToBackStack, bundle);
        finish();
    }

    @Override
    public void jumpToQrVerifyPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        super.jumpToQrVerifyPage(replace, addToBackStack, bundle);
        finish();
    }

    @Override
    public void jumpToSmsVerifyPage(Context context, int requestType, boolean replace, Bundle bundle) {
        super.jumpToSmsVerifyPage(context, requestType, replace, bundle);
        finish();
    }

    @Override
    public void jumpToUnderLoginPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        super.jumpToUnderLoginPage(replace, addToBackStack, bundle);
        finish();
    }

    @Override
    public void jumpToUpSmsPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        super.jumpToUpSmsPage(replace, addToBackStack, bundle);
        finish();
    }

    public void jumpToUserInfoPage(LiteAccountActivity liteAccountActivity) {
        // Records the current time as the guide time before the AccountUiManager is asked to
        // finish the given activity.
        AccountSettings.saveUserInfoGuideTime(System.currentTimeMillis());
        AccountUiManager.getInstance().finishLiteAccount(liteAccountActivity);
    }

    @Override
    public void onBackPressed() {
        // The callback is failed before the page handles the key, even when the page handles back
        // without closing.
        if (PassportSession.getInstance().isPolicyAccepted()) {
            cancelCallback();
        }
        // A current lite page takes over the back key entirely; only when none exists does the
        // activity's default back run.
        if (getCurentLiteDialog() != null) {
            getCurentLiteDialog().handleBackKey();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarUtils.apply(this);
        LogUtil2.log(TAG, "onCreate");
        // These session flags are reset before onCreateNext, which reads the intent and then
        // overwrites pwdSet with the guide flag.
        PassportSession.getInstance().setNewUser(false);
        PassportSession.getInstance().setPwdSet(false);
        PassportSession.getInstance().setPolicyAccepted(true);
        StringUtils2.prepareLitePage();
        onCreateNext();
        // The tracker's change callback is empty; onDestroy stops it.
        this.mUserTracker = new UserTracker() {
            @Override // org.velreren.video.module.event.passport.UserTracker
            public void onCurrentUserChanged(UserInfo userInfo, UserInfo userInfo2) {
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserTracker userTracker = this.mUserTracker;
        if (userTracker != null) {
            userTracker.stopTracking();
        }
        // The flag is true from onCreate unless jumpToLoginSecVerifyPage cleared it, which keeps
        // the callback alive across that hand-off.
        if (PassportSession.getInstance().isPolicyAccepted()) {
            cancelCallback();
        }
        // These session fields, set during the lite flow, are returned to empty or false so the
        // next login starts clean.
        PassportSession.getInstance().setBindPhone(false);
        PassportSession.getInstance().setServiceToken("");
        PassportSession.getInstance().setAuthKey("");
        PassportSession.getInstance().setSmsLogin(false);
        PassportSession.getInstance().setQqLogin(false);
        PassportSession.getInstance().setTrusted(false);
        PassportSession.getInstance().setOldToken("");
        StatusBarUtils.detach(this);
        PassportSession.getAccountService().getPassportApi().onActivityDestroy(this);
        LoginFlow.getInstance().cleanup(this);
        // Removes the same listener object that initKeyboardListener registered.
        NicknameSaver.removeKeyboardListener(this, this.layoutListener);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    public void resetProtocol() {
        // Of the session flags onDestroy clears, only the QQ-login one is cleared here.
        PassportSession.getInstance().setQqLogin(false);
    }

    public void showLoadingView() {
        View view = this.mLoadingView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void show(Context context, int actionId, Bundle bundle) {
        String rseat;
        String title;
        String block;
        String rpage;
        boolean clearCallback;
        boolean transPage;
        int transPageBg;
        // A present bundle supplies each option, falling back per key to the same defaults used
        // for a null bundle.
        if (bundle != null) {
            rpage = bundle.getString("rpage", "");
            block = bundle.getString("block", "");
            rseat = bundle.getString("rseat", "");
            // title is read from the "title" key.
            title = bundle.getString("title", "");
            clearCallback = bundle.getBoolean("CLEAR_CALLBACK", true);
            transPage = bundle.getBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", false);
            transPageBg = bundle.getInt("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", -1);
        } else {
            // The chained assignment leaves all four strings empty.
            rseat = "";
            title = rseat;
            block = title;
            rpage = block;
            clearCallback = true;
            transPage = false;
            transPageBg = -1;
        }
        // Landscape, skip-auth and guide-user-info are fixed to false and the UI mode to -1; only
        // the transparent-page options pass through from the bundle.
        show(context, false, title, actionId, rpage, block, rseat, clearCallback, false, -1, false, transPage, transPageBg);
    }

    public View getContainView() {
        return this.fragmentContainerView;
    }

    public View getContentView() {
        return this.mFrameView;
    }

    public int getOriginScreenHeight() {
        return this.mOriginScreenHeight;
    }

    /**
     * True for the landscape extra or a large screen. It selects the land layout and all-round
     * corners, and it stops the keyboard callbacks from resizing the panel.
     */
    public boolean isCenterView() {
        return this.isLandscapeMode || StringUtils2.isLargeScreen(this);
    }

    public boolean isKeyboardShowing() {
        return this.isKeyboardShowing;
    }

    @Override // org.velreren.android.video.ui.account.base.PBActivity
    public boolean isLandscapeMode() {
        return this.isLandscapeMode;
    }

    public void jumpToDefaultLogin(boolean replace) {
        LoginFlow.getInstance().proceedLogin(this, replace);
    }

    @Override
    public void jumpToLiteSmsLoginPage() {
        SmsLoginFragment.start(this);
    }

    public void jumpToSMSLoginPage() {
        LoginFlow.getInstance().routeLoginByPhone(this);
    }

    @Override // org.velreren.android.video.ui.account.base.PBActivity
    public void jumpToSmsVerifyUIPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        SmsVerifyFragment.showPage(this, "LiteSmsVerifyUI", bundle);
    }

    @Override // org.velreren.android.video.ui.account.base.PBActivity
    public boolean isLitePage() {
        return true;
    }

    @Override
    public void jumpToLiteSmsLoginPageSimple(Bundle bundle) {
        SmsLoginFragment.startWithArguments(this, bundle);
    }

    @Override // org.velreren.android.video.ui.account.base.PBActivity
    public void jumpToVerifyPhonePage(int pageId, boolean replace, boolean addToBackStack, Bundle bundle) {
        LoginFlow.getInstance().openAccountSetting(this, bundle);
    }

    // Resizes the content when the soft keyboard shows and tells the player whether it is covered.
    private void initKeyboardListener() {
        // The anonymous callback's fields are computed once, when the listener is created.
        this.layoutListener = NicknameSaver.addKeyboardListener(this, new NicknameSaver.KeyboardCallback() {

            private final int bottomViewHeight = StringUtils2.dip2px(65.0f);

            private int contentHeight = StringUtils2.dip2px(365.0f) - bottomViewHeight;

            // Screen height minus the height of a full-width 16:9 player. For example, on a
            // 1080x2340 px screen, 1080*9/16 = 607, which leaves 1733.
            private int playerBottomHeight = LiteAccountActivity.this.getResources().getDisplayMetrics().heightPixels
                    - LiteAccountActivity.this.getResources().getDisplayMetrics().widthPixels * 9 / 16;
            private boolean isCoverPlayer = false;

            @Override
            public void onKeyboardShowing(boolean isShowing) {
                LiteAccountActivity.this.isKeyboardShowing = isShowing;
                if (LiteAccountActivity.this.isCenterView()) {
                    LogUtil2.log(TAG, "now is landspace ,so return");
                    return;
                }
                LiteAccountActivity.this.doSimpleAnimator(isShowing);
                if (isShowing) {
                    int keyboardHeight = NicknameSaver.getKeyboardHeight(LiteAccountActivity.this);
                    // The panel counts as covering the player when content plus keyboard exceeds
                    // the space below it. For example, with 365dp and 65dp converting to 1095 and
                    // 195 px, contentHeight is 900, and a 900 px keyboard gives 1800 > 1733, so it
                    // is covered.
                    sendCoverBroadcast((contentHeight + keyboardHeight) > playerBottomHeight);
                } else {
                    sendCoverBroadcast(false);
                }
                LiteAccountActivity.this.setMaskViewByKeyBoard(isShowing);
            }

            @Override
            public void onKeyboardHeightChanged(int keyboardHeight) {
                // In center view, any keyboard height change reports the player as covered,
                // without the size comparison.
                if (LiteAccountActivity.this.isCenterView()) {
                    sendCoverBroadcast(true);
                } else {
                    sendCoverBroadcast((contentHeight + keyboardHeight) > playerBottomHeight);
                }
            }

            @Override
            public void onGlobalLayout(boolean isShowing, Rect rect, View contentView) {
                // In center view, only the transparent user-info page is resized; other pages keep
                // their layout.
                if (LiteAccountActivity.this.isCenterView()) {
                    LiteAccountActivity liteAccountActivity = LiteAccountActivity.this;
                    if (!"LiteTransparentUserInfo".equals(liteAccountActivity.currentFragmentTag)) {
                        return;
                    }
                }
                // Starts from the bottom of the visible area. While the keyboard shows, this grows
                // by 65dp for the SMS, email and phone password pages and by 140dp for transparent
                // user info; for example, 1400 + 195 gives 1595.
                int hei = rect.bottom;
                if (isShowing) {
                    if ("LiteSmsLoginUI".equals(LiteAccountActivity.this.currentFragmentTag) || "LiteEmailPwdLoginUI".equals(LiteAccountActivity.this.currentFragmentTag) || "LitePhonePwdLoginUI".equals(LiteAccountActivity.this.currentFragmentTag)) {
                        hei += bottomViewHeight;
                    }
                    if ("LiteTransparentUserInfo".equals(LiteAccountActivity.this.currentFragmentTag)) {
                        hei += StringUtils2.dip2px(140.0f);
                    }
                }
                // On the checked device type, or in split-screen, a visible area starting below
                // the status bar means the window is not full screen, so the whole decor view
                // height is used.
                if (StringUtils2.isHuaweiDevice() || StringUtils2.isSplitScreenMode()) {
                    if (rect.top > NicknameSaver.getStatusBarHeight(LiteAccountActivity.this)) {
                        LogUtil2.log(TAG, "onGlobalLayout:is huawei pop or up and down");
                        hei = LiteAccountActivity.this.getWindow().getDecorView().getHeight();
                        LogUtil2.log(TAG, "onGlobalLayout:hei:" + hei);
                    }
                }
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                layoutParams.height = hei;
                contentView.requestLayout();
            }

            // Sends only on a change of state. Since the state starts false, an initial false is
            // never sent, and repeated equal values do not repeat the intent.
            private void sendCoverBroadcast(boolean isCoverPlayer) {
                if (this.isCoverPlayer != isCoverPlayer) {
                    this.isCoverPlayer = isCoverPlayer;
                    Intent intent = new Intent("IPassportAction.BroadCast.LITE_COVER_PLAYER");
                    intent.putExtra("isCoverPlayer", this.isCoverPlayer);
                    g1.aux.b(LiteAccountActivity.this).d(intent);
                }
            }
        });
    }

    private void initScreenHeight() {
        this.mOriginScreenHeight = UiHelper.getScreenHeight(this);
    }

    private boolean isNeedTransView(String tag) {
        return "LiteTransparentUserInfo".equals(tag);
    }

    private boolean needBackIcon(String tag) {
        return "LiteUpSmsVerifyUI".equals(tag);
    }

    /**
     * A null view is ignored, so layouts that lack an optional view do not fail here.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    public static void show(Context context, String title, int actionId, boolean clearCallback) {
        show(context, false, title, actionId, "", "", "", clearCallback);
    }

    public static void show(Context context, boolean landscape, String title, int actionId, String rpage, String block, String rseat, boolean clearCallback) {
        show(context, landscape, title, actionId, rpage, block, rseat, clearCallback, false);
    }

    public static void show(Context context, boolean landscape, String title, int actionId, String rpage, String block, String rseat, boolean clearCallback, boolean skipAuth) {
        show(context, landscape, title, actionId, rpage, block, rseat, clearCallback, skipAuth, -1, false, false, -1);
    }

    public static void show(Context context, boolean landscape, String title, int actionId, String rpage, String block, String rseat, boolean clearCallback, boolean skipAuth, int uiMode, boolean guideUserInfo, boolean transPage, int transPageBg) {
        Intent intent = new Intent();
        intent.putExtra("rpage", rpage);
        intent.putExtra("block", block);
        intent.putExtra("rseat", rseat);
        intent.putExtra("KEY_CHANGE_UI_DARK_LIGHT", uiMode);
        intent.putExtra("key_landscape", landscape);
        intent.putExtra("CLEAR_CALLBACK", clearCallback);
        intent.putExtra("key_skip_iqiyi_auth", skipAuth);
        intent.putExtra("KEY_GUIDE_USER_INFO_AFTER_LOGIN", guideUserInfo);
        intent.putExtra("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", transPage);
        intent.putExtra("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", transPageBg);
        // A transparent page also puts key_improve_selfinfo as false.
        if (transPage) {
            intent.putExtra("key_improve_selfinfo", false);
        }
        if (context == null) {
            context = PassportSession.getAppContext();
        }
        intent.setClassName(context, "org.velreren.android.video.ui.account.lite.LiteAccountActivity");
        intent.putExtra("actionid", actionId);
        // An empty title is left out, so initView falls back to the title string resource.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        if (!(context instanceof Activity)) {
            intent.setFlags(268435456);
        }
        context.startActivity(intent);
    }
}
