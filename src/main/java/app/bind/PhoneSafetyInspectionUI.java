/*
 * Drives a security inspection page that checks the account's risk level before a password change,
 * phone binding, phone change or main-device action, then sends the user to the right verification
 * or target page. Startup reads the page action, shows a spinning loader, optionally looks up the
 * security phone, and fires the inspect request alongside a three-second timer. The result is
 * shown only after both have reported, counted through a shared counter. The level and auth type
 * from the response then pick a view for the user to tap (no verification, SMS, email, slide,
 * one-key or blocked). Alternatively, when the page comes back with a UI action, they pick an
 * immediate jump. Tokens from each step are kept in the shared PassportApi instance, where later
 * requests and the slide result read them.
 */
package app.bind;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.utils.ErrorPingback;
import com.iqiyi.passportsdk.utils.AuthChecker;
import com.iqiyi.passportsdk.utils.MaskUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import java.util.concurrent.atomic.AtomicInteger;

import account.ui.helper.UiHelper;
import app.account.phonebind.PhoneBindHelper;
import app.account.phonebind.RequestCallback;
import app.api.ActionCallback2;
import app.api.PassportApi;
import app.callback4.HttpCallback;
import app.dialog2.DialogHelper;
import app.dialog2.DialogHelper;
import app.login4.AuthInfo2;
import app.login4.InspectDetail;
import app.pagestack.BaseAccountPage;
import app.param.ResultCodeMapper;
import app.request.PassportRequest;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app2.PassportSession;
import login.LoginManager;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import passport.callback.PassportResultCallback;

/**
 * The user moves between inspection states by navigating to other pages. On return,
 * onHiddenChanged re-dispatches the flow; onActivityResult handles the slide-inspection result.
 */
public class PhoneSafetyInspectionUI extends BaseAccountPage
{
    /**
     * Read from the "page_action_vcode" argument or saved state. 0 closes the page and -300 shows
     * only the acknowledgement view. Other values pick the branch in most switches below, and
     * values none of them list leave the page unchanged.
     */
    public int pageAction; //What action is waiting to be done
    /**
     * Read from the "UI_ACTION" argument. Values 200 to 204 make onHiddenChanged act on the stored
     * auth info directly, and 2051 restarts the whole inspection.
     */
    public int uiAction;

    public String phoneNumber;
    public String areaCode;
    public String email;
    /**
     * Filled by fetchSecurityPhone for page actions 6, 11 and 12, emptied by restartInspection,
     * and passed on to the next pages and to the one-key view.
     */
    public String securityPhone;

    public RelativeLayout inspectingLayout;
    public RelativeLayout noNetworkLayout;
    public RelativeLayout inspectLayout;
    public ImageView statusIcon;
    public ImageView loadingIcon;
    public TextView statusText;
    public TextView actionButton;
    public TextView securePhoneText;
    public TextView protocolText;

    public ValueAnimator rotateAnimator;
    public PhoneBindHelper phoneVerifier;
    /**
     * Set only from a success response of the inspect request. Both showInspectResult and
     * reportBackClick read its level.
     */
    public AuthInfo2 inspectResult;

    /**
     * Set to true only when one-key verification succeeds while the page action is 12. It is then
     * forwarded to the change-phone page.
     */
    public boolean phoneEqualsMobile = false;

    /**
     * Counts reports from the inspect request path and the delayed timer. It is reset to zero only
     * by startInspection.
     */
    public final AtomicInteger retryCount = new AtomicInteger();

    /**
     * Becomes true once dispatchInspectResult runs. Afterwards the slide result skips the loading
     * bar, action 6 starts verification with false, and the next pages receive it as
     * "from_second_inspect".
     */
    public boolean fromSecondInspect = false;

    /**
     * While set, the result is shown only once both the inspect request
     * and the delayed check have reported.
     */
    public boolean retryEnabled = true;

