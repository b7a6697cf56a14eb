/*
 * Shared base for pages that take a phone number and request an SMS code for it. initViews finds
 * the number field, region label, submit button and clear icon. The field's watcher enables submit
 * only while isPhoneValid and isCheckPass both hold. requestCode, called by submitVerify or after
 * sendVerifyCode's registration check, sends phoneNumber and areaCode, and every result goes to
 * smsCallback, which on success opens the code-entry page with a bundle of these values.
 * onActivityResult feeds the region picker's choice into areaCode and resubmits slide-inspection
 * tokens through the same callback.
 */
package app.account.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.utils.ErrorPingback;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;

import app.api.PassportApi;
import app.api.SimpleCallback;
import app.callback4.HttpCallback;
import app.pagestack.BaseAccountPage;
import account.ui.helper.UiHelper;
import app.util7.PingbackSender;
import app.util7.LoginPreference;
import app.util7.StringUtils2;
import app.dialog2.DialogHelper;
import app.login4.AuthInfo2;
import login.LoginManager;
import app2.PassportSession;
import app.param.ResultCodeMapper;
import app.data.LocalDataManager;
import dispatch.ActivityResultDispatcher;
import psdk.v.OWV;

public abstract class SmsPhoneBaseFragment extends BaseAccountPage {
    public EditText phoneEdit;
    public TextView regionView;
    public TextView submitButton;
    public ImageView clearIcon;

    /**
     * Calling code without the plus sign, set by initRegion or the region picker and checked by
     * isPhoneValid.
     */
    public String areaCode;
    /**
     * Snapshot of the field taken when a request is sent, so smsCallback's bundle and the up-SMS
     * fallback carry the number that was actually sent.
     */
    public String phoneNumber;
    public String regionName;

