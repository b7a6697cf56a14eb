/*
 * Runs a phone-binding page that first tries to bind a number the server offers, and falls back to
 * manual entry with an SMS code. onViewCreated wires the views, restores the inspect flag and
 * action code, and then calls loadVerifyInit. The token from loadVerifyInit's checkPhoneStatus is
 * kept in pendingCode and passed straight to bindPhoneNumber. A bind failure with code P00223
 * switches to the one-key layout (showBindOther) or the forbidden layout (showForbidden),
 * depending on the auth type. Other failures, and dismissing the failure dialog, lead to
 * showPhoneInput, which also empties pendingCode.
 */
package app.account.phone;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.ErrorPingback;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

import psdk.otherway.PCheckBox;

import app.api.PassportApi;
import app.api.ActionCallback2;
import app.bind.ContinueCallback;
import app.bind.PhoneBindHelper;
import app.account.phonebind.RequestCallback;
import app.dialog2.DialogHelper;
import app.mobilelogin.MobileLoginHelper;
import app.param.ResultCodeMapper;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import account.ui.helper.UiHelper;
import login.LoginManager;
import app.login4.AuthInfo2;

/**
 * Bind page with two paths: one-key bind of the number found by app.account.phonebind.PhoneBindHelper, or manual
 * entry with an SMS code. Both layouts start hidden, and loadVerifyInit decides which one shows.
 */
public class BindPhoneNumberFragment extends SmsPhoneBaseFragment implements View.OnClickListener {
    public PCheckBox checkBox;
    public TextView changeAccountView;
    public TextView protocolView;
    public TextView onKeyVerifyView;
    public TextView secureNumberView;
    public TextView tipsView;
    public View normalVerifyLayout;
    public View mobileVerifyLayout;
    public ViewStub forbiddenStub;
    /**
     * Read by showPhoneInput to set the submit label, and by onClick, where submit then binds
     * directly with an empty code instead of requesting an SMS; restored from the arguments or
     * saved state under KEY_INSPECT_FLAG.
     */
    public boolean inspectFlag2;
    /**
     * Restored in onViewCreated and written back in onSaveInstanceState under page_action_vcode.
     */
    public int actionVcode;
    /**
     * Created in onViewCreated just before loadVerifyInit, its first caller; any use before
     * onViewCreated would meet null.
     */
    public app.account.phonebind.PhoneBindHelper verifyController;
    /**
     * Token from checkPhoneStatus that startOnKeyVerify submits later; null until loadVerifyInit
     * succeeds, and empty after showPhoneInput.
     */
    public String pendingCode;

    /**
     * Needs rootView set first, because every lookup goes through it. super.initViews finds the
     * shared submit button, region label, phone field and clear icon, so submitButton is non-null
     * when its listener is set here.
     */
    public final void initBindViews() {
        super.initViews();
        submitButton.setOnClickListener(this);

        normalVerifyLayout = rootView.findViewById(R.id.psdk_normal_verify_layout);
        forbiddenStub = (ViewStub) rootView.findViewById(R.id.psdk_forbidden_layout);
        mobileVerifyLayout = rootView.findViewById(R.id.psdk_mobile_verify_layout);
        tipsView = (TextView) rootView.findViewById(R.id.psdk_tips);
        secureNumberView = (TextView) rootView.findViewById(R.id.psdk_tv_secure_phonenum);
        onKeyVerifyView = (TextView) rootView.findViewById(R.id.psdk_on_key_verify);
        protocolView = (TextView) rootView.findViewById(R.id.psdk_tv_protocol);
        checkBox = (PCheckBox) rootView.findViewById(R.id.psdk_cb_protocol_select_icon);
        changeAccountView = (TextView) rootView.findViewById(R.id.psdk_tv_change_accout);

        // Both layouts start hidden so neither shows before loadVerifyInit picks one; if it
        // returns early for login status 5, both stay hidden.
        mobileVerifyLayout.setVisibility(View.GONE);
        normalVerifyLayout.setVisibility(View.GONE);
    }

