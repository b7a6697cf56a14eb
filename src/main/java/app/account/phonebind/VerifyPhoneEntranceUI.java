/*
 * An entry page for binding or changing the account's phone, with three panes: SMS input, one-key
 * verification of a returned number, and a forbid pane. onViewCreated builds the presenter and
 * PhoneBindHelper and hides all the panes. It then shows SMS input, or, when PassportApi's verify
 * type is 0, runs fetchPhoneInfo and then queryMobileStatus to find phoneNumber3. PhoneBindHelper
 * reports results through RequestCallback; a G00000 failure falls to checkVerifyStatus, whose auth
 * status picks dispatchVerify, handleErrorCode or the forbid pane. The static accessors at the end
 * let the anonymous callbacks reach the page's fields and methods.
 */
package app.account.phonebind;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

import psdk.otherway.PCheckBox;

import app.account.phone.SmsPhoneBaseFragment;
import app.api.PassportApi;
import app.util7.ActionReporter;
import app.util7.LoginErrorReporter;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app.util7.ThreadUtils2;
import app.login4.AuthInfo2;
import app.mobilelogin.MobileLoginHelper;
import app.toast2.DialogHelper;
import account.ui.helper.UiHelper;
import login.LoginManager;
import com.iqiyi.passportsdk.utils.ToastUtils2;

/**
 * 手机绑定/改绑 入口UI
 * 分一键绑定和短信绑定
 *
 */
public class VerifyPhoneEntranceUI extends SmsPhoneBaseFragment implements View.OnClickListener {

    public LinearLayout normalVerifyLayout; //短信绑定

    public RelativeLayout inspectVerifyLayout; //一键登录

    public RelativeLayout forbidLayout; //权限

    /**
     * Shows "+86 " followed by phoneNumber3 in the one-key pane.
     */
    public TextView secureNumberText;

    public String phoneNumber3; // 一键验证使用的手机号

    /**
     * Read from the transform Bundle. When it is true, showing the page again rechecks the auth
     * status on the SMS path.
     */
    public boolean fromSecondInspect = false;

    public PCheckBox protocolCheckBox;

    public TextView protocolText;

    /**
     * Both are created in onViewCreated before initViews, and every flow below calls into them.
     */
    public PhoneBindHelper model;