    public Region region;
    /**
     * Set by sendVerifyCode when the number is not registered; while true, getVcodeAction returns
     * 1 instead of the business type.
     */
    public boolean verifyPending;
    /**
     * Copied into the bundles that smsCallback and verifyByUpSms send onward.
     */
    public boolean inspectFlag;
    /**
     * Shared by sendSmsCode and verifySmsToken. Each handler first returns if the fragment is no
     * longer added, so a late reply does not touch a detached activity or its resources.
     */
    public SimpleCallback smsCallback = new SimpleCallback() {
        // request timed out
        @Override
        public void onValue(Object value) {
            if (!isAdded()) {
                return;
            }
            // Re-enables submit so the user can retry, since each request path disables it before
            // sending.
            setSubmitEnabled(true);
            activity.dismissLoadingBar();
            PingbackSender.sendClick("psprt_timeout", getRpage());
            ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
        }

        // SMS limit reached (P00174)
        @Override
        public void onError(String code, String msg) {
            if (!isAdded()) {
                return;
            }
            setSubmitEnabled(true);
            activity.dismissLoadingBar();
            PingbackSender.sendClick("psprt_P00174", getRpage());
            if ("VerificationPhoneEntranceUI".equals(getUiName())) {
                PingbackSender.sendEvent("ver_smstop");
            }
            // canUseUpSms comes from the page base. If it allows this business type, the user goes
            // to the up-SMS page for the same number and action, with the server message as a
            // toast. Otherwise an error dialog shows the message, or the local over-limit text
            // when the message is empty.
            if (canUseUpSms(getBusinessType())) {
                sendSmsRequest(inspectFlag, phoneNumber, areaCode, getVcodeAction(), msg);
            } else {
                if (StringUtils2.isEmpty(msg)) {
                    msg = activity.getString(R.string.psdk_sms_over_limit_tips);
                }
                DialogHelper.showErrorDialog(activity, msg, code, getRpage());
            }
        }

        @Override
        public void onFailed(String code, String msg) {
            if (!isAdded()) {
                return;
            }
            submitButton.setEnabled(true);
            activity.dismissLoadingBar();
            ErrorPingback.send(getRpage(), code);
            // P00421 and P00422 show an OK dialog whose button only sends a click pingback, plus
            // an event each; unlisted codes get the generic error dialog.
            switch (code) {
                case "P00421":
                    DialogHelper.showDialog(activity, msg, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PingbackSender.sendClick("psprt_P00421_1/1", getRpage());
                        }
                    });
                    PingbackSender.sendEvent("ver_versmstop");
                    break;
                case "P00223":
                    AuthInfo2 authInfo = LoginManager.getInstance().getAuthInfo();
                    // For P00223, any auth type other than 3 opens slide inspection with the auth
                    // token and the mapped business type; type 3 gets the error dialog instead.
                    if (authInfo.getType() != 3) {
                        UiHelper.toSlideInspection(activity, activity.getCurrentUIPage(), 3, authInfo.getToken(), ResultCodeMapper.mapResultCode(getBusinessType()));
                    } else {
                        DialogHelper.showErrorDialog(activity, msg, code, getRpage());
                    }
                    break;
                case "P00422":
                    DialogHelper.showDialog(activity, msg, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PingbackSender.sendClick("psprt_P00422_1/1", getRpage());
                        }
                    });
                    PingbackSender.sendEvent("ver_vercounttop");
                    break;
                default:
                    DialogHelper.showErrorDialog(activity, msg, code, getRpage());
                    break;
            }
        }

        @Override
        public void onSuccess() {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            setSubmitEnabled(true);
            ToastUtils2.showToast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            UiHelper.hideSoftkeyboard(activity);
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("areaCode", areaCode);
            bundle.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
            bundle.putBoolean("isBaseLine", isBaseLine());
            bundle.putBoolean("isMdeviceChangePhone", isMdeviceChange());
            // Carries getVcodeAction, so a number that sendVerifyCode found unregistered reaches
            // the code page as action 1.
            bundle.putInt("page_action_vcode", getVcodeAction());

            LoginManager.getInstance().setDeviceSecured(false);

            String uiName = getUiName();
            // Only the ui name PhoneVerifyPhoneNum goes to the second code page; every other page
            // uses VERIFY_SMS_CODE.
            if ("PhoneVerifyPhoneNum".equals(uiName)) {
                activity.openUIPage(UiId.VERIFY_SMS_CODE2.ordinal(), bundle);
            } else {
                activity.openUIPage(UiId.VERIFY_SMS_CODE.ordinal(), bundle);
            }
        }
    };

    /**
     * Counts characters, not digits. Area code 86 needs exactly 11, 886 exactly 10, and any other,
     * including null, at least one. For example, a 10-character entry gives false under 86 and
     * true under 886.
     */
    public boolean isPhoneValid() {
        if ("86".equals(areaCode)) {
            if (getPhoneNumber().length() != 11) {
                return false;
            }
        } else if ("886".equals(areaCode)) {
            if (getPhoneNumber().length() != 10) {
                return false;
            }
        } else {
            if (getPhoneNumber().length() == 0) {
                return false;
            }
        }
        return true;
    }

    public void setSubmitEnabled(boolean enabled) {
        // The null check lets this be called before initViews has found the button.
        if (submitButton != null) {
            submitButton.setEnabled(enabled);
        }
    }

    public void initRegion() {
        String code = LoginPreference.getAreaCode();
        String name = LoginPreference.getRegionName();
        // Both saved values must be present to be used. Otherwise a default comes from the account
        // service's Taiwan check: 886 with the Taiwan name, or else 86 with the mainland name. The
        // default is not saved back.
        if (StringUtils2.isEmpty(code) || StringUtils2.isEmpty(name)) {
            // When the fragment is not added, getString would throw, so areaCode and regionName
            // are left as they were.
            if (!isAdded()) {
                return;
            }
            boolean ios = PassportSession.getAccountService().isTaiwan();
            regionName = ios ? getString(R.string.psdk_phone_my_setting_region_taiwan) : getString(R.string.psdk_phone_my_setting_region_mainland);
            areaCode = ios ? "886" : "86";
            regionView.setText("+" + areaCode);
        } else {
            areaCode = code;
            regionName = name;
            regionView.setText("+" + areaCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 7000 goes to the shared dispatcher whatever the result code.
        if (requestCode == 7000) {
            ActivityResultDispatcher.dispatch(activity, resultCode, data);
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            region = data.getParcelableExtra("region");
            if (region != null) {
                areaCode = region.areaCode;
                regionView.setText("+" + areaCode);
                // The allowed length depends on the area code, so the submit state is recomputed.
                // The choice is saved so initRegion restores it next time.
                submitButton.setEnabled(isPhoneValid() && isCheckPass());
                LoginPreference.saveAreaCode(areaCode);
                LoginPreference.saveRegionName(region.regionName);
            }
        } else if ((requestCode == 2 || requestCode == 3) && resultCode == Activity.RESULT_OK) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            phoneNumber = getPhoneNumber();
            String token = data != null ? data.getStringExtra("token") : null;
            PassportApi.getApi().verifySmsToken(getRequestType(), phoneNumber, areaCode, token, smsCallback);
        }
    }

    public void sendVerifyCode() {
        // Disables submit and shows the loading bar before the registration check; requestCode is
        // then called with false because the bar is already showing.
        LoginPreference.saveLastPage("LoginBySMSUI");
        setSubmitEnabled(false);
        phoneNumber = getPhoneNumber();
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        LocalDataManager.checkPhoneRegistered(areaCode, phoneNumber, new HttpCallback<Boolean>() {
            @Override public void onSuccess(Boolean registered) {
                if (!isAdded()) {
                    return;
                }
                // Recomputed on every successful check, so an unregistered number switches the
                // action to 1 before the code is requested.
                verifyPending = !registered;
                requestCode(false);
            }
            @Override public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                setSubmitEnabled(true);
                // P00159 still requests the code, with the loading bar kept up. P02040 is handed
                // to the dispatcher with 2. Any other String error shows as an alert, and anything
                // else as the network toast.
                if ("P00159".equals(error)) {
                    requestCode(false);
                } else if ("P02040".equals(error)) {
                    activity.dismissLoadingBar();
                    ActivityResultDispatcher.handleErrorCode(activity, activity.getCurrentUIPage(), "P02040", 2);
                } else {
                    activity.dismissLoadingBar();
                    if (error instanceof String) {
                        app.dialog2.DialogHelper.showAlertDialog(activity, (String) error, null);
                    } else {
                        ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                    }
                }
            }
        });
    }

    public final int getVcodeAction() {
        // Example: a page with business type 2 uses 2, or 1 after sendVerifyCode has found the
        // number unregistered.
        return verifyPending ? 1 : getBusinessType();
    }

    public void submitVerify() {
        setSubmitEnabled(false);
        requestCode(true);
    }

    public void requestCode(boolean useLoading) {
        UiHelper.hideSoftkeyboard(getActivity());
        // False only when the caller already shows the loading bar, as sendVerifyCode does.
        if (useLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        // Read again here so the number sent, the success bundle and the up-SMS retry share one
        // value.
        phoneNumber = getPhoneNumber();
        PassportApi.getApi().sendSmsCode(getRequestType(), phoneNumber, areaCode, smsCallback);
    }

    public void initViews() {
        submitButton = (TextView) rootView.findViewById(R.id.tv_submit);

        regionView = (TextView) rootView.findViewById(R.id.phone_my_account_region_choice);
        regionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendClick("psprt_region", getRpage());
                UiHelper.hideSoftkeyboard(activity);
                Intent intent = new Intent(activity, AreaCodeListActivity.class);
                // getAreaType goes to the picker, and its choice comes back to onActivityResult
                // under request code 0.
                intent.putExtra("KEY_AREA_TYPE", getAreaType());
                startActivityForResult(intent, 0);
            }
        });

        phoneEdit = (EditText) rootView.findViewById(R.id.et_phone);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, including setText(null) from the clear icon. Empty text
                // hides the icon, and because an empty number fails isPhoneValid for every area
                // code, it also disables submit.
                if (editable != null && editable.length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
                submitButton.setEnabled(isPhoneValid() && isCheckPass());
            }
        });
        // Assigned after the watcher is added; the watcher reads it only on later edits, so the
        // field must get no text before this line.
        clearIcon = (ImageView) rootView.findViewById(R.id.img_delete_t);
        StringUtils2.setDarkIcon(clearIcon, R.drawable.psdk_close_gray_icon_dark, R.drawable.psdk_close_gray_icon);
        clearIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phoneEdit.setText(null);
            }
        });
    }

    private int getRequestType() {
        // The request type for sendSmsCode and verifySmsToken follows getVcodeAction, so it
        // changes once verifyPending is set.
        return ResultCodeMapper.mapResultCode(getVcodeAction());
    }

    public abstract int getBusinessType();

    /** The page's name in the flow; a page may give another than its getPageName(). */
    public String getUiName() {
        return getPageName();
    }

    /**
     * The SMS limit is reached but the user may verify by sending an SMS up: opens that page for
     * the number, with the server's message shown first when there is one.
     */
    public void sendSmsRequest(boolean inspect, String phone, String area, int pageAction, String msg) {
        if (!StringUtils2.isEmpty(msg)) {
            ToastUtils2.showToast(activity, msg);
        }
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phone);
        bundle.putString("areaCode", area);
        bundle.putBoolean("KEY_INSPECT_FLAG", inspect);
        bundle.putInt("page_action_vcode", pageAction);
        bundle.putBoolean("isMdeviceChangePhone", isMdeviceChange());
        activity.openUIPage(UiId.VERIFY_UP_SMS.ordinal(), bundle);
    }

    /** The other login ways (the OWV row) show only while one of them can be used. */
    public void setupOtherLoginWay() {
        View view = rootView == null ? null : rootView.findViewById(R.id.other_way_view);
        if (view instanceof OWV) {
            OWV ways = (OWV) view;
            ways.setVisibility(ways.isQqEnabled() || ways.isWeixinEnabled() || ways.isWeiboEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    /** From an SMS login page to the login with account and password. */
    public void switchToOtherLogin() {
        activity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
    }

    /** Verification by an SMS sent up from the phone (VerifyDeviceUI). */
    public void verifyByUpSms(String phone, String area, int pageAction, String msg) {
        // Uses this page's inspectFlag, not an argument, for the up-SMS bundle.
        sendSmsRequest(inspectFlag, phone, area, pageAction, msg);
    }

    /** A page whose number came with it (VerifyDevicePage) is ready once its views show it: onPageReady. */
    public void initData() {
        onPageReady();
    }

    public String getPhoneNumber() {
        // Raw, untrimmed field text; phoneEdit must already have been set by initViews.
        return phoneEdit.getText().toString();
    }

    public boolean isCheckPass() {
        // Combined by AND with isPhoneValid wherever input enables submit; returning true leaves
        // the decision to the number alone.
        return true;
    }

    public int getAreaType() {
        // Sent to the area-code picker as KEY_AREA_TYPE.
        return 1;
    }

    /**
     * isBaseLine and isMdeviceChange both default to false and go into the bundle smsCallback
     * passes to the code page; isMdeviceChange also goes to the up-SMS page.
     */
    public boolean isBaseLine() {
        return false;
    }

    public boolean isMdeviceChange() {
        return false;
    }

}
