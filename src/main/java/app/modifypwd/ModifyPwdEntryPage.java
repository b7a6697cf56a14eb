/*
 * Decides how the user starts a password change. On creation it hides both verify layouts and,
 * unless an account switch is in progress, asks PhoneBindHelper for the device's phone status. It
 * then requests a verify code for business type 8 and uses the answer to show a forbidden screen,
 * a one-tap mobile verify layout, or the normal choice of phone or email. The number returned by
 * the status check is kept in phoneNumber2 and reused for display and for the apply page. A
 * loading bar opened before the requests is dismissed in each final callback, clicks all go
 * through one onClick switch on view id, and request type 5 is handled in onStart instead.
 */
package app.modifypwd;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.MaskUtils;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

import psdk.otherway.PCheckBox;

import account.ui.helper.UiHelper;

import app.account.phone.SmsPhoneBaseFragment;
import app.account.phonebind.PhoneBindHelper;
import app.account.phonebind.RequestCallback;
import app.dialog2.DialogHelper;
import app.passport2.VipInfoHelper;
import app.callback4.HttpCallback;
import app.dialog2.DialogHelper;
import app.login3.LoginFlow;
import app.login4.AuthInfo2;
import app.mobilelogin.MobileLoginHelper;
import app.param.ResultCodeMapper;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app.util7.SwitchLoginHelper;
import app2.PassportSession;
import app2.VipUtil;
import passport.ui.AccountUiManager;

/**
 * 修改密码入口
 */
public class ModifyPwdEntryPage extends SmsPhoneBaseFragment implements View.OnClickListener {
    // 无安全卡片布局
    public View normalVerifyLayout;
    public TextView entryHintText;
    // 快捷验证布局
    public View mobileVerifyLayout;
    // 跳转邮箱页
    public TextView emailEntryButton;
    public TextView tipsText;
    public TextView securePhoneText;
    public TextView onKeyVerifyButton;
    public TextView protocolText;
    public TextView changeAccountButton;
    public PCheckBox protocolCheckBox;
    /**
     * Inflated at most once by showForbidden; after inflation it has no parent.
     */
    public ViewStub forbiddenStub;
    /**
     * Created in onViewCreated before any request, so every verify call can use it.
     */
    public PhoneBindHelper verifyService;
    /**
     * Number reported by the phone-status check; it is shown in the one-tap layout and forwarded
     * to the apply page.
     */
    public String phoneNumber2;

    /**
     * Only binds views; both verify layouts start hidden until a verify result or a fallback shows
     * one of them.
     */
    public final void initViews4() {
        normalVerifyLayout = contentView.findViewById(R.ViewIds.psdk_normal_verify_layout);
        submitButton = (TextView) contentView.findViewById(R.ViewIds.tv_submit);
        emailEntryButton = (TextView) contentView.findViewById(R.ViewIds.tv_submit2);
        entryHintText = (TextView) contentView.findViewById(R.ViewIds.tv_modifypwd_text);
        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout = contentView.findViewById(R.ViewIds.psdk_mobile_verify_layout);
        tipsText = (TextView) contentView.findViewById(R.ViewIds.psdk_tips);
        securePhoneText = (TextView) contentView.findViewById(R.ViewIds.psdk_tv_secure_phonenum);
        onKeyVerifyButton = (TextView) contentView.findViewById(R.ViewIds.psdk_on_key_verify);
        protocolText = (TextView) contentView.findViewById(R.ViewIds.psdk_tv_protocol);
        changeAccountButton = (TextView) contentView.findViewById(R.ViewIds.psdk_tv_change_accout);
        protocolCheckBox = (PCheckBox) contentView.findViewById(R.ViewIds.psdk_cb_protocol_select_icon);
        mobileVerifyLayout.setVisibility(View.GONE);
        forbiddenStub = (ViewStub) contentView.findViewById(R.ViewIds.psdk_forbidden_layout);
    }

    @Override
    public int getLayoutId() {
        return R.layout.psdk_modifypwd_entrance;
    }

    /**
     * During an account switch, this method and the two getters below return an empty string, so
     * no number or email of the current account is shown or used.
     */
    @Override
    public String getPhoneNumber() {
        if (isPhoneVerifyUnavailable()) {
            return "";
        }
        return VipUtil.getPhone();
    }

    /**
     * Returns the account's area code, which is combined with the number to build the masked phone
     * label.
     */
    public final String getHiddenPhone() {
        if (isPhoneVerifyUnavailable()) {
            return "";
        }
        return VipUtil.getAreaCode();
    }

    public final String getEmail() {
        if (isPhoneVerifyUnavailable()) {
            return "";
        }
        return VipUtil.getEmail();
    }

