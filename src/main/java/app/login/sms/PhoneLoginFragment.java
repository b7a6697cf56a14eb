/*
 * Collects a phone number and area code, asks LoginManager to send an SMS code, and routes the
 * result. createContentView2 inflates the layout and creates loginHelper through LoginFlow.
 * loginHelper then answers getPageType and serves retryLoad, which the next button reaches through
 * retryClickListener. sendSmsCode stores the number from getPhoneInput in phoneNumber and passes
 * sendCallback. Each branch of sendCallback restores the views and re-enables loginButton before
 * showing a toast, a slide inspection, an up-SMS route or the SmsVerifyFragment page. The area
 * code is shared state: initAreaCode and onActivityResult set it, and the length filter and
 * isPhoneValid read it.
 */
package app.login.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import account.lite.flow.LiteUpSmsFragment;
import app.login.presenter.LiteLoginPresenter;
import activity.PassportSession;
import activity.LoginManager;
import app.api.SimpleCallback;
import app.login4.AuthInfo2;
import app.toast2.DialogHelper;
import app.login3.LoginFlow;
import config.ThemeConfig;
import config.AppConfigHolder;
import app.trace.PerfTraceManager;
import app.util7.ActionReporter;
import app.util7.LoginErrorReporter;
import app.util7.LoginPreference;
import app.util7.PingbackSender;
import app.util.PsdkUtils;
import account.ui.helper.DisplayUtils;
import account.ui.helper.UiHelper;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.CircleLoadingView;

/**
 * 手机号输入页面
 * 输入手机号后发送短信验证码
 */
public class PhoneLoginFragment extends BaseAccountFragment {

