/*
 * Runs the change-phone page, which first tries to bind a number without SMS and falls back to the
 * normal SMS form. onViewCreated restores its flags from saved state or from transform data,
 * builds the views with both layouts hidden, and then either shows the normal form (when
 * isBindPhoneEqualsMobile) or calls verifyPhoneNumber. That method uses hiddenPhoneNumber directly
 * or fetches one through PhoneBindHelper.checkPhoneStatus, and submitPhoneBind then sends it to
 * bindPhoneNumber. A failure code "P00223" switches to the one-key view or the forbidden view
 * depending on the auth info type; other failures show a dialog whose dismissal opens the normal
 * form. The one-key button runs checkPhoneBinding and then submits hiddenPhoneNumber again.
 */
package account.phone;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.ErrorPingback;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

import app.api.ActionCallback2;
import app.api.PassportApi;
import app.login4.AuthInfo2;
import login.LoginManager;
import app.mobilelogin.MobileLoginHelper;
import app.param.ResultCodeMapper;
import app.account.phonebind.PhoneBindHelper;
import app.toast2.DialogHelper;
import app.account.phonebind.RequestCallback;
import psdk.otherway.PCheckBox;
import app.account.phone.SmsPhoneBaseFragment;
import account.ui.helper.UiHelper;
import app.util7.PingbackSender;
import app.util7.StringUtils2;

public class PhoneNumberChangeUI extends SmsPhoneBaseFragment implements View.OnClickListener {
    public View normalVerifyLayout;
    public ViewStub forbiddenViewStub;
    public View mobileVerifyLayout;
    public TextView tipsText;
    public TextView securePhoneText;
    public TextView onKeyVerifyText;
    public TextView protocolText;
    public TextView changeAccountText;
    public PhoneBindHelper verifyHelper;
    public PCheckBox protocolCheckBox;

    /**
     * When true, or when pageActionVcode is 4, the submit button calls requestVerifyCode instead
     * of submitVerify.
     */
    public boolean isInspectFlag;

    
    public boolean isMdeviceChangePhone;

    
    public int pageActionVcode;

    /**
     * Comes from transform data or is filled in by fetchPhoneForVerify. It is not written in
     * onSaveInstanceState, so after recreation it is null and verifyPhoneNumber fetches it again.
     */
    public String hiddenPhoneNumber;

    
    public boolean isBindPhoneEqualsMobile;

    public int getRequestType() {
        return 3;
    }

    @Override
    public int getBusinessType() {
        return 7;
    }

    @Override
    public String getRpage() {
        return "change_phone";
    }

    @Override
    public boolean isMdeviceChange() {
        return isMdeviceChangePhone;
    }


    @Override
    public void initRegion() {
        // When an area code is already set, only the stored region name is shown and the base
        // region setup is skipped.
        if (!TextUtils.isEmpty(areaCode)) {
            regionView.setText(regionName);
        } else {
            super.initRegion();
        }
    }