    /**
     * Opens this page with action -300, which onViewCreated turns straight into the
     * acknowledgement view, skipping any request.
     */
    public static void openSafetyInspection(PUIPageActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode", -300);
        activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * Sends the inspect request and routes its response. It stops at the success handling when no
     * token comes back, continues to loadSecurityStatus when one does, and closes the page with a
     * tip dialog on any error.
     */
    public final void loadInspectResult() {
        // Auth, security, verify and extra tokens and the stored auth info are cleared first.
        // Later requests then read only tokens set from this inspection's responses.
        PassportApi.getInstance().setAuthToken(null);
        PassportApi.getInstance().setSecurityToken(null);
        PassportApi.getInstance().setVerifyToken(null);
        PassportApi.getInstance().setExtraToken(null);
        LoginManager.getInstance().setAuthInfo(null);

        // The page action is mapped to the request's action id through ResultCodeMapper. The same
        // mapping is used for every slide inspection below.
        int actionId = ResultCodeMapper.toActionId(pageAction);
        PassportRequest.checkAccountSecurity(securityPhone, phoneNumber, areaCode, actionId, new HttpCallback<AuthInfo2>() {
            @Override public void onSuccess(AuthInfo2 info) {
                // Only this response code counts as success here and in showInspectResult. Any
                // other code ends in the failure dialog.
                if ("A00000".equals(info.getCode())) {
                    inspectResult = info;
                    // Without a token, the request path reports to shouldRetry directly. With a
                    // token, it reports only after the detail request finishes, so each inspection
                    // still makes one report from this side.
                    if (StringUtils2.isEmpty(info.getToken())) {
                        if (shouldRetry()) {
                            onInspectDone();
                        }
                    } else {
                        PassportApi.getInstance().setAuthToken(info.getToken());
                        loadSecurityStatus(info);
                    }

                } else if (AuthChecker.isRefreshErrorCode(info.getCode())) {
                    // For a refresh error code the session is logged out with these fixed
                    // arguments before the same failure dialog is shown.
                    PassportSession.logoutWithFlag(true, 1);
                    onFailed(info.getMsg());
                } else {
                    onFailed(info.getMsg());
                }
            }

            // A failure here never calls shouldRetry, so the result is never shown. Dismissing the
            // dialog sends the back key instead.
            @Override public void onFailed(Object e) {
                // A non-String error, including a null message from the success branch, falls back
                // to the generic inspect-error text.
                String reason = (e instanceof String) ? (String) e :
                        pageActivity.getString(R.string.psdk_security_inspect_error);
                cancelAnimation();
                DialogHelper.showTips(pageActivity, reason, new DialogInterface.OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                        pageActivity.sendBackKey();
                    }
                });
            }
        });
    }

    /**
     * Fetches inspection details to choose the security token. Success and network failure both
     * count as the request path's report, so the result can still be shown after a failure here.
     */
    public final void loadSecurityStatus(final AuthInfo2 authConfig) {
        PassportRequest.getSecurityDetail(phoneNumber, areaCode, new HttpCallback<InspectDetail>() {
            @Override public void onSuccess(InspectDetail inspectDetail) {
                if ("A00000".equals(inspectDetail.getCode())) {
                    int authLevel = authConfig.getLevel();
                    int authType = authConfig.getAuthType();
                    // Level 2 with auth type 3 is the slide case, so the slide token becomes the
                    // security token. Every other combination stores the detail's plain token.
                    if (authLevel == 2 && authType == 3) {
                        PassportApi.getInstance().setSecurityToken(inspectDetail.getSlideToken());
                    } else {
                        PassportApi.getInstance().setSecurityToken(inspectDetail.getToken());
                    }
                    if (shouldRetry()) {
                        onInspectDone();
                    }

                } else {
                    onFailed(inspectDetail.getMsg());
                }
            }

            // Reached both on transport failure and, through the else branch above, on a
            // non-success code. Either way the stored security token keeps the null set by
            // loadInspectResult.
            @Override public void onFailed(Object e) {
                if (shouldRetry()) {
                    onInspectDone();
                }
            }
        });
    }

    /**
     * Sets the level-1 status text and button label for the page action. Actions 8 and 11 also
     * report a show event for the no-verify view.
     */
    public final void updateActionTexts() {
        switch (pageAction) {
            case 8:
            case 11:
                statusText.setText(R.string.psdk_inspect_pwd_level0);
                actionButton.setText(R.string.psdk_modify_pwd_title);
                PingbackSender.sendShow("modpsd_noverify");
                break;

            case 2:
                statusText.setText(R.string.psdk_inspect_bind_phone_level1);
                actionButton.setText(R.string.psdk_inspect_bind_phone);
                break;

            // For action 6 the main-device flag decides the wording: exactly "1" gets the change
            // texts and anything else, null included, gets the set texts.
            case 6:
                String isMain = PassportApi.getInstance().getMainDeviceFlag();
                if ("1".equals(isMain)) {
                    statusText.setText(R.string.psdk_inspect_change_main_device_level1);
                    actionButton.setText(R.string.psdk_inspect_change_main_device);

                } else {
                    statusText.setText(R.string.psdk_inspect_set_main_device_level1);
                    actionButton.setText(R.string.psdk_inspect_set_main_device);
                }
                break;

            case 7:
            case 12:
                statusText.setText(R.string.psdk_inspect_change_phone_level1);
                actionButton.setText(R.string.psdk_inspect_change_phone);
                break;
        }
    }

    /**
     * Level-2 counterpart of updateActionTexts. It also sets the level-2 icon, leaving the button
     * text for the caller to fill.
     */
    public final void updateLevelText() {
        statusIcon.setImageResource(R.drawable.psdk_icon_inspect_level2);
        switch (pageAction) {
            case 8:
            case 11:
                statusText.setText(R.string.psdk_inspect_pwd_level12);
                break;

            case 2:
                statusText.setText(R.string.psdk_inspect_bind_phone_level2);
                break;

            case 6:
                String mainDevice = PassportApi.getInstance().getMainDeviceFlag();
                if ("1".equals(mainDevice)) {
                    statusText.setText(R.string.psdk_inspect_change_main_device_level2);
                } else {
                    statusText.setText(R.string.psdk_inspect_set_main_device_level2);
                }
                break;

            case 7:
            case 12:
                statusText.setText(R.string.psdk_inspect_change_phone_level2);
                break;
        }
    }

    /**
     * Shows the inspecting layout and spins the loader. The isAdded guard stops view work when the
     * fragment is no longer attached.
     */
    public final void showLoadingAnimation() {
        if (!isAdded()) return;
        inspectingLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        inspectLayout.setVisibility(View.GONE);
        // Any running animator is cancelled first, so repeated calls never leave two animators
        // rotating the same icon.
        cancelAnimation();
        // One full 0 to 360 degree turn every 600 ms, repeated without end at constant speed until
        // cancelAnimation stops it.
        rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotateAnimator.setDuration(600);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                loadingIcon.setRotation((float) animation.getAnimatedValue());
            }
        });
        rotateAnimator.start();
    }

    /**
     * Looks up the result views and resets them to the plain inspect layout, with the secure phone
     * and protocol texts hidden. The show methods call it when statusIcon is still null;
     * showInspectResult calls it every time.
     */
    public final void initViews() {
        contentView.findViewById(R.ViewIds.tv_problems)
         .setOnClickListener(new View.OnClickListener() {
             @Override public void onClick(View v) {
                 PassportSession.getAccountService().openHelpPage(pageActivity);
             }
         });
        inspectingLayout.setVisibility(View.GONE);
        contentView.findViewById(R.ViewIds.rl_inspect).setVisibility(View.VISIBLE);
        statusIcon = contentView.findViewById(R.ViewIds.iv_inspect);
        actionButton = contentView.findViewById(R.ViewIds.tv_inspect_btn1);
        statusText = contentView.findViewById(R.ViewIds.tv_inspect);
        securePhoneText = contentView.findViewById(R.ViewIds.psdk_tv_secure_phonenum);
        protocolText = contentView.findViewById(R.ViewIds.psdk_tv_protocol);
        securePhoneText.setVisibility(View.GONE);
        protocolText.setVisibility(View.GONE);
    }

    /**
     * Asks PhoneBindHelper to request a verify code with the page's current phone data. When that
     * flow continues, it re-enters dispatchInspectResult. The flag says whether the check is for
     * the user's own device.
     */
    public final void startSecurityVerify(boolean myself) {
        app.bind.PhoneBindHelper.requestVerifyCode(pageActivity, securityPhone, getPageAction(),
                phoneNumber, areaCode, email, myself, getRpage(),
                new ContinueCallback() {
                    @Override public void onContinue() {
                        dispatchInspectResult();
                    }
                });
    }

    /**
     * Swaps to the no-network layout. A tap on it reruns startInspection, which resets the counter
     * and checks the network again.
     */
    public final void showNetworkErrorView() {
        inspectingLayout.setVisibility(View.GONE);
        inspectLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startInspection();
            }
        });
    }

    /**
     * Level-1 result with no verification needed. The button goes straight to the target action
     * through onVerifyPassed.
     */
    public final void showNoVerifyView() {
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        statusIcon.setImageResource(R.drawable.psdk_icon_inspect_level1);
        updateActionTexts();
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PingbackSender.sendClick("modpsd_noverify_button", "modpsd_noverify");
                onVerifyPassed();
            }
        });
    }

    /**
     * Moves on to the page action's target once verification is no longer needed. Every branch
     * except action 6 dismisses the loading bar first. Action 6 starts device verification
     * instead.
     */
    public final void onVerifyPassed() {
        switch (pageAction) {
            case 8:
            case 11:
                pageActivity.dismissLoadingBar();
                jumpModifyPwdApply();
                break;

            case 2:
                pageActivity.dismissLoadingBar();
                jumpBindPhone();
                break;

            case 6:
                startSecurityVerify(true);
                break;

            case 7:
            case 12:
                pageActivity.dismissLoadingBar();
                jumpChangePhone(pageAction);
                break;
        }
    }

    /**
     * An empty page name, passed as the page to every pingback and error report sent from this
     * class.
     */
    @Override public String getRpage() {
        return "";
    }

    public String getPageTitle() {
        return null;
    }

    /**
     * The back click is reported before the default handling, and the result of super is returned
     * unchanged.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                reportBackClick();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends a back event named after the inspection level. Nothing is sent before a result exists
     * or for levels other than 1 to 3.
     */
    public final void reportBackClick() {
        if (inspectResult == null) return;
        switch (inspectResult.getLevel()) {
            case 1:
                PingbackSender.sendClick("modpsd_noverify_back", "modpsd_noverify");
                break;

            case 2:
                PingbackSender.sendClick("modpsd_smsverify_back", "modpsd_noverify");
                break;

            case 3:
                PingbackSender.sendClick("modpsd_hiskblock_back", "modpsd_noverify");
                break;
        }
    }

    /**
     * Safe to call repeatedly: after the first call the field is null and later calls do nothing.
     */
    public final void cancelAnimation() {
        if (rotateAnimator != null) {
            // Listeners are removed before cancel so no further update touches loadingIcon after
            // this point.
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    /**
     * Entry point for a fresh inspection, from onViewCreated, the no-network retry and UI action
     * 2051.
     */
    public final void startInspection() {
        //Clear retry count
        retryCount.set(0);
        //No network
        if (!StringUtils2.isNetworkAvailable(pageActivity)) {
            showNetworkErrorView();
        } else {
            checkInspectFlow();
        }
    }

    /**
     * Acts at once on the auth info held by LoginManager, without showing a choice view. It does
     * nothing when none is held, apart from setting fromSecondInspect.
     */
    public final void dispatchInspectResult() {
        fromSecondInspect = true;
        AuthInfo2 authInfo = LoginManager.getInstance().getAuthInfo();
        if (authInfo == null) return;
        int authLevel = authInfo.getLevel();
        switch (authLevel) {
            case 1:
                jumpByUiAction();
                break;
            case 2:
                handleAuthType(authInfo.getAuthType());
                break;
            case 3:
                showIknownView();
                break;
        }
    }

    /**
     * Maps the UI action from the arguments to a target. Action 204 always opens the change-phone
     * page with action 7, whatever the page action is.
     */
    public final void jumpByUiAction() {
        switch (uiAction) {
            case 200:
            case 201:
                jumpModifyPwdApply();
                break;
            case 202:
                startSecurityVerify(false);
                break;
            case 203:
                jumpBindPhone();
                break;
            case 204:
                jumpChangePhone(7);
                break;
            default:
                break;
        }
    }

    @Override public int getLayoutId() {
        return R.layout.psdk_safety_inspection;
    }

    /**
     * Reruns only the inspect request, with no timer and no counter reset. For example, a counter
     * left at 2 becomes 3 on the request's first report, which already returns true and shows the
     * result.
     */
    public final void restartInspection() {
        clearSecurityPhone();
        showLoadingAnimation();
        loadInspectResult();
    }

    /**
     * Gives a text only for action 2. Every other action yields null, which then reaches the tip
     * dialog as its message.
     */
    public final String getErrorTip(int action) {
        if (action == 2) {
            return pageActivity.getString(R.string.psdk_mobile_verify_failed_and_enter_bind_phone);
        }
        return null;
    }

    /**
     * @param authType auth type from {@link AuthInfo2#getAuthType()}
     */
    public final void handleAuthType(int authType) {
        // Acts at once instead of showing a view. Types 1, 6 and 7 send an SMS code. Types 2, 3
        // and 9 open the slide inspection with request code 101, 100 or 102 when a slide token
        // exists, and otherwise send an SMS code.
        switch (authType) {
            case 1:
            case 6:
            case 7:
                requestPhoneVerify(false);
                break;
            case 2: {
                String token = PassportApi.getInstance().getSlideToken();
                if (!TextUtils.isEmpty(token)) {
                    int actionId = ResultCodeMapper.toActionId(pageAction);
                    openSlideInspection(pageActivity, actionId, 101, this, token);
                } else {
                    requestPhoneVerify(false);
                }
                break;
            }
            case 3: {
                String token = PassportApi.getInstance().getSlideToken();
                if (!TextUtils.isEmpty(token)) {
                    int actionId = ResultCodeMapper.toActionId(pageAction);
                    openSlideInspection(pageActivity, actionId, 100, this, token);
                } else {
                    requestPhoneVerify(false);
                }
                break;
            }
            case 4:
                jumpVerifyUpSms();
                break;
            case 5:
                requestAuthWithLoading(false);
                break;
            case 8:
                showIknownView();
                break;
            case 9: {
                String token = PassportApi.getInstance().getSlideToken();
                if (!TextUtils.isEmpty(token)) {
                    int actionId = ResultCodeMapper.toActionId(pageAction);
                    openSlideInspection(pageActivity, actionId, 102, this,
                            token);
                } else {
                    requestPhoneVerify(false);
                }
                break;
            }
            // Type 10 takes no action here, although dispatchAuthType shows the one-key view for
            // it.
            case 10:
                break;
            default:
                LogUtils2.log("PhoneSafetyInspectionUI", "authType is Not in");
                break;
        }
    }

    /**
     * Blocked-level view. Its only button reports a click and sends the back key, leaving the
     * page.
     */
    public final void showIknownView() {
        if (statusIcon == null) {
            initViews();
        }
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        statusIcon.setImageResource(R.drawable.psdk_icon_inspect_level3);
        statusText.setText(R.string.psdk_inspect_pwd_level3);
        actionButton.setText(R.string.psdk_iknown);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PingbackSender.sendClick("modpsd_hiskblock_button", "modpsd_noverify");
                pageActivity.sendBackKey();
            }
        });
    }

    /**
     * Only actions 8 and 11 also report the blocked view's show event. Actions not listed leave
     * the current view as it is.
     */
    public final void showBlockedView() {
        switch (pageAction) {
            case 2:
            case 6:
            case 7:
            case 12:
                showIknownView();
                break;

            case 8:
            case 11:
                showIknownView();
                PingbackSender.sendShow("modpsd_hiskblock");
                break;
        }
    }

    /**
     * Actions 6, 11 and 12 need the security phone before the request, so it is fetched first.
     * Every other action starts the request and timer at once.
     */
    public final void checkInspectFlow() {
        showLoadingAnimation();
        switch (pageAction) {
            case 6:
            case 11:
            case 12:
                fetchSecurityPhone();
                break;

            default:
                scheduleDelayedRetry();
        }
    }

    /**
     * Both outcomes continue to scheduleDelayedRetry, so a failed lookup delays nothing. On
     * failure securityPhone simply keeps its previous value.
     */
    public final void fetchSecurityPhone() {
        phoneVerifier.checkPhoneStatus(pageActivity, new RequestCallback() {
            @Override public void onSuccess(String phoneNumber) {
                securityPhone = phoneNumber;
                scheduleDelayedRetry();
            }

            @Override public void onFailed(String code, String reason) {
                scheduleDelayedRetry();
            }
        });
    }

    public final void clearSecurityPhone() {
        securityPhone = "";
    }

    /**
     * Starts the request and a three-second timer, which each report once to shouldRetry. For
     * example, a response at 1 s makes the count 1 and the timer at 3 s makes it 2, so the result
     * appears after 3 s at the earliest.
     */
    public final void scheduleDelayedRetry() {
        loadInspectResult();
        // The Handler binds to the calling thread's looper, so the timer body runs on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                // The page may be gone after three seconds. The isAdded check then skips the
                // report so no view is touched.
                if (!isAdded()) return;
                if (shouldRetry()) {
                    onInspectDone();
                }
            }
        }, 3000);
    }

    /**
     * Stops the loader. Only the listed page actions go on to show a result; any other action just
     * leaves the spinner stopped.
     */
    public final void onInspectDone() {
        cancelAnimation();
        switch (pageAction) {
            case 2:
            case 6:
            case 7:
            case 8:
            case 11:
            case 12:
                showInspectResult();
                break;
        }
    }

    /**
     * Returns true when the result should now be shown.
     */
    public final boolean shouldRetry() {
        // With the pairing turned off, every report shows the result at once.
        if (!retryEnabled) {
            return true;
        }
        // The first report gives 1 and false. The second gives 2 and true. Later reports before a
        // reset also return true.
        return retryCount.incrementAndGet() >= 2;
    }

    /**
     * Level from {@link AuthInfo2#getLevel()}: 1 needs no verification,
     * 2 needs verification, 3 is blocked.
     */
    public final void showInspectResult() {
        // A missing or failed inspect result skips the level views and goes straight to the
        // action's default page.
        if (inspectResult == null || !"A00000".equals(inspectResult.getCode())) {
            jumpToDefaultPage();
            return;
        }

        // Called every time, so the help link listener is set again and the secure phone and
        // protocol texts are hidden before a level view is chosen.
        initViews();
        int authLevel = inspectResult.getLevel();

        switch (authLevel) {
            case 1:
                showNoVerifyView();
                break;

            case 2:
                dispatchAuthType(inspectResult.getAuthType());
                break;

            case 3:
                showBlockedView();
                break;
            default:
                LogUtils2.log("PhoneSafetyInspectionUI", inspectResult.toString());
                break;
        }
    }

    /**
     * Always sends action 2, whatever the page action, with the security phone passed on as the
     * hidden phone number.
     */
    public final void jumpBindPhone() {
        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putString("psdk_hidden_phoneNum", securityPhone);
        pageActivity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), bundle);
    }

    /**
     * Carries the phone, area code, email and security phone so the apply page can continue the
     * change with the same account data.
     */
    public final void jumpModifyPwdApply() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", pageAction);
        bundle.putString("email", email);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putString("psdk_hidden_phoneNum", securityPhone);
        pageActivity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), bundle);
    }

    /**
     * The parameter is used instead of the field so jumpByUiAction can force action 7.
     */
    public final void jumpChangePhone(int pageAction) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", pageAction);
        bundle.putBoolean("is_bind_phoneNum_equals_mobile_num", phoneEqualsMobile);
        pageActivity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
    }

    /**
     * The flag only controls whether a loading bar is shown here. smsCallback dismisses the bar on
     * every outcome either way.
     */
    public final void requestPhoneVerify(boolean fromEntrance) {
        if (fromEntrance) {
            pageActivity.showLoginLoadingBar(pageActivity.getString(R.string.psdk_loading_wait));
        }
        // Both tokens come from the earlier inspection responses. After loadInspectResult clears
        // them, they stay null until a response sets them again.
        String token = PassportApi.getInstance().getAuthToken();
        String securityToken = PassportApi.getInstance().getSecurityToken();
        PassportRequest.sendSmsCode(phoneNumber, token, securityToken, areaCode, smsCallback);
    }

    /**
     * Fallback target per page action when there is no usable result or no slide token. Actions 8
     * and 11 lead to different pages.
     */
    public final void jumpToDefaultPage() {
        switch (pageAction)
        {
            case 8:
                jumpModifyPwdEntrance();
                break;

            case 11:
                replaceWithModifyPwdApply();
                break;

            case 6:
                startSecurityVerify(false);
                break;

            case 2:
                jumpBindPhone();
                break;

            case 7:
            case 12:
                jumpChangePhone(pageAction);
                break;
        }
    }

    /**
     * Stores the "token" extra from the slide result as the verify token. A missing extra stores
     * null.
     */
    public final void saveTokenFromIntent(Intent data) {
        String token = data.getStringExtra("token");
        PassportApi.getInstance().setVerifyToken(token);
    }

    /**
     * Sends an email code with the stored tokens. verifyCallback takes over from there and
     * dismisses the bar on every outcome.
     */
    public final void requestAuthWithLoading(boolean fromEntrance) {
        if (fromEntrance) {
            pageActivity.showLoginLoadingBar(pageActivity.getString(R.string.psdk_loading_wait));
        }
        String token = PassportApi.getInstance().getAuthToken();
        String securityToken = PassportApi.getInstance().getSecurityToken();
        PassportRequest.sendEmailCode(token, securityToken, verifyCallback);
    }

    public final void requestPhoneAuthWithLoading() {
        requestPhoneVerify(true);
    }

    public final void requestAuthFromEmail() {
        requestAuthWithLoading(true);
    }

    /**
     * Runs after a successful slide check with request code 100. Action 6 verifies as the user's
     * own device only when the page has not yet been re-dispatched.
     */
    public final void jumpAfterSlideSuccess() {
        switch (pageAction)
        {
            case 8:
            case 11:
                jumpModifyPwdApply();
                break;

            case 2:
                jumpBindPhone();
                break;

            case 6:
                startSecurityVerify(!fromSecondInspect);
                break;

            case 7:
            case 12:
                jumpChangePhone(pageAction);
                break;
        }
    }

    /**
     * Reads the transferred bundle. Only non-negative actions and non-empty strings overwrite
     * fields, so a missing key keeps the previous value; for example, a bundle without "UI_ACTION"
     * leaves uiAction as it was.
     */
    public final void readArguments() {
        Object data = pageActivity.getTransformData();
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            int action = bundle.getInt("page_action_vcode", -1);
            if (action >= 0) {
                pageAction = action;
            }
            int uiAction = bundle.getInt("UI_ACTION", -1);
            if (uiAction >= 0) {
                this.uiAction = uiAction;
            }
            if (!StringUtils2.isEmpty(bundle.getString("phoneNumber"))) {
                phoneNumber = bundle.getString("phoneNumber");
            }
            if (!StringUtils2.isEmpty(bundle.getString("areaCode"))) {
                areaCode = bundle.getString("areaCode");
            }
            if (!StringUtils2.isEmpty(bundle.getString("email"))) {
                email = bundle.getString("email");
            }
        }
    }

    /**
     * @param authType auth type from {@link AuthInfo2#getAuthType()}
     */
    public final void showPhoneSmsVerify(final int authType) {
        // Builds the level-2 SMS view. When phone or area code is missing it stops after the
        // texts, leaving the button without new text or listener.
        if (statusIcon == null) {
            initViews();
        }
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        protocolText.setVisibility(View.GONE);
        securePhoneText.setVisibility(View.GONE);
        updateLevelText();
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(areaCode)) {
            return;
        }
        // The local variable shadows the field and holds only the formatted number for display.
        // The field stays raw for requests.
        String phoneNumber = UiHelper.getFormatNumber(areaCode, this.phoneNumber);
        // Checked before getString, since formatting the button text needs the attached activity.
        if (!isAdded()) return;
        actionButton.setText(String.format(pageActivity.getString(R.string.psdk_modify_pwd_entrance_phone_full),
                phoneNumber));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PingbackSender.sendClick("modpsd_smsverify_button", "modpsd_noverify");
                onPhoneVerifyClick(authType);
            }
        });

    }

    /**
     * @param authType auth type from {@link AuthInfo2#getAuthType()}
     */
    public final void onPhoneVerifyClick(int authType) {
        // Click handler for the SMS view. Types 1 and 2 show the loading bar before the SMS
        // request, and type 2 tries the slide check (code 101) first. Other types do nothing.
        switch (authType) {
            case 1:
                requestPhoneAuthWithLoading();
                break;
            case 2:
                String token = PassportApi.getInstance().getSlideToken();
                if (!TextUtils.isEmpty(token)) {
                    int actionId = ResultCodeMapper.toActionId(pageAction);
                    openSlideInspection(pageActivity, actionId, 101, this, token);
                } else {
                    requestPhoneAuthWithLoading();
                }
                break;
            case 4:
                jumpVerifyUpSms();
                break;
        }
    }

    /** The page where the user sends the SMS up, with the inspection's token kept for its check. */
    public final void jumpToVerifyUpMobile(boolean inspect, boolean fromSecond, boolean mdeviceChange, String secure,
                                           String phone, String area, int pageAction, String token) {
        // The token from the SMS result is stored as the inspect token before the up-SMS page
        // opens.
        PassportApi.getInstance().setInspectToken(token);
        pageActivity.jumpToUpSmsPageReal(inspect, fromSecond, mdeviceChange, secure, phone, area, pageAction);
    }

    /**
     * Opens the page where the user sends an SMS up. The device-secured flag is cleared first.
     */
    public final void jumpVerifyUpSms() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putBoolean("from_second_inspect", fromSecondInspect);
        bundle.putInt("page_action_vcode", getPageAction());
        bundle.putString("securityphone", securityPhone);
        LoginManager.getInstance().setDeviceSecured(false);
        pageActivity.replaceUIPage(UiId.VERIFY_UP_SMS.ordinal(), bundle);
    }

    /**
     * Builds the level-2 email view, returning before setting the button when no email is known.
     * The address is masked before display.
     */
    public final void showEmailVerify(final int authType) {
        if (statusIcon == null) {
            initViews();
        }
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        securePhoneText.setVisibility(View.GONE);
        protocolText.setVisibility(View.GONE);
        updateLevelText();
        if (TextUtils.isEmpty(email)) {
            return;
        }
        String mailBox = MaskUtils.getFormatEmail(email);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(String.format(pageActivity.getString(R.string
                .psdk_modify_pwd_entrance_email_full), mailBox));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PingbackSender.sendClick("modpsd_emailverify_button", "modpsd_noverify");
                // Type 5 requests an email code. Type 9 tries the slide check (code 102) first
                // when a slide token exists. Any other type only sends the click event.
                if (authType == 5) {
                    requestAuthFromEmail();
                } else if (authType == 9) {
                    String token = PassportApi.getInstance().getSlideToken();
                    if (!TextUtils.isEmpty(token)) {
                        int actionId = ResultCodeMapper.toActionId(pageAction);
                        openSlideInspection(pageActivity, actionId, 102,
                                PhoneSafetyInspectionUI.this, token);
                    } else {
                        requestAuthFromEmail();
                    }
                }
            }
        });
    }

    /**
     * Opens, rather than replaces, the modify-password entrance page. Only the inspect flag and
     * page action are carried.
     */
    public final void jumpModifyPwdEntrance() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", pageAction);
        pageActivity.openUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), bundle);
    }

    public final void replaceWithModifyPwdApply() {
        jumpModifyPwdApply();
    }

    /**
     * @param authType auth type from {@link AuthInfo2#getAuthType()}
     */
    public final void dispatchAuthType(int authType) {
        // Turns a level-2 auth type into a view for the user to act on. Types 1, 2 and 4 show the
        // SMS view, 5 and 9 the email view, and 8 the blocked view. Type 3 goes straight to the
        // slide check and 10 to the one-key view.
        switch (authType) {
            case 1:
            case 2:
            case 4:
                showPhoneSmsVerify(authType);
                break;
            case 5:
            case 9:
                showEmailVerify(authType);
                break;

            case 8:
                showIknownView();
                break;

            case 3:
                jumpToSlideInspection();
                break;
            case 10:
                showOneKeyVerify();
                break;
            default:
                LogUtils2.logFormat("PhoneSafetyInspectionUI", "not in switch case : ", authType);
                break;
        }
    }

    /**
     * Slide check with request code 100 when a slide token exists. Otherwise the default page for
     * the action opens directly.
     */
    public final void jumpToSlideInspection() {
        String token = PassportApi.getInstance().getSlideToken();
        if (!TextUtils.isEmpty(token)) {
            int actionId = ResultCodeMapper.toActionId(pageAction);
            openSlideInspection(pageActivity, actionId, 100, this, token);
        } else {
            jumpToDefaultPage();
            LogUtils2.log("PhoneSafetyInspectionUI", "no slide token ,so jumpTo default page");
        }
    }

    /**
     * Level-2 one-key view. It shows the security phone with a fixed prefix and the protocol text
     * from PhoneBindHelper, and the button starts verifyOneKey.
     */
    public final void showOneKeyVerify() {
        if (statusIcon == null) {
            initViews();
        }
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        protocolText.setVisibility(View.VISIBLE);
        securePhoneText.setVisibility(View.VISIBLE);
        updateLevelText();
        securePhoneText.setText("+86 " + securityPhone);
        phoneVerifier.showOperatorProtocol(pageActivity, protocolText);
        actionButton.setText(R.string.psdk_one_key_verify_phone);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PingbackSender.sendClick("modpsd_smsverify_button", "modpsd_noverify");
                verifyOneKey();
            }
        });

    }

    /**
     * Checks the phone binding with the mapped action id while a loading bar is shown. On success,
     * onVerifyPassed dismisses the bar for every action except 6.
     */
    public final void verifyOneKey() {
        pageActivity.showLoginLoadingBar(null);
        phoneVerifier.checkPhoneBinding(pageActivity, ResultCodeMapper.toActionId(getPageAction()),
                new RequestCallback() {
                    @Override public void onFailed(String code, String reason) {
                        pageActivity.dismissLoadingBar();
                        showErrorDialog(reason);
                    }

                    @Override public void onSuccess(String phoneNumber) {
                        if (pageAction == 12) {
                            phoneEqualsMobile = true;
                        }
                        onVerifyPassed();
                    }
                });
    }

    /**
     * An empty reason is replaced by getErrorTip. Dismissing the dialog restarts the inspection
     * through restartInspection.
     */
    public final void showErrorDialog(String reason) {
        if (StringUtils2.isEmpty(reason)) {
            reason = getErrorTip(pageAction);
        }
        DialogHelper.showTips(pageActivity, reason, new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                restartInspection();
            }
        });
    }

    /**
     * @param requestCode 100, 101 or 102, as passed to the slide inspection
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 100, 101 and 102 are the ones passed to openSlideInspection. A cancelled
        // or empty result changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        saveTokenFromIntent(data);
        // 100 continues to the target, 101 sends an SMS code and 102 an email code. The latter two
        // show a loading bar only before the page has been re-dispatched.
        if (requestCode == 100) {
            jumpAfterSlideSuccess();
        } else if (requestCode == 101) {
            requestPhoneVerify(!fromSecondInspect);
        } else if (requestCode == 102) {
            requestAuthWithLoading(!fromSecondInspect);
        }
    }

    /**
     * Stops the animator so its listener no longer touches the destroyed view.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        cancelAnimation();
    }

    /**
     * Runs each time the page becomes visible again, for example after another page closes.
     */
    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The arguments are read again because they may now carry a new UI action.
            readArguments();
            switch (uiAction) {
                case 200:
                case 201:
                case 202:
                case 203:
                case 204:
                    showLoadingAnimation();
                    dispatchInspectResult();
                    break;

                // 2051 restarts the inspection from the beginning, counter and network check
                // included.
                case 2051:
                    startInspection();
                    break;
            }
        }
    }

    /**
     * The keys match those in readArguments, so onViewCreated can restore the same fields.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page_action_vcode", pageAction);
        outState.putInt("UI_ACTION", uiAction);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
        outState.putString("email", email);
    }

    /**
     * Restores or reads the page data, handles the two special actions, then binds the layouts and
     * starts the inspection.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.contentView = view;
        if (savedInstanceState == null) {
            readArguments();
        } else {
            // Missing keys default to 0 here, so a saved state without an action closes the page
            // below.
            pageAction = savedInstanceState.getInt("page_action_vcode");
            uiAction = savedInstanceState.getInt("UI_ACTION");
            email = savedInstanceState.getString("email");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        }
        // These two cases return before the loader layouts are looked up and before any request is
        // sent.
        if (pageAction == 0) {
            pageActivity.sendBackKey();
            return;
        } else if (pageAction == -300) {
            showIknownView();
            return;
        }

        inspectingLayout = contentView.findViewById(R.ViewIds.rl_inspecting);
        noNetworkLayout = contentView.findViewById(R.ViewIds.rl_no_network);
        inspectLayout = contentView.findViewById(R.ViewIds.rl_inspect);
        loadingIcon = contentView.findViewById(R.ViewIds.iv_inspecting_outer);
        // A fresh PhoneBindHelper is created and its phone cache cleared before startInspection,
        // which may fetch the security phone through it.
        phoneVerifier = new PhoneBindHelper();
        phoneVerifier.clearPhoneCache();
        startInspection();
    }

    /**
     * Handles the email-code request. Each outcome first checks that the page is still attached,
     * then dismisses the loading bar.
     */
    public ActionCallback2 verifyCallback = new ActionCallback2() {
        @Override public void onSuccess() {
            if (!isAdded()) return;
            pageActivity.dismissLoadingBar();
            jumpVerifyEmailCode();
        }

        @Override public void onFailed(String code, String error) {
            if (!isAdded()) return;
            pageActivity.dismissLoadingBar();
            ErrorPingback.reportError(getRpage(), code);
            DialogHelper.handleFailure(pageActivity, error, code, getRpage());
        }

        @Override public void onNetworkError() {
            if (!isAdded()) return;
            pageActivity.dismissLoadingBar();
            PingbackSender.sendClick("psprt_timeout", getRpage());
            ToastUtils2.showToast(pageActivity, R.string.psdk_tips_network_fail_and_try);
        }
    };


    /**
     * The fragment is handed on so the slide result comes back to this page's onActivityResult
     * with the given request code.
     */
    public final void openSlideInspection(PUIPageActivity activity, int action, int requestCode,
                                     Fragment fragment, String token) {
        UiHelper.toSlideInspection(activity, fragment, requestCode, token, action);
    }

    /**
     * Handles the SMS-code request. Success opens the code-entry page. onResult instead opens the
     * up-SMS page with the returned token.
     */
    public final PassportResultCallback smsCallback = new PassportResultCallback() {
        @Override public void onSuccess() {
            if (!isAdded()) return;
            pageActivity.dismissLoadingBar();
            ToastUtils2.showToast(pageActivity, R.string.psdk_phone_email_register_vcodesuccess);
            UiHelper.hideSoftkeyboard(pageActivity);
            jumpVerifySmsCode();
        }

        @Override public void onFailed(String code, String error) {
            if (!isAdded()) return;
            pageActivity.dismissLoadingBar();
            ErrorPingback.reportError(getRpage(), code);
            DialogHelper.handleFailure(pageActivity, error, code, getRpage());
        }

        @Override public void onNetworkError() {
            if (!isAdded()) return;
            pageActivity.dismissLoadingBar();
            PingbackSender.sendClick("psprt_timeout", getRpage());
            ToastUtils2.showToast(pageActivity, R.string.psdk_tips_network_fail_and_try);
        }

        // This outcome sends a pingback named after a result code and hands the returned token to
        // jumpToVerifyUpMobile.
        @Override public void onResult(String code, String token) {
            if (!isAdded()) return;
            pageActivity.dismissLoadingBar();
            PingbackSender.sendClick("psprt_P00174", getRpage());
            jumpToVerifyUpMobile(true, fromSecondInspect, false, securityPhone, phoneNumber, areaCode,
                    getPageAction(), token);
        }
    };

    /**
     * Replaces this page with SMS code entry, carrying the phone data, security phone and the
     * second-inspection flag.
     */
    public final void jumpVerifySmsCode() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putBoolean("from_second_inspect", fromSecondInspect);
        bundle.putInt("page_action_vcode", getPageAction());
        bundle.putString("psdk_hidden_phoneNum", securityPhone);
        pageActivity.replaceUIPage(UiId.VERIFY_SMS_CODE.ordinal(), bundle);
    }

    /**
     * Replaces this page with email code entry, carrying phone, area code, email, page action and
     * the second-inspection flag.
     */
    public final void jumpVerifyEmailCode() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putString("email", email);
        bundle.putInt("page_action_vcode", pageAction);
        bundle.putBoolean("from_second_inspect", fromSecondInspect);
        pageActivity.replaceUIPage(UiId.VERIFY_EMAIL_CODE.ordinal(), bundle);
    }

    /**
     * Used by the request helpers and bundles so the current page action is passed on.
     */
    public int getPageAction() {
        return pageAction;
    }
}