    /**
     * Slide-inspection token stored by onActivityResult for request code 1501. sendSmsCode passes
     * it only when useToken is true, and it stays null if the result intent carried none.
     */
    public String token;
    /**
     * restoreViews installs this on nextButton after every send result, so a later tap on that
     * button goes to retryLoad and loginHelper.submitPhone instead of its earlier listener.
     */
    public View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            retryLoad();
        }
    };

    public View rootView;
    public EditText phoneInput;
    public TextView areaCodeText;
    public String areaCode;
    public String areaName;
    public TextView loginButton;
    public TextView hintText;
    public CircleLoadingView loadingView;
    public View nextButton;

    public String phoneNumber;

    public LiteLoginPresenter loginHelper;
    public boolean agreementAccepted;
    public TextView tipText;

    /**
     * Caps the input length by region: "86" allows 11 characters, and any other value, null
     * included, allows 50. Callers run this after each change of areaCode so the cap follows the
     * current region. setFilters replaces the whole filter array on phoneInput rather than adding
     * to it.
     */
    public void applyPhoneLengthFilter() {
        // If region is China, phone number max length is 11.
        if ("86".equals(areaCode)) {
            if (phoneInput != null) {
                phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            }
        } else {
            if (phoneInput != null) {
                phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            }
        }
    }

    /**
     * Resolves the number to send. When the field shows the masked form of the saved number, the
     * serviceToken from PassportSession is returned. That needs text containing "*" that equals
     * UiHelper.getFormatNumber("", serviceToken). Any other text, including empty text, is
     * returned exactly as typed. phoneInput must already be bound.
     */
    public String getPhoneInput() {
        String phone = phoneInput.getText().toString();
        String serviceToken = PassportSession.getInstance().getServiceToken();
        if (!PsdkUtils.isEmpty(phone) && phone.contains("*") && UiHelper.getFormatNumber("", serviceToken)
                .equals(phone)) {
            // if phone is not empty and is the masked form of the saved number, use the saved number
            return serviceToken;
        } else {
            // otherwise, return phone number input
            return phone;
        }
    }

    /**
     * Result handler for both sendSmsCode variants. All four branches first call restoreViews and
     * re-enable loginButton, so the screen leaves its loading state whatever the outcome.
     */
    public SimpleCallback sendCallback = new SimpleCallback() {
        public void onValue(Object t) {
            restoreViews();
            loginButton.setEnabled(true);
            // updateButtonState does nothing unless isSmsLoginNew is true, so this guard repeats
            // that same check.
            if (UiHelper.isSmsLoginNew(activity)) {
                updateButtonState(2);
            }
            PingbackSender.sendClick("psprt_timeout", getRpage());
            ToastUtils2.showToast(activity, R.string.psdk_net_err);
        }

        public void onError(String code, String message) {
            restoreViews();
            loginButton.setEnabled(true);
            if (UiHelper.isSmsLoginNew(activity)) {
                updateButtonState(2);
            }
            UiHelper.hideSoftkeyboard(activity);
            PingbackSender.sendClick("psprt_P00174", getRpage());

            // A null or empty server message falls back to the over-limit tip string.
            String msg = PsdkUtils.isEmpty(message) ?
                    activity.getString(R.string.psdk_sms_over_limit_tips) : message;
            // When the activity does not allow up-SMS verification for this page type, the error
            // only shows as a toast. Otherwise the user is offered sending the code by upstream
            // SMS.
            if (!activity.canVerifyUpSMS(getPageType())) {
                ToastUtils2.showToast(activity, msg);
            } else {
                // If an agreement checkbox exists and is unchecked, a bubble on it replaces the
                // up-SMS offer. A null checkbox counts as accepted.
                if (getCheckBox() != null
                        && !getCheckBox().isChecked()) {
                    ToastUtils2.showBubble(activity, getCheckBox(),
                            R.string.psdk_not_select_protocol_info);
                } else {
                    PerfTraceManager.getInstance().logLoginResult(getRpage(),"plogin", "psms", LoginErrorReporter.getInstance(), "goToUpSms");
                    ActionReporter.recordStart("sl_upsms", "upsms");
                    LoginErrorReporter.getInstance().setPhone(phoneNumber);
                    // The lite up-SMS page takes phoneNumber and areaCode in a Bundle. Otherwise a
                    // three-button dialog opens, and its listeners run in order: send yourself,
                    // use another phone, cancel.
                    if (UiHelper.isLiteUpSmsPage()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("phoneNumber", phoneNumber);
                        bundle.putString("areaCode", areaCode);
                        LiteUpSmsFragment.show(activity, bundle);
                    } else {
                        String title = activity.getString(R.string.psdk_title_tip);
                        String cancel = activity.getString(R.string.psdk_btn_cancel);
                        String useUp = activity.getString(R.string.psdk_sms_btn_use_up);
                        String otherPhone = activity.getString(R.string.psdk_sms_btn_other_phone_up);
                        PingbackSender.sendBlockShow("duanxin_sx");
                        DialogHelper.showThreeButtonDialog(activity, getRpage(), title, msg, useUp, otherPhone, cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sending from this device: the agreement flags are cleared and
                                // the activity is registered before jumpToUpSmsSelf reads them.
                                PassportSession.getInstance().setShowAgreement(false);
                                PassportSession.getInstance().setActivity(activity);
                                jumpToUpSmsSelf();
                                PingbackSender.sendClick("duanxin_sx_ljfs","duanxin_sx");
                                PassportSession.getInstance().setPolicyAccepted(false);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sending from another phone marks the session before
                                // jumpToUpSmsPage and clears the policy flag afterwards.
                                PassportSession.getInstance().setShowAgreement(false);
                                PassportSession.getInstance().setWeChatLogin(true);
                                jumpToUpSmsPage();
                                PassportSession.getInstance().setPolicyAccepted(false);
                                PingbackSender.sendClick("duanxin_sx_qt","duanxin_sx");
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PingbackSender.sendClick("sxdx_dxsx_qx", "duanxin_sx");
                                ActionReporter.recordCancel("sl_upsms");
                            }
                        });
                    }
                }
            }
        }

        public void onFailed(String code, String error) {
            PingbackSender.sendError(getRpage(), code);
            restoreViews();
            loginButton.setEnabled(true);
            if (UiHelper.isSmsLoginNew(activity)) {
                updateButtonState(2);
            }
            UiHelper.hideSoftkeyboard(activity);
            AuthInfo2 authInfo = PassportSession.getInstance().getAuthInfo();
            // The && short-circuits, so authInfo is read only for "P00223". With an inspect level
            // other than 3, a slide inspection starts with request code 1501. onActivityResult
            // receives that result and resends with the returned token.
            if ("P00223".equals(code)
                && authInfo.getInspectLevel() != 3) {
                // show slide inspection
                UiHelper.toSlideInspection(activity, asFragment(),
                        1501, authInfo.getInspectToken(), DisplayUtils.getInspectScene(getPageType()));
            } else {
                ToastUtils2.showToast(activity, error);
                ActionReporter.recordFailure(getRpage());
            }
        }

        public void onSuccess() {
            restoreViews();
            // Sending success notification
            ToastUtils2.showToast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            loginButton.setEnabled(true);
            if (UiHelper.isSmsLoginNew(activity)) {
                updateButtonState(2);
            }

            ActionReporter.recordResult("sms_send", "0");

            // Keys match those SmsVerifyFragment.readArguments reads back.
            Bundle args = new Bundle();
            args.putString("phoneNumber", phoneNumber);
            args.putString("areaCode", areaCode);
            args.putInt("page_action_vcode", getPageType());

            PassportSession.getInstance().setShowAgreement(false);
            // A subclass that returns true from shouldSkipSmsPage gets onSmsSentNext instead of
            // the verify page, and args is then dropped.
            if (shouldSkipSmsPage()) {
                onSmsSentNext();
                return;
            }
            SmsVerifyFragment.showPage(activity, "LiteSmsVerifyUI", args);
        }
    };

    public void onSmsSentNext() {
        // override by child fragment if skipping jump to SmsVerifyFragment
    }

    /**
     * Hook paired with onSmsSentNext; the default false always opens SmsVerifyFragment.
     */
    public boolean shouldSkipSmsPage() {
        return false;
    }

    /**
     * Sends the code, optionally showing the loading views first. The pingback name is
     * "sl_relogin" only when the last login type was SMS and getRpage is "sms_login_embed". With
     * the default getRpage of "ol_verification_phone", it is "sl_login".
     */
    public void sendSmsCode(boolean showProgress, boolean useToken) {
        if (showProgress) {
            showLoading();
        }
        if ("LoginBySMSUI".equals(LoginPreference.getLastLoginType()) && getRpage().equals("sms_login_embed")) {
            PingbackSender.sendClick("sl_relogin", getRpage());
        } else {
            PingbackSender.sendClick("sl_login", getRpage());
        }

        // phoneNumber must be set before the request, because sendCallback and the up-SMS jumps
        // read this field.
        phoneNumber = getPhoneInput();

        if (useToken) {
            LoginManager.getInstance().sendSmsCodeDefault(getPageDisplayName(), phoneNumber, areaCode, token, sendCallback);
        } else {
            LoginManager.getInstance().sendSmsCodeDefault(getPageDisplayName(), phoneNumber, areaCode, sendCallback);
        }
    }

    /**
     * Page name used in every pingback from this screen; subclasses may override it.
     */
    public String getRpage() {
        return "ol_verification_phone";
    }

    public void logPageView() {
        PingbackSender.sendPageShow(getRpage());
    }

    /**
     * Repeats submission through the presenter rather than calling sendSmsCode directly.
     */
    public void retryLoad() {
        loginHelper.submitPhone();
    }

    /**
     * Chooses the area code in priority order: an already set areaCode, then the saved last code
     * and name, then a default by Taiwan mode. The default is "886" or "86" with a matching region
     * name. For example, nothing saved outside Taiwan mode shows "+86" with an 11-character cap.
     * Needs areaCodeText and phoneInput to be bound.
     */
    public void initAreaCode() {
        String lastAreaCode = LoginPreference.getLastAreaCode();
        String lastAreaName = LoginPreference.getLastAreaName();
        if (!TextUtils.isEmpty(areaCode)) {
            areaCodeText.setText("+" + areaCode);
            applyPhoneLengthFilter();
        } else if (!TextUtils.isEmpty(lastAreaCode)) {
            areaCode = lastAreaCode;
            areaName = lastAreaName;
            areaCodeText.setText("+" + areaCode);
            applyPhoneLengthFilter();
        } else {
            boolean isTw = app2.PassportSession.getAccountService().isTaiwanMode();
            areaCode = isTw ? "886" : "86";
            areaName = activity.getString(isTw ?
                    R.string.psdk_phone_my_setting_region_taiwan :
                    R.string.psdk_phone_my_setting_region_mainland);
            areaCodeText.setText("+" + areaCode);
            applyPhoneLengthFilter();
        }
        // Prefills a remembered number; a blank one is normalized to "" so later reads see a
        // non-null value.
        if (!PsdkUtils.isBlank(phoneNumber)) {
            phoneInput.setText(phoneNumber);
            // Moves the cursor to the end of the prefilled text.
            phoneInput.setSelection(phoneInput.getText().length());
        } else {
            phoneNumber = "";
        }
    }

    /**
     * Counts characters, not digits. "86" needs exactly 11, "886" exactly 10, and any other code
     * just a non-empty field. For example, "886" with "0912345678" passes with 10 characters. For
     * "86", 11 is also the filter's maximum.
     */
    public boolean isPhoneValid() {
        if ("86".equals(areaCode)) {
            return phoneInput.length() == 11;
        } else if ("886".equals(areaCode)) {
            return phoneInput.length() == 10;
        } else {
            return !(phoneInput.length() == 0);
        }
    }

    /**
     * Carries the same three values as the success bundle; the activity decides how to show the
     * up-SMS page.
     */
    public final void jumpToUpSmsPage() {
        Bundle args = new Bundle();
        args.putString("phoneNumber", phoneNumber);
        args.putString("areaCode", areaCode);
        args.putInt("page_action_vcode", getPageType());
        activity.jumpToUpSmsPage(false, false, args);
    }

    /**
     * jump to upsms-self page
     */
    public final void jumpToUpSmsSelf() {
        // Same keys as jumpToUpSmsPage, here handed to UiHelper to start an activity.
        Bundle args = new Bundle();
        args.putString("phoneNumber", phoneNumber);
        args.putString("areaCode", areaCode);
        args.putInt("page_action_vcode", getPageType());

        UiHelper.toUpSmsSelfActivity(activity, args);
    }

    /**
     * Swaps loginButton for the hint and spinner and stops nextButton taking clicks. restoreViews
     * undoes each of these steps.
     */
    public void showLoading() {
        if (nextButton != null) {
            nextButton.setClickable(false);
        }
        if (hintText != null) {
            hintText.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        loginButton.setVisibility(View.GONE);
    }

    /**
     * Uses the parameter view, not the field, and leaves its color unchanged when the skin has no
     * loading color.
     */
    public void applyLoadingColor(CircleLoadingView loadingView) {
        String loadingColor = AppConfigHolder.getInstance().getSkin().loadingColor;
        if (!TextUtils.isEmpty(loadingColor)) {
            loadingView.setLoadingColor(PsdkUtils.parseColor(loadingColor));
        }
    }


    /**
     * Returns early without loginButton or when isSmsLoginNew is false. State 0 disables the
     * button with the skin's disabled color. State 1 keeps it enabled with a fixed translucent
     * color, using a second color in dark mode. State 2 enables it with the skin's normal color.
     * Any other value changes nothing.
     */
    public void updateButtonState(int state) {
        if (loginButton == null || !UiHelper.isSmsLoginNew(activity)) {
            return;
        }
        ThemeConfig skin = AppConfigHolder.getInstance().getSkin();
        switch (state) {
            case 0:
                // disabled state, cannot click
                loginButton.setEnabled(false);
                loginButton.setTextColor(PsdkUtils.parseColor(skin.disabledTextColor));
                break;
            case 1:
                // translucent state, still clickable
                loginButton.setEnabled(true);
                int color = PsdkUtils.parseColor("#6600B32D");
                if (PsdkUtils.isDarkMode()) {
                    color = PsdkUtils.parseColor("#6619A63E");
                }
                loginButton.setTextColor(color);
                break;
            case 2:
                // normal state, can click
                loginButton.setEnabled(true);
                loginButton.setTextColor(PsdkUtils.parseColor(skin.normalTextColor));
                break;
        }
    }

    // hide loading drawable
    public void restoreViews() {
        // Setting a click listener also makes nextButton clickable again after showLoading turned
        // that off.
        if (nextButton != null) {
            nextButton.setOnClickListener(retryClickListener);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (hintText != null) {
            hintText.setVisibility(View.GONE);
        }
        loginButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
       finishHostActivity();
    }

    @Override
    public View createContentView2(Bundle savedInstanceState) {
        // loginHelper has to be created here before getPageType or retryLoad are used. The
        // presenter's initView result is what adjustView wraps.
        rootView = createPhoneView();
        loginHelper = LoginFlow.getInstance().createUiPresenter(activity, this);
        logPageView();

        return adjustView(loginHelper.initView(rootView));
    }

    @Override
    public int getPageType() {
        // Delegates to the presenter, so it needs createContentView2 to have run.
        return loginHelper.getPageType();
    }

    public Fragment asFragment() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 returns a picked Region. The code then updates the area, the length cap, the
        // button states and the saved area, and shows the keyboard.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Region region = data.getParcelableExtra("region");
            if (region != null) {
                areaCode = region.regionCode;
                areaName =region.regionName;
                areaCodeText.setText("+" + areaCode);
                applyPhoneLengthFilter();
                // Recomputed because a new region changes the length rule. The new-style button
                // becomes state 2 when the number is valid, and state 1, translucent but still
                // clickable, when it is not.
                loginButton.setEnabled(isPhoneValid());
                if (UiHelper.isSmsLoginNew(activity)) {
                    if (isPhoneValid()) {
                        updateButtonState(2);
                    } else {
                        updateButtonState(1);
                    }
                }

                if (nextButton != null) {
                    nextButton.setEnabled(isPhoneValid());
                }

                LoginPreference.setLastAreaCode(areaCode);
                LoginPreference.setLastAreaName(region.regionName);

                UiHelper.showSoftKeyboard(phoneInput, activity);
            }
        } else if (requestCode == 1501 && resultCode == Activity.RESULT_OK) {
            token = data != null ? data.getStringExtra("token") : null;
            sendSmsCode(true, true);
        } else if (data != null && resultCode == Activity.RESULT_OK) {
            loginHelper.onActivityResult(data, requestCode);
        }
    }

    /**
     * Layout hook that subclasses can override to inflate a different phone view.
     */
    public View createPhoneView() {
        return View.inflate(activity, R.layout.psdk_lite_verify_phone, null);
    }
}