    /**
     * Reads only when the transform data is a Bundle; otherwise the flags stay false,
     * pageActionVcode stays 0 and hiddenPhoneNumber stays null.
     */
    public final void readTransformData(){
        Object object = mActivity.getTransformData();
        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            isMdeviceChangePhone = bundle.getBoolean("isMdeviceChangePhone");
            isInspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
            pageActionVcode = bundle.getInt("page_action_vcode");
            hiddenPhoneNumber = bundle.getString("psdk_hidden_phoneNum");
            isBindPhoneEqualsMobile = bundle.getBoolean("is_bind_phoneNum_equals_mobile_num");
        }
    }

    public final void verifyPhoneNumber(){
        // A known number skips the status lookup and goes straight to binding.
        if (!TextUtils.isEmpty(hiddenPhoneNumber)) {
            submitPhoneBind(mActivity, hiddenPhoneNumber);
        } else {
            fetchPhoneForVerify();
        }
    }

    /**
     * 获取手机号后提交绑定
     *
     */
    public final void fetchPhoneForVerify() {
        mActivity.showLoginLoadingBar(null);
        verifyHelper.checkPhoneStatus(mActivity, new RequestCallback() {
            @Override
            public void onSuccess(final String phone) {
                // Stored so that a later one-key tap in sendVerifyCode2 can resubmit the same
                // number.
                hiddenPhoneNumber=phone;
                submitPhoneBind(mActivity, phone);
            }

            @Override
            public void onFailed(String code, String msg) {
                // A failed lookup shows no dialog; it dismisses the loader and falls back to the
                // normal SMS form.
                mActivity.dismissLoadingBar();
                showNormalVerifyView();
            }
        });
    }

    public final void sendVerifyCode2(){
        mActivity.showLoginLoadingBar(null);
        // The phone passed to onSuccess is ignored; the number submitted is the stored
        // hiddenPhoneNumber.
        verifyHelper.checkPhoneBinding(mActivity, 4, new RequestCallback() {
            @Override
            public void onSuccess(final String phone) {
                submitPhoneBind(mActivity, hiddenPhoneNumber);
            }

            @Override
            public void onFailed(String code, String msg) {
                mActivity.dismissLoadingBar();
                showVerifyFailedDialog(msg);
            }
        });
    }

    public final void showVerifyFailedDialog(String message) {
        // A null or empty message is replaced with the default text; the network-error path passes
        // "" to reach this case.
        if (StringUtils2.isEmpty(message)) {
            message = mActivity.getString(R.string.psdk_mobile_verify_failed_and_enter_change_phone);
        }
        // Closing the alert always leads to the normal SMS form.
        DialogHelper.showAlertDialog(mActivity, message, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showNormalVerifyView();
            }
        });
    }

    public final void showForbiddenView() {
        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.GONE);
        View view = null;
        // A ViewStub removes itself from its parent when inflated, so only the first call inflates
        // and wires the button; later calls return after hiding the two layouts.
        if (forbiddenViewStub.getParent() != null) {
            view = forbiddenViewStub.inflate();
        }
        if (view == null) {
            return;
        }
        View btnNext = view.findViewById(R.id.psdk_forbid_btn);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forbidden screen's only action closes the whole activity.
                mActivity.finish();
            }
        });
    }

    public final void showSecureVerifyView(String phone) {
        // Switches to the one-key layout; the tips text is made INVISIBLE rather than GONE, so it
        // still takes up its space.
        MobileLoginHelper.reportPrefetchStart();
         normalVerifyLayout.setVisibility(View.GONE);
         mobileVerifyLayout.setVisibility(View.VISIBLE);
         tipsText.setVisibility(View.INVISIBLE);
         securePhoneText.setText(phone);
         onKeyVerifyText.setOnClickListener(this);
         changeAccountText.setOnClickListener(this);
         onKeyVerifyText.setText(R.string.psdk_on_key_bind_phone_num);
         changeAccountText.setText(R.string.psdk_bind_other_phone_num);
         verifyHelper.showOperatorProtocol(mActivity,protocolText );
    }

    public final void showNormalVerifyView() {
        normalVerifyLayout.setVisibility(View.VISIBLE);
        mobileVerifyLayout.setVisibility(View.GONE);
        forbiddenViewStub.setVisibility(View.GONE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendClick("btn_change_phone", getRpage());
                // Either flag sends a verify code request with business type 7 and this page's
                // rpage; otherwise the base class's submitVerify runs.
                if (isInspectFlag || pageActionVcode == 4) {
                    app.bind.PhoneBindHelper.requestVerifyCode(mActivity, "", getBusinessType(), getPhoneNumber(), areaCode, "", true, getRpage(), null);
                } else {
                    submitVerify();
                }
            }
        });
        initRegion();
        // Region setup and the soft keyboard come after the listener, so the form is ready for
        // typing the new number.
        UiHelper.showSoftKeyboard(phoneEdit, mActivity);
    }

    /**
     * 提交手机号绑定
     */
    public final void submitPhoneBind(final AccountBaseActivity activity, final String phone) {
        // The token and auth cookie come from the PassportApi singleton, and the result code is
        // mapped from business type 7.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        String token = PassportApi.getInstance().getToken();
        PassportApi.getInstance().bindPhoneNumber(PassportApi.getInstance().getAuthCookie(), phone, "", "", token, ResultCodeMapper.mapResultCode(getBusinessType()), new ActionCallback2() {
            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                ErrorPingback.reportError(getRpage(), code);
                UiHelper.hideSoftkeyboard(activity);
                // With "P00223" and a non-null auth info, type 10 opens the one-key view and type
                // 3 the forbidden view; any other type returns with only the loader dismissed. A
                // null auth info falls through to the failure dialog.
                if ("P00223".equals(code)) {
                    AuthInfo2 authInfo = LoginManager.getInstance().getAuthInfo();

                    if (authInfo != null) {
                        if (authInfo.getType() == 10) {
                            showSecureVerifyView(phone);
                        } else if (authInfo.getType() == 3) {
                            showForbiddenView();
                        }
                        return;
                    }
                }
                showVerifyFailedDialog(msg);
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                showVerifyFailedDialog("");
            }

            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                // A successful bind is finished through PhoneBindHelper.finishPhoneBind with empty
                // strings and false.
                app.bind.PhoneBindHelper.finishPhoneBind(activity, "", "", false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        if (clickId == R.id.psdk_tv_change_accout) {
            showNormalVerifyView();
        } else if (clickId == R.id.psdk_on_key_verify) {
            // One-key binding requires the protocol box to be ticked; a missing checkbox is
            // treated as accepted.
            if (protocolCheckBox != null && !protocolCheckBox.isChecked()) {
                ToastUtils2.showTipNearView(mActivity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
            } else {
                sendVerifyCode2();
            }
        }
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the four flags that onViewCreated reads back; hiddenPhoneNumber is not among them.
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_INSPECT_FLAG", isInspectFlag);
        outState.putBoolean("isMdeviceChangePhone", isMdeviceChangePhone);
        outState.putInt("page_action_vcode", pageActionVcode);
        outState.putBoolean("is_bind_phoneNum_equals_mobile_num",isBindPhoneEqualsMobile);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mContentView = view;
        // First creation reads transform data; recreation reads the saved keys, defaulting
        // isBindPhoneEqualsMobile to false.
        if(savedInstanceState == null){
            readTransformData();
        }else{
            isMdeviceChangePhone = savedInstanceState.getBoolean("isMdeviceChangePhone");
            isInspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            pageActionVcode = savedInstanceState.getInt("page_action_vcode");
            isBindPhoneEqualsMobile = savedInstanceState.getBoolean("is_bind_phoneNum_equals_mobile_num",false);
        }
        // Created before any flow runs, since verifyPhoneNumber and the one-key views call into
        // it.
        verifyHelper = new PhoneBindHelper();
        initViews();
        afterInitViews();
        if (isBindPhoneEqualsMobile) {
            showNormalVerifyView();
        } else {
            verifyPhoneNumber();
        }
    }

    @Override
    public String getPageTag() {
        return "PhoneNumberChangeUI";
    }

    @Override
    public int getLayoutId() {
        return R.layout.psdk_bind_phone_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        normalVerifyLayout = mContentView.findViewById(R.id.psdk_normal_verify_layout);
        forbiddenViewStub = mContentView.findViewById(R.id.psdk_forbidden_layout);
        mobileVerifyLayout = mContentView.findViewById(R.id.psdk_mobile_verify_layout);
        tipsText = mContentView.findViewById(R.id.psdk_tips);
        securePhoneText = mContentView.findViewById(R.id.psdk_tv_secure_phonenum);
        onKeyVerifyText = mContentView.findViewById(R.id.psdk_on_key_verify);
        protocolText = mContentView.findViewById(R.id.psdk_tv_protocol);
        changeAccountText = mContentView.findViewById(R.id.psdk_tv_change_accout);
        protocolCheckBox = mContentView.findViewById(R.id.psdk_cb_protocol_select_icon);
        mContentView.findViewById(R.id.tv_bindmsg).setVisibility(View.GONE);
        // Both layouts start hidden until one of the flows chooses which one to show.
        mobileVerifyLayout.setVisibility(View.GONE);
        normalVerifyLayout.setVisibility(View.GONE);
    }

}