    public PhoneVerifyPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.psdk_verification_phone_entrance;
    }

    /**
     * Uses the same split as the password page: logged in, else region set, else the plain tag.
     */
    @Override
    public String getRpage() {
        if (LoginManager.getInstance().isLoggedIn()) {
            return "ol_verification_phone";
        } else {
            if (LoginManager.getInstance().isRegionSet()) {
                return "al_verification_phone";
            }
        }

        return "verification_phone";
    }

    /**
     * 页面标识
     */
    @Override
    public String getPageName() {
        return "VerificationPhoneEntranceUI";
    }

    @Override
    public int getAreaType() {
        return 2;
    }

    @Override
    public int getBusinessType() {
        // Passed to presenter.sendSmsCode in handleErrorCode.
        return 9;
    }

    /**
     * 初始化view
     */
    public final void initViews() {
        super.initViews();

        normalVerifyLayout = rootView.findViewById(R.ViewIds.psdk_normal_verify_layout);
        // The SMS submit, one-key, change-account and forbid buttons all route to this page's
        // onClick.
        submitButton.setOnClickListener(this);

        inspectVerifyLayout = rootView.findViewById(R.ViewIds.psdk_inspect_verify_layout);
        secureNumberText = rootView.findViewById(R.ViewIds.psdk_tv_secure_phonenum);
        forbidLayout = rootView.findViewById(R.ViewIds.psdk_rv_forbid);
        rootView.findViewById(R.ViewIds.psdk_forbid_btn).setOnClickListener(this);
        TextView validateBindText = rootView.findViewById(R.ViewIds.psdk_on_key_verify);
        validateBindText.setOnClickListener(this);
        TextView changeAccountText = rootView.findViewById(R.ViewIds.psdk_tv_change_accout);
        changeAccountText.setOnClickListener(this);
        protocolText = rootView.findViewById(R.ViewIds.psdk_tv_protocol);
        protocolCheckBox = rootView.findViewById(R.ViewIds.psdk_cb_protocol_select_icon);

        // All three panes start GONE. The first flow result decides which one appears.
        normalVerifyLayout.setVisibility(View.GONE);
        inspectVerifyLayout.setVisibility(View.GONE);
        forbidLayout.setVisibility(View.GONE);
    }

    /**
     * 解析参数
     */
    public final void readArguments() {
        Object dataObject = activity.getTransformData();
        // A value that is not a Bundle leaves fromSecondInspect as it was, which matters when
        // onHiddenChanged calls this again.
        if (dataObject instanceof Bundle) {
            Bundle data = (Bundle) dataObject;
            fromSecondInspect = data.getBoolean("from_second_inspect");
        }
    }

    /**
     * 填充手机号码
     */
    public final void fillPhoneNumber() {
        Object dataObject = activity.getTransformData();
        if (dataObject instanceof Bundle) {
            Bundle data = (Bundle) dataObject;
            // When no number was passed the phone field is left as it is. A filled number also
            // moves the cursor to its end.
            String phone = data.getString("phoneNumber", "");
            if (!TextUtils.isEmpty(phone)) {
                phoneEdit.setText(phone);
                phoneEdit.setSelection(phoneEdit.getText().length());
            }
        }
    }

    /**
     * 处理错误码
     *
     * @param errorCode 错误码
     */
    public final void handleErrorCode(int errorCode) {
        // Code 10 switches to one-key verification with phoneNumber3 when it is set, and 8 shows
        // the forbid pane. Any other code sends an SMS code for the entered number, then shows the
        // forbid pane once that completes.
        if (errorCode == 10 && !TextUtils.isEmpty(phoneNumber3)) {
            activity.dismissLoadingBar();
            showVerifyView(phoneNumber3);
        } else if (errorCode == 8) {
            activity.dismissLoadingBar();
            showForbidView();
        } else {
            // Only the completion listener dismisses the loading bar in this branch, so the bar
            // stays up while the SMS request runs.
            presenter.sendSmsCode(areaCode, getPhoneNumber(), "", getBusinessType(), new OnCompleteListener() {
                @Override
                public void onComplete() {
                    activityForRetryFail(VerifyPhoneEntranceUI.this).dismissLoadingBar();
                    showForbidViewFor(VerifyPhoneEntranceUI.this);
                }
            });
        }
    }

    /**
     * 是否一键验证
     *
     * @param isVerifyOnKey true：一键验证；false：短信验证
     */
    public final void dispatchVerify(boolean isVerifyOnKey) {
        // true re-submits phoneNumber3 for one-key binding; false restarts the SMS bind request.
        if (isVerifyOnKey) {
            submitVerifyCode();
        } else {
            requestSmsCode();
        }
    }

    /**
     * 检测校验状态
     *
     * @param isVerifyOnKey 是否种key校验
     */
    public final void checkVerifyStatus(final boolean isVerifyOnKey) {
        AuthInfo2 authInfo = LoginManager.getInstance().getAuthInfo();
        // Status 1 retries the chosen path, 2 is settled by the error code, and 3 shows the forbid
        // pane. Any other status does nothing here, and the loading bar is left as it is.
        switch (authInfo.getStatus()) {
            case 1:
                dispatchVerify(isVerifyOnKey);
                break;
            case 2:
                handleErrorCode(authInfo.getErrorCode());
                break;
            case 3:
                activity.dismissLoadingBar();
                showForbidView();
                break;
        }
    }

    /**
     * 请求短信
     */
    public final void requestSmsCode() {
        // When verification is not required, the base submitVerify takes over, and no bind request
        // or loading bar is started here.
        if (!isVerifyRequired()) {
            PingbackSender.sendClick("get_sms", getRpage());
            submitVerify();
            return;
        }

        activity.showLoginLoadingBar(null);
        model.submitBindAsync(areaCode, getPhoneNumber(), new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                // Success continues with bindPhoneWithTwo, passing the area code and the inherited
                // no-argument getPhoneNumber() through getRequestToken.
                model.bindPhoneWithTwo(activityForSmsSuccess(VerifyPhoneEntranceUI.this), areaCode, getRequestToken(VerifyPhoneEntranceUI.this));
            }

            @Override
            public void onFailed(String code, String msg) {
                // G00000 rechecks the auth status on the SMS path. Any other non-empty code shows
                // its message, and an empty or null code counts as a network failure.
                if ("G00000".equals(code)) {
                    checkVerifyFor(VerifyPhoneEntranceUI.this, false);
                    return;
                }

                if (!TextUtils.isEmpty(code)) {
                    activityForSmsError(VerifyPhoneEntranceUI.this).dismissLoadingBar();
                    DialogHelper.showAlertDialog(activityForSmsFail(VerifyPhoneEntranceUI.this), msg, null);
                    return;
                }

                activityForNetworkFail(VerifyPhoneEntranceUI.this).dismissLoadingBar();
                ToastUtils2.showToast(activityForNetworkToast(VerifyPhoneEntranceUI.this), R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * 一键验证
     */
    public final void verifyOnKey() {
        activity.showLoginLoadingBar(null);
        // 26 is passed unchanged to checkPhoneBinding. On success, submitVerifyCode is posted
        // through ThreadUtils2 instead of running inside the callback.
        model.checkPhoneBinding(activity, 26, new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                ThreadUtils2.post(new Runnable() {
                    @Override
                    public void run() {
                        submitVerifyCode();
                    }
                });
            }

            @Override
            public void onFailed(String code, String msg) {
                // Failure dismisses the loading bar and shows the error dialog. Closing that
                // dialog switches to SMS input.
                activityForProtocolFail(VerifyPhoneEntranceUI.this).dismissLoadingBar();
                showErrorFor(VerifyPhoneEntranceUI.this, msg);
            }
        });
    }

    /**
     * 显示禁止绑定UI
     */
    public final void showForbidView() {
        normalVerifyLayout.setVisibility(View.GONE);
        inspectVerifyLayout.setVisibility(View.GONE);
        forbidLayout.setVisibility(View.VISIBLE);
    }

    /**
     * @return 是否校验
     */
    public final boolean isVerifyRequired() {
        // Verify type 0 selects the verification flow in onViewCreated and the bind request in
        // requestSmsCode. Any other value goes straight to SMS input and submitVerify.
        return PassportApi.getInstance().getVerifyType() == 0;
    }


    /**
     * 绑定一键登录使用的手机号
     */
    public final void submitVerifyCode() {
        // This depends on phoneNumber3 having been set by fetchPhoneInfo or queryMobileStatus.
        // Success binds it with bindPhoneSimple, and failure shows the error dialog.
        model.submitPhoneAsync(phoneNumber3, new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                model.bindPhoneSimple(activityForVerifySuccess(VerifyPhoneEntranceUI.this), getPhoneNumber(VerifyPhoneEntranceUI.this));
            }

            @Override
            public void onFailed(String code, String msg) {
                activityForVerifyFail(VerifyPhoneEntranceUI.this).dismissLoadingBar();
                showErrorFor(VerifyPhoneEntranceUI.this, msg);
            }
        });
    }

    /**
     * 查询手机号状态
     *
     * @param phone 脱敏手机号
     */
    public final void queryMobileStatus(final String phone) {
        model.submitPhoneAsync(phone, new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                // Unlike submitVerifyCode, success first overwrites phoneNumber3 with the returned
                // data, so the bound number is the one this request returned.
                phoneNumber3 = data;
                model.bindPhoneSimple(activityForQuerySuccess(VerifyPhoneEntranceUI.this), getPhoneNumber(VerifyPhoneEntranceUI.this));
            }

            @Override
            public void onFailed(String code, String msg) {
                // G00000 rechecks the status on the one-key path (true). Every other failure drops
                // to SMS input.
                if ("G00000".equals(code)) {
                    //查询失败，直接验证
                    checkVerifyFor(VerifyPhoneEntranceUI.this, true);
                } else {
                    //切换到短信验证界面
                    activityForQueryFail(VerifyPhoneEntranceUI.this).dismissLoadingBar();
                    showInputViewFor(VerifyPhoneEntranceUI.this);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results go to the presenter, and its completion listener shows the forbid
        // pane.
        if (resultCode == Activity.RESULT_OK) {
            presenter.handleResult(data, requestCode, new OnCompleteListener() {
                @Override
                public void onComplete() {
                    showForbidViewFor(VerifyPhoneEntranceUI.this);
                }
            });
        }
    }

    /**
     * 显示错误信息
     *
     * @param msg 错误信息
     */
    public final void showErrorDialog(String msg) {
        // An empty or null message falls back to the generic verify-failed text. Closing the
        // dialog always switches to SMS input.
        if (StringUtils2.isNullOrEmpty(msg)) {
            msg = activity.getString(R.string.psdk_mobile_verify_failed_and_enter_change_phone);
        }

        DialogHelper.showAlertDialog(activity, msg, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showInputViewFor(VerifyPhoneEntranceUI.this);
            }
        });
    }

    /**
     * 显示输入界面
     */
    public final void showInputView() {
        // initRegion runs again on every switch to SMS input; then only the normal pane is shown
        // and the keyboard opens on the phone field.
        initRegion();

        UiHelper.showSoftKeyboard(phoneEdit, activity);
        normalVerifyLayout.setVisibility(View.VISIBLE);
        inspectVerifyLayout.setVisibility(View.GONE);
        forbidLayout.setVisibility(View.GONE);
    }

    /**
     * 显示校验界面
     *
     * @param givePhoneNumber 手机号
     */
    public final void showVerifyView(String givePhoneNumber) {
        MobileLoginHelper.reportPrefetchStart();
        UiHelper.hideSoftkeyboard(activity);
        normalVerifyLayout.setVisibility(View.GONE);
        inspectVerifyLayout.setVisibility(View.VISIBLE);
        forbidLayout.setVisibility(View.GONE);
        // The number is shown after a fixed "+86 " prefix, whatever areaCode holds.
        secureNumberText.setText("+86 " + givePhoneNumber);

        // Fills protocolText. The one-key button then requires protocolCheckBox to be checked
        // before verifyOnKey runs.
        model.showOperatorProtocol(activity, protocolText);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.ViewIds.tv_submit) {
            PingbackSender.sendClick("get_sms", getRpage());
            requestSmsCode();
        } else if (id == R.ViewIds.psdk_on_key_verify) {
            // A missing checkbox skips this check. An unchecked one shows a tip beside it and
            // stops the one-key request.
            if (protocolCheckBox != null
                    && !protocolCheckBox.isChecked()) {
                ToastUtils2.showViewTip(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
                return;
            }

            verifyOnKey();
        } else if (id == R.ViewIds.psdk_tv_change_accout) {
            // Only the SMS and one-key panes are swapped; the forbid pane keeps its current
            // visibility.
            inspectVerifyLayout.setVisibility(View.GONE);
            normalVerifyLayout.setVisibility(View.VISIBLE);
        } else if (id == R.ViewIds.psdk_forbid_btn) {
            // The forbid button reports the forbidden state, sends the page action and closes the
            // activity.
            LoginErrorReporter.getInstance().report("forbidden", "forbidden", "env_check.action");
            ActionReporter.report(getRpage());
            activity.finish();

        }
    }

    /**
     * 设置页面是否隐藏。当使用add()和show()来切换页面的时候不会触发生命周期方法，此时通过这个方法控制页面数据的刷新
     *
     * @param hidden false 表示显示当前页面，true表示隐藏当前页面
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // This acts only when the page becomes visible. It rereads the arguments and, if
        // fromSecondInspect is set, rechecks the auth status on the SMS path.
        if (!hidden) {
            readArguments();
            if (fromSecondInspect) {
                checkVerifyStatus(false);
            }
        }
    }

    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        this.rootView = rootView;
        // The presenter clears the login state once here, before any verification request runs.
        presenter = new PhoneVerifyPresenter(activity, this);
        presenter.clearLoginState();

        model = new PhoneBindHelper();

        initViews();

        // fillPhoneNumber runs after initViews because it writes into phoneEdit.
        fillPhoneNumber();
        afterViewsInitialized();

        initRegion();

        if (isVerifyRequired()) {
            fetchPhoneInfo();
        } else {
            showInputView();
        }
    }

    /**
     * 获取手机信息，检测校验状态
     */
    public final void fetchPhoneInfo() {
        activity.showLoginLoadingBar(null);
        // Success stores the returned number in phoneNumber3 and queries its status. Any failure
        // dismisses the loading bar and falls back to SMS input.
        model.checkPhoneStatus(activity, new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                phoneNumber3 = data;
                queryMobileStatus(data);
            }

            @Override
            public void onFailed(String code, String msg) {
                activityForFetchFail(VerifyPhoneEntranceUI.this).dismissLoadingBar();
                showInputViewFor(VerifyPhoneEntranceUI.this);
            }
        });
    }

    /**
     * Static pass-through accessors for the anonymous callbacks. getPhoneNumber(s) returns
     * phoneNumber3, getRequestToken returns the inherited no-argument getPhoneNumber(), and
     * getAuthCode returns areaCode.
     */
    public static String getPhoneNumber(VerifyPhoneEntranceUI s) {
        return s.phoneNumber3;
    }

    public static String setPhoneNumber(VerifyPhoneEntranceUI s, String givePhoneNumber) {
        return s.phoneNumber3 = givePhoneNumber;
    }

    public static void queryPhoneNumber(VerifyPhoneEntranceUI s, String phone) {
        s.queryMobileStatus(phone);
    }

    public static String getRequestToken(VerifyPhoneEntranceUI s) {
        return s.getPhoneNumber();
    }

    public static PUIPageActivity activityForSmsError(VerifyPhoneEntranceUI s) {
        return s.activity;
    }

    public static PUIPageActivity activityForSmsFail(VerifyPhoneEntranceUI s) {
        return s.activity;
    }

    public static PUIPageActivity activityForNetworkFail(VerifyPhoneEntranceUI s) {
        return s.activity;
    }

    public static PUIPageActivity activityForNetworkToast(VerifyPhoneEntranceUI s) {
        return s.activity;
    }

    public static void runSubmitVerify(VerifyPhoneEntranceUI s) {
        s.submitVerifyCode();
    }

    public static PUIPageActivity activityForProtocolFail(VerifyPhoneEntranceUI s) {
        return s.activity;
    }

    public static void showErrorFor(VerifyPhoneEntranceUI s, String msg) {
        s.showErrorDialog(msg);
    }

    public static PUIPageActivity activityForVerifySuccess(VerifyPhoneEntranceUI s) {
        return s.activity;
    }

    public static PUIPageActivity activityForVerifyFail(VerifyPhoneEntranceUI s) {
        return s.activity;
    }

    public static PUIPageActivity activityForFetchFail(VerifyPhoneEntranceUI s) {
        return s.activity;
    }

    public static PUIPageActivity activityForRetryFail(VerifyPhoneEntranceUI s) {
        return s.activity;
    }

    public static void showForbidViewFor(VerifyPhoneEntranceUI s) {
        s.showForbidView();
    }

    public static void showInputViewFor(VerifyPhoneEntranceUI s) {
        s.showInputView();
    }

    public static PUIPageActivity activityForQuerySuccess(VerifyPhoneEntranceUI s) {
        return s.activity;
    }

    public static PhoneBindHelper getModel(VerifyPhoneEntranceUI s) {
        return s.model;
    }

    public static void checkVerifyFor(VerifyPhoneEntranceUI s, boolean b) {
        s.checkVerifyStatus(b);
    }

    public static PUIPageActivity activityForSmsSuccess(VerifyPhoneEntranceUI s) {
        return s.activity;
    }

    public static String getAuthCode(VerifyPhoneEntranceUI s) {
        return s.areaCode;
    }

    public static PUIPageActivity activityForQueryFail(VerifyPhoneEntranceUI s) {
        return s.activity;
    }
}