    public final void readArguments() {
        // Arguments arrive through the activity's transform data rather than getArguments;
        // anything other than a Bundle leaves both fields at their defaults, false and 0.
        Object object = activity.getTransformData();
        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            inspectFlag2 = bundle.getBoolean("KEY_INSPECT_FLAG");
            actionVcode = bundle.getInt("page_action_vcode");
        }
    }

    /**
     * Runs when the user taps the one-key button with the protocol box ticked.
     */
    public final void startOnKeyVerify() {
        activity.showLoginLoadingBar(null);
        // The 4 is passed through unchanged. On success the callback's token argument is ignored,
        // and the one saved by loadVerifyInit in pendingCode is submitted with type 2. On failure,
        // the dialog from showVerifyFailed returns to manual entry when it is dismissed.
        verifyController.checkPhoneBinding(activity, 4, new RequestCallback() {

            @Override
            public void onFailed(String fcode, String fmsg) {
                activity.dismissLoadingBar();
                showFailedTip(fmsg);
            }

            @Override
            public void onSuccess(String token) {
                submitBind(pendingCode, 2, null);
            }
        });
    }

    public final void bindPhoneNumber(final AccountBaseActivity activity, final String token) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        // The device token goes in the fifth argument, and business type 2 is mapped through
        // ResultCodeMapper, as the SMS path does for its request type.
        final String pwd = PassportApi.getApi().getDeviceToken();
        PassportApi.getApi().bindPhone(PassportApi.getApi().getLoginToken(), token, "", "", pwd, ResultCodeMapper.mapResultCode(getBusinessType()), new ActionCallback2() {

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                showPhoneInput();
            }

            @Override
            public void onFailed(String fcode, String fmsg) {
                activity.dismissLoadingBar();
                ErrorPingback.send(getRpage(), fcode);
                UiHelper.hideSoftkeyboard(activity);
                // For P00223, auth type 10 offers one-key binding and type 3 shows the forbidden
                // layout; any other type returns with no layout change. A null auth info or any
                // other code falls through to manual entry.
                if ("P00223".equals(fcode)) {
                    AuthInfo2 authInfo = LoginManager.getInstance().getAuthInfo();
                    if (authInfo != null) {
                        if (authInfo.getType() == 10) {
                            showBindOther(token);
                        } else if (authInfo.getType() == 3) {
                            showForbidden();
                        }
                        return;
                    }
                }

                showPhoneInput();
            }

            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                // Passes the fragment's own activity field, which onViewCreated's call also
                // supplies as the parameter.
                PhoneBindHelper.finishPhoneBind(BindPhoneNumberFragment.this.activity, "", "", true);
            }
        });
    }

    public final void showForbidden() {
        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.GONE);

        View layout = null;
        // A ViewStub inflates only once; afterwards it has no parent, so a second call stops at
        // the null check and the listener set the first time stays in place.
        if (forbiddenStub.getParent() != null) {
            layout = forbiddenStub.inflate();
        }
        if (layout == null) return;

        layout.findViewById(R.id.psdk_forbid_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forbidden layout's only button closes the whole activity.
                activity.finish();
            }
        });
    }

    public final void showBindOther(final String phone) {
        MobileLoginHelper.reportPrefetchStart();

        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.VISIBLE);
        tipsView.setText(R.string.psdk_bind_phone_number_reason_bindphone);
        // Shows the value passed in, which from bindPhoneNumber is the token returned by
        // checkPhoneStatus.
        secureNumberView.setText(phone);
        onKeyVerifyView.setOnClickListener(this);
        onKeyVerifyView.setText(R.string.psdk_on_key_bind_phone_num);
        changeAccountView.setText(R.string.psdk_bind_other_phone_num);
        changeAccountView.setOnClickListener(this);

        // The controller fills protocolView with the operator protocol; the checkbox beside it
        // gates the one-key button in onClick.
        verifyController.showOperatorProtocol(activity, protocolView);
    }

    public final void showPhoneInput() {
        // Emptying pendingCode means a one-key bind started after this point submits an empty
        // code.
        clearPendingCode();
        normalVerifyLayout.setVisibility(View.VISIBLE);
        mobileVerifyLayout.setVisibility(View.GONE);
        UiHelper.showSoftKeyboard(phoneEdit, activity);
        if (inspectFlag2) {
            submitButton.setText(R.string.psdk_inspect_bind_phone);
        }
    }

    public final void showVerifyFailed(String fmsg) {
        // A null or empty server message is replaced by the local text asking the user to bind
        // manually.
        String msg = StringUtils2.isEmpty(fmsg) ? activity.getString(R.string.psdk_mobile_verify_failed_and_enter_bind_phone) : fmsg;
        DialogHelper.showAlertDialog(activity, msg, new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                showPhoneInput();
            }
        });
    }

    public final void submitBind(String code, int type, ContinueCallback callback) {
        // Number and area code always come from the phone field and the region kept in the base
        // class.
        PhoneBindHelper.submitPhoneBind(activity, code, getPhoneNumber(), areaCode, type, true, getRpage(), callback);
    }

    public final void loadVerifyInit() {
        // Login status 5 skips the check entirely, leaving both layouts hidden as initBindViews
        // left them.
        if (PassportApi.getApi().getLoginInfo().status == 5) {
            return;
        }
        activity.showLoginLoadingBar(null);
        verifyController.checkPhoneStatus(activity, new RequestCallback() {

            @Override
            public void onFailed(String fcode, String fmsg) {
                activity.dismissLoadingBar();
                showPhoneInput();
            }

            @Override
            public void onSuccess(String token) {
                // Saved before binding so startOnKeyVerify can submit the same token later.
                pendingCode = token;
                bindPhoneNumber(activity, pendingCode);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PingbackSender.sendClick("psprt_back", getRpage());
            // After the pingback, back is consumed only when the retry count is -2, which swaps
            // this page for the UNDERLOGIN page; otherwise false lets the activity's default back
            // handling run.
            if (LoginManager.getInstance().getRetryCount() == -2) {
                activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            PingbackSender.sendClick("ar_register", getRpage());
            // In inspect mode, submit binds at once with an empty code and type 2 and skips the
            // SMS request. Otherwise the base class sends the code, and smsCallback opens the code
            // page.
            if (inspectFlag2) {
                submitBind("", 2, null);
            } else {
                submitVerify();
            }
        } else if (id == R.id.psdk_tv_change_accout) {
            showPhoneInput();
        } else if (id == R.id.psdk_on_key_verify) {
            // A null checkbox lets the one-key bind go ahead without the protocol check.
            if (checkBox != null && !checkBox.isChecked()) {
                ToastUtils2.showTipAtView(activity, checkBox, R.string.psdk_not_select_protocol_info);
                return;
            }
            startOnKeyVerify();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys readArguments reads, so onViewCreated restores from either source the
        // same way.
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag2);
        outState.putInt("page_action_vcode", actionVcode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before initBindViews, whose lookups all go through rootView.
        rootView = view;
        initBindViews();
        // initRegion writes to regionView, so it must follow the view lookups.
        initRegion();
        if (savedInstanceState == null) {
            readArguments();
        } else {
            inspectFlag2 = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            actionVcode = savedInstanceState.getInt("page_action_vcode");
        }
        onPageReady();
        verifyController = new app.account.phonebind.PhoneBindHelper();
        loadVerifyInit();
    }

    public final void showFailedTip(String msg) {
        showVerifyFailed(msg);
    }

    public final void clearPendingCode() {
        pendingCode = "";
    }

    @Override public String getRpage() {
        return "bind_number";
    }
    @Override public int getLayoutId() {
        return R.layout.psdk_bind_phone_new;
    }
    @Override public String getUiName() {
        return "PhoneBindPhoneNumberUI";
    }

    /**
     * Sent to the area-code picker as KEY_AREA_TYPE in place of the base default of 1.
     */
    @Override public int getAreaType() {
        return 3;
    }
    /**
     * getVcodeAction returns this value unless sendVerifyCode found the number unregistered, and
     * bindPhoneNumber maps it for its bind request.
     */
    @Override public int getBusinessType() {
        return 2;
    }
}