    @Override
    public int getBusinessType() {
        return 8;
    }

    @Override
    public String getRpage() {
        return "al_findpwd";
    }

    /**
     * Listeners are set before the isAdded check, so the buttons respond even when their text
     * keeps the default. The phone text is rewritten only when both number and area code are
     * present, and the email text only when an email exists.
     */
    public final void showEntryOptions() {
        entryHintText.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        emailEntryButton.setVisibility(View.VISIBLE);

        submitButton.setOnClickListener(this);
        emailEntryButton.setOnClickListener(this);
        if (!isAdded()) {
            return;
        }

        // 切换账号状态时不显示号码和邮箱
        if (SwitchLoginHelper.SwitchAccountState.isSwitching()) {
            return;
        }

        // Writes the inherited phoneNumber and areaCode fields.
        phoneNumber = getPhoneNumber();
        areaCode = getHiddenPhone();
        String email = getEmail();
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(areaCode)) {
            // 加区号
            String hiddenNumber = UiHelper.getFormatNumber(areaCode, phoneNumber);
            submitButton.setText(String.format(
                    getString(R.string.psdk_modify_pwd_entrance_phone_full), hiddenNumber));
        }

        if (!TextUtils.isEmpty(email)) {
            String hiddenEmail = MaskUtils.mask(email);
            emailEntryButton.setText(String.format(getString(R.string.psdk_modify_pwd_entrance_email_full),
                    hiddenEmail));
        }
    }

    /**
     * Account state 3 stops the flow before the secure info is stored; secure type 10 selects the
     * one-tap layout, and any other value falls back to the normal options.
     */
    public final void handleVerifyResult(AuthInfo2 info) {
        // 禁止使用手机号登录
        if (info.getAccountState() == 3) {
            showForbidden();
            return;
        }
        LoginFlow.get().setSecureInfo(info.getSecureInfo());
        if (info.getSecureType() == 10) {
            showMobileVerify(phoneNumber2);
        } else {
            showNormalVerify();
        }
    }

    /**
     * The result code comes from mapping business type 8; on failure, the error dialog leads back
     * to the normal options.
     */
    public final void onOneKeyVerify() {
        activity.showLoginLoadingBar(null);
        verifyService.checkPhoneBinding(activity, ResultCodeMapper.mapResultCode(getBusinessType()), new RequestCallback() {
            @Override
            public void onSuccess(String phoneNumber) {
                activity.dismissLoadingBar();

                // 快捷验证成功跳转修改密码申请页
                openModifyPwdApply();
            }

            @Override
            public void onFailed(String errorCode, String errMsg) {
                activity.dismissLoadingBar();
                showVerifyError(errMsg);
            }
        });
    }

    /**
     * Sets the inspect flag and a one-tap marker, and forwards phoneNumber2 with business type 8
     * to the apply page, which replaces this one.
     */
    public final void openModifyPwdApply() {
        Bundle paramsBundle = new Bundle();
        paramsBundle.putBoolean("KEY_INSPECT_FLAG", true);
        // 标记一键认证流程
        paramsBundle.putBoolean("is_from_mobile_verify", true);
        paramsBundle.putString("psdk_hidden_phoneNum", phoneNumber2);
        paramsBundle.putInt("page_action_vcode", getBusinessType());
        activity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), paramsBundle);
    }

    public final void showForbidden() {
        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.GONE);
        View forbiddenView;
        // A ViewStub loses its parent once inflated, so a second call finds no parent and returns
        // without binding the button again.
        if (forbiddenStub.getParent() != null) {
            forbiddenView = forbiddenStub.inflate();
        } else {
            forbiddenView = null;
        }
        if (forbiddenView == null) {
            return;
        }

        forbiddenView.findViewById(R.ViewIds.psdk_forbid_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
    }

    // 显示本机号码一键验证布局
    public final void showMobileVerify(String phone) {
        // Both buttons route to onClick; the helper fills the operator protocol text.
        MobileLoginHelper.reportPrefetchStart();
        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.VISIBLE);
        tipsText.setText(R.string.psdk_modify_pwd_entrance_text);
        securePhoneText.setText(phone);
        onKeyVerifyButton.setOnClickListener(this);
        changeAccountButton.setOnClickListener(this);

        verifyService.showOperatorProtocol(activity, protocolText);
    }

    public final void showNormalVerify() {
        mobileVerifyLayout.setVisibility(View.GONE);
        normalVerifyLayout.setVisibility(View.VISIBLE);
        showEntryOptions();
    }

    /**
     * An empty message is replaced by a default one; dismissing the dialog in any way shows the
     * normal options.
     */
    public final void showVerifyError(String errorMsg) {
        // 快捷验证失败对话框
        if (StringUtils2.isEmpty(errorMsg)) {
            errorMsg = activity.getString(R.string.psdk_mobile_verify_failed_and_change_way);
        }
        DialogHelper.showAlertDialog(activity, errorMsg, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showNormalVerify();
            }
        });
    }

    public final boolean isPhoneVerifyUnavailable() {
        return SwitchLoginHelper.SwitchAccountState.isSwitching();
    }

    // 请求验证状态
    public final void requestVerifyState() {
        // Request type 5 skips the status check, because onStart handles that case.
        if (LoginFlow.get().getRequest().requestType == 5) {
            return;
        }

        activity.showLoginLoadingBar(null);
        verifyService.checkPhoneStatus(activity, new RequestCallback() {
            @Override
            public void onSuccess(String phoneNumber) {
                // The number is saved before the code request so that handleVerifyResult can show
                // it; the loading bar stays up until sendVerifyRequest's callback runs.
                ModifyPwdEntryPage.this.phoneNumber2 = phoneNumber;
                sendVerifyRequest(phoneNumber);
            }

            @Override
            public void onFailed(String errorCode, String errMsg) {
                // Any status failure falls back to the normal options.
                activity.dismissLoadingBar();
                showNormalVerify();
            }
        });
    }

    // 根据获取的手机信息发送验证请求
    public final void sendVerifyRequest(String phone) {
        verifyService.requestPhoneVerifyCode(activity, phone, getBusinessType(),
                new HttpCallback<AuthInfo2>() {
                    @Override
                    public void onSuccess(AuthInfo2 obj) {
                        activity.dismissLoadingBar();
                        handleVerifyResult(obj);
                    }

                    @Override
                    public void onFailed(Object obj) {
                        activity.dismissLoadingBar();
                        showNormalVerify();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Phone button: a logged-in account with no phone goes to binding unless a switch is in
        // progress; with no number or no area code the phone entry page opens; otherwise
        // verification is submitted. For example, during a switch getPhoneNumber returns "", so
        // the first test fails on the switch check and the second opens the phone page.
        if (id == R.ViewIds.tv_submit) {
            PingbackSender.send("psprt_go2sms", getRpage());
            if (PassportSession.isLoggedIn() && TextUtils.isEmpty(getPhoneNumber())
                    && !isPhoneVerifyUnavailable()) {
                // 已登录但未绑定手机，先绑定手机
                activity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal());
            } else if (TextUtils.isEmpty(getPhoneNumber()) ||
                    TextUtils.isEmpty(getHiddenPhone())) {
                activity.openUIPage(UiId.MODIFY_PWD_PHONE.ordinal());
            } else {
                submitVerify();
            }
        } else if (id == R.ViewIds.tv_submit2) {
            PingbackSender.send("psprt_go2mil", getRpage());
            // 没有可用邮箱则提示
            if (PassportSession.isLoggedIn() && !VipInfoHelper.isEmailActivated()) {
                DialogHelper.showTips(activity,
                        getString(R.string.psdk_modify_pwd_entrance_noemail), null, "");
                return;
            }
            Bundle paramsBundle = new Bundle();
            paramsBundle.putBoolean("KEY_INSPECT_FLAG", true);
            paramsBundle.putInt("page_action_vcode", 8);
            activity.openUIPage(UiId.MODIFY_PWD_EMAIL.ordinal(), paramsBundle);
        } else if (id == R.ViewIds.psdk_tv_change_accout) {
            showNormalVerify();
        } else if (id == R.ViewIds.psdk_on_key_verify) {
            // One-tap verify needs the protocol box ticked; otherwise a toast appears anchored at
            // the box.
            if (protocolCheckBox != null && !protocolCheckBox.isChecked()) {

                ToastUtils2.showToastAt(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
            } else {
                // 本机认证开始验证
                onOneKeyVerify();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // For type 5, the loading bar is shown and then dismissed in both branches; a verified
        // state replaces this page with the apply page, and the normal options are shown either
        // way.
        if (LoginFlow.get().getRequest().requestType == 5) {
            activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
            if (AccountUiManager.getInstance().isVerified()) {
                activity.dismissLoadingBar();
                activity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, null);
            } else {
                activity.dismissLoadingBar();
            }
            showNormalVerify();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        verifyService = new PhoneBindHelper();
        initViews4();
        onViewsReady();
        // During an account switch, the phone lookup is skipped and the normal options show at
        // once.
        if (isPhoneVerifyUnavailable()) {
            showNormalVerify();
        } else {
            requestVerifyState();
        }
    }

    @Override
    public String getPageTag() {
        return "ModifyPwdEntranceUI";
    }
}
