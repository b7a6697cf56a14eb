/*
 * Verifies an SMS code sent to the chosen account's phone and then switches to that account. There
 * are two entry paths. startVerify requests the code and shows the dialog itself when the send
 * succeeds; alternatively the dialog is shown first and onCreateView sends the request, with
 * hasPending telling onCreateView which path applies. Send results go to CountdownHandler as
 * message 1 or 2. The handler holds this dialog as its CountdownCallback, whose tick and finish
 * methods disable and re-enable resending. A complete code, for action 30 only, goes to
 * fetchAccountList, whose returned token then feeds switchAccount; over-limit and slide-check
 * replies lead to other pages.
 */
package account.multi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

import account.multi.data.MultiAccountActions;
import account.multi.data.MultiAccountController;
import account.multi.data.MultiAccountResult;

import account.ui.helper.NicknameSaver;
import account.ui.helper.UiHelper;

import activity.LoginRequestApi;
import activity.PassportSession;

import app.api.ActionCallback2;
import app.api.PassportApi;
import app.callback4.HttpCallback;
import app.login.sms.CountdownHandler;
import app.login4.AuthInfo2;
import app.dialog2.DialogHelper;
import app.util7.PingbackSender;
import app.util7.StringUtils2;

import com.iqiyi.passportsdk.utils.ToastUtils2;

import login.LoginManager;

import psdk.otherway.PDV;
import psdk.otherway.PTV;
import psdk.otherway.PVCE;

public class MultiAccountSmsDialog extends DialogFragment implements CountdownHandler.CountdownCallback {
    public View rootView;
    public PVCE codeInput;
    public PTV resendButton;

    public String phoneNumber;
    public String areaCode;

    /**
     * Set by startVerify so that onCreateView does not send a second code.
     */
    public boolean hasPending = false;
    /**
     * The verify action. Only 30 lets an entered code proceed, and toVcodeAction maps it for the
     * SMS pages.
     */
    public int action;
    /**
     * Set in onAttach; closeDialog, sendVerify and onActivityResult use it, so they work only
     * while the dialog is attached.
     */
    public PBActivity activity;


    

    /**
     * Hands the phone, area code and mapped action to the activity's up-SMS page; toVcodeAction
     * may also change the verify scene.
     */
    public final void jumpToSmsPage(PBActivity pbActivity, int i, String mobile, String areaCode) {
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", mobile);
        bundle.putInt("page_action_vcode", toVcodeAction(i));
        pbActivity.jumpToUpSmsPage(false, false, bundle);
    }

    /**
     * 跳转到本机上行短信页面
     *
     * @param mobile   手机号
     * @param areaCode 手机区号
     */
    public final void openSmsSelfPage(PBActivity pbActivity, int i, String mobile, String areaCode) {
        // Same Bundle as jumpToSmsPage, but handed to UiHelper.toUpSmsSelfActivity instead of to
        // the activity.
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", mobile);
        bundle.putInt("page_action_vcode", toVcodeAction(i));
        UiHelper.toUpSmsSelfActivity(pbActivity, bundle);
    }

    /**
     * Asks the server to send a code to phoneNumber for action and shows a loading bar until a
     * reply arrives. With autoShow true, the dialog shows itself on success and no view is
     * touched, which lets startVerify run before the dialog exists. With autoShow false, the
     * resend button is disabled first and the countdown handler is told of success or failure. The
     * token and the slided flag go to sendSmsCode unchanged.
     */
    public final void requestVerify(final PBActivity pbActivity, final Fragment fragment, String token, final boolean autoShow, boolean slided) {

        if (!autoShow) {
            resendButton.setEnabled(false);
        }
        pbActivity.showLoginLoadingBar(pbActivity.getString(R.string.psdk_loading_wait));
        LoginRequestApi.getInstance().sendSmsCode(action,phoneNumber, areaCode, token, slided,
                new HttpCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject data) {
                        // A missing or finishing activity drops the reply, leaving the loading bar
                        // and the views as they are.
                        if (pbActivity == null || pbActivity.isFinishing()) {
                            return;
                        }
                        pbActivity.dismissLoadingBar();


                        String code = data.optString("code");
                        String msg = data.optString("msg");
                        AuthInfo2 authInfo = PassportSession.getInstance().getAuthInfo();
                        if ("A00000".equals(code)) {
                            if (autoShow) {
                                show(pbActivity.getSupportFragmentManager(),"MultiAccountSmsVerifyDialog-->");
                            } else {
                                getHandler(MultiAccountSmsDialog.this).sendEmptyMessage(1);
                            }

                            return;
                        }

                        //滑动验证码
                        if ("P00223".equals(code) && authInfo.getType() != 3) {
                            // A slide check opens unless the auth type is 3. Request code 30008
                            // marks the non-autoShow path, which onActivityResult answers by
                            // sending again with the returned token.
                            UiHelper.toSlideInspection(pbActivity, fragment, autoShow ? 30007 : 30008,
                                    authInfo.getToken(), getAction(MultiAccountSmsDialog.this));
                            return;
                        }

                        //清空定时器 重试
                        if (!autoShow) {
                            // After any other reply the handler gets message 2, but only on the
                            // non-autoShow path.
                            getHandler(MultiAccountSmsDialog.this).sendEmptyMessage(2);
                        }


                        // This code opens the three-button over-limit dialog with the server
                        // message; any other code only toasts it.
                        if ("P00174".equals(code)) {
                            showOverLimit(MultiAccountSmsDialog.this,pbActivity, getAction(MultiAccountSmsDialog.this), getAreaCodeOf(MultiAccountSmsDialog.this), getPhoneOf(MultiAccountSmsDialog.this),msg);
                        } else {
                            ToastUtils2.showToast(pbActivity, msg);
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        if (pbActivity == null || pbActivity.isFinishing()) {
                            return;
                        }
                        // Unlike the server-error path, a network failure sends message 2 even
                        // when autoShow is true.
                        pbActivity.dismissLoadingBar();
                        //清空定时器 重试
                        getHandler(MultiAccountSmsDialog.this).sendEmptyMessage(2);
                        ToastUtils2.showToastRes(pbActivity, R.string.psdk_tips_network_fail_and_try);
                    }
                });
    }

    /**
     * Stores the target before requesting, so the later onCreateView sees hasPending and skips its
     * own send. autoShow is always true here, the autoShow argument is passed on as the slided
     * flag, and no fragment is given for a slide check.
     */
    public void startVerify(int action, String mobile, String areaCode, PBActivity pbActivity, String token, boolean autoShow) {
        hasPending = true;
        this.action = action;
        this.phoneNumber = mobile;
        this.areaCode = areaCode;
        requestVerify(pbActivity, null, token, true, autoShow);
    }

    /**
     * Returns early if the activity is no longer available, and falls back to a stock tip when the
     * server message is empty. The first button opens the self-send page and then registers the
     * activity with PassportSession. The second sets the WeChat-login flag before opening the
     * up-SMS page, and cancel has no listener.
     */
    public final void showOverLimitDialog(PBActivity pbActivity, final int action, final String areaCode, final String mobile, String tips) {
        if (!StringUtils2.isActivityAvailable(pbActivity)) {
            return;
        }
        if (StringUtils2.isEmpty(tips)) {
            tips = pbActivity.getString(R.string.psdk_sms_over_limit_tips);
        }
        String title = pbActivity.getString(R.string.psdk_title_tip);
        String cancel = pbActivity.getString(R.string.psdk_btn_cancel);
        String btnSelfPhone = pbActivity.getString(R.string.psdk_sms_btn_use_up);
        String btnOtherPhone = pbActivity.getString(R.string.psdk_sms_btn_other_phone_up);
        PingbackSender.sendPageShow("sxdx_dxsx");

        DialogHelper.showThreeButtonDialog(pbActivity, "", title, tips,
                btnSelfPhone, btnOtherPhone, cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSmsSelfFrom(MultiAccountSmsDialog.this,pbActivity, action, mobile, areaCode);
                        PassportSession.getInstance().setActivity(pbActivity);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportSession.getInstance().setWeChatLogin(true);
                        openSmsPageFrom(MultiAccountSmsDialog.this,pbActivity, action, mobile, areaCode);
                    }
                }, null);
    }

    /**
     * Codes typed for any other action are ignored.
     */
    public final void onCodeEntered(String code) {
        if(action==30){
            bindAccount(areaCode,phoneNumber,code);

        }
    }

    public final void bindAccount(String areaCode,String phone,String code){
        // A fresh no-argument controller is enough, because fetchAccountList and switchAccount
        // never read its listener. The stored account's token is passed as the scene.
        final MultiAccountActions controller = new MultiAccountController();
        controller.fetchAccountList(LoginManager.getInstance().getMultiAccountInfo().token, code, areaCode, phone, new HttpCallback() {
            @Override
            public void onFailed(Object error) {
                // Replies that arrive after the dialog is detached are dropped. A String error is
                // shown as it is, any other error as a network toast, and the input is cleared for
                // a new code.
                if (!isAdded()) return;
                getActivityOf(MultiAccountSmsDialog.this).dismissLoadingBar();
                if (error != null && error instanceof String) {
                    ToastUtils2.showToast(getActivityOf(MultiAccountSmsDialog.this), (String) error);
                } else {
                    ToastUtils2.showToastRes(getActivityOf(MultiAccountSmsDialog.this), R.string.psdk_tips_network_fail_and_try);
                }
                getCodeInput(MultiAccountSmsDialog.this).setText(null);
                getCodeInput(MultiAccountSmsDialog.this).focusInput();
            }

            @Override
            public void onSuccess(Object data) {
                if (!isAdded()) return;
                // On success the verify scene goes back to 0, and the returned data, cast to
                // String, becomes the token used for switching.
                PassportApi.getInstance().setVerifyScene(0);
                String token = (String) data;
                finishSwitch(MultiAccountSmsDialog.this,controller, token);
            }
        });
    }

    @Override
    public void onCountdownTick(int millisUntilFinished) {
        // isAdded guards getString, which needs an attached fragment.
        if (!isAdded()) return;
        resendButton.setTextcolorLevel(3);
        resendButton.setEnabled(false);
        // The count from the handler is formatted into the resend label while the button stays
        // disabled.
        resendButton.setText(getString(R.string.psdk_resend_count, millisUntilFinished));
    }

    /**
     * Created with this dialog as its callback when the dialog is constructed.
     */
    public final CountdownHandler handler = new CountdownHandler(this);

    public final void closeDialog(){
        // Closing also finishes the host activity, so the back key, the cancel icon and a
        // completed switch all leave the activity.
        dismiss();
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a slide check started with 30008 is handled; it resends with the returned token,
        // autoShow false and slided true.
        if (requestCode == 30008 && resultCode == Activity.RESULT_OK) {
            String token = data != null ? data.getStringExtra("token") : null;
            requestVerify(activity, this, token, false, true);

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts without a check, so the host must be a PBActivity.
        activity = (PBActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.psdk_layout_multi_account_dialog, container);

        setupDialogWindow();

        bindViews(rootView);

        // After startVerify the code has already been sent, so only message 1 goes to the handler;
        // otherwise the first send starts here.
        if (!hasPending) {
            sendVerify();
        } else {
            handler.sendEmptyMessage(1);
        }

        return rootView;
    }

    @Override
    public void onCountdownFinished() {
        if (!isAdded()) return;
        // When the countdown ends, the resend button is enabled again and shows the resend label.
        resendButton.setTextcolorLevel(4);
        resendButton.setEnabled(true);
        resendButton.setText(getString(R.string.psdk_modify_pwd_emailsent_resend));
    }

    public final void setupDialogWindow() {
        Dialog dialog=getDialog();
        // Same window setup as the account list dialog; the back key closes through closeDialog
        // and is consumed.
        if (dialog.getWindow() != null) {
            // 去掉dialog的标题，需要在setContentView()之前
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            //设置dialog的背景色 0~1  0透明度全透明 1：不透明
            layoutParams.dimAmount = 0.3f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            //设置dialog居中显示
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeFromKey(MultiAccountSmsDialog.this);
                    return true;
                }
                return false;
            }
        });
    }

    public final void sendVerify() {
        // Used for both the first send and a resend: autoShow false, no token, not slided.
        requestVerify(activity, this, null, false, false);
    }

    public final void bindViews(View rootView) {
        codeInput = (PVCE) rootView.findViewById(R.id.et_verify_code);
        resendButton = (PTV) rootView.findViewById(R.id.tv_resend);
        ImageView ivCancel = (PDV) rootView.findViewById(R.id.psdk_iv_cancel);
        TextView tvPhone = (TextView) rootView.findViewById(R.id.tv_phone);

        // phoneNumber must be set before the view is built, by startVerify or directly.
        String number = UiHelper.getFormatNumber(null, phoneNumber, " **** ");
        tvPhone.setText(getString(R.string.psdk_sms_sended, number));
        // A complete code goes straight to onCodeEntered; there is no confirm button.
        codeInput.setInputFinishListener(new PVCE.InputFinishListener() {
            @Override
            public void onInputFinish(String content) {
                onCodeEntered(content);
            }
        });
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendCode(MultiAccountSmsDialog.this);
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFromKey(MultiAccountSmsDialog.this);
            }
        });
        // The keyboard opens on the code field as soon as the views are bound.
        NicknameSaver.showSoftKeyboard(codeInput);
    }

    /**
     * Each static helper below forwards to the given dialog's member; the anonymous callbacks call
     * them with MultiAccountSmsDialog.this.
     */
    private static void resendCode(MultiAccountSmsDialog multiAccountSmsDialog) {
        multiAccountSmsDialog.sendVerify();
    }

    private static void finishSwitch(MultiAccountSmsDialog multiAccountSmsDialog, MultiAccountActions controller, String token) {
        multiAccountSmsDialog.verifyAndSwitch(controller,token);
    }

    private static PBActivity getActivityOf(MultiAccountSmsDialog multiAccountSmsDialog) {
        return multiAccountSmsDialog.activity;
    }

    private static PVCE getCodeInput(MultiAccountSmsDialog multiAccountSmsDialog) {
        return multiAccountSmsDialog.codeInput;
    }

    private static void closeFromKey(MultiAccountSmsDialog multiAccountSmsDialog) {
        multiAccountSmsDialog.closeDialog();
    }

    private static CountdownHandler getHandler(MultiAccountSmsDialog multiAccountSmsDialog) {
        return multiAccountSmsDialog.handler;
    }

    private static int getAction(MultiAccountSmsDialog multiAccountSmsDialog) {
        return multiAccountSmsDialog.action;
    }

    private static String getAreaCodeOf(MultiAccountSmsDialog multiAccountSmsDialog) {
        return multiAccountSmsDialog.areaCode;
    }

    private static String getPhoneOf(MultiAccountSmsDialog multiAccountSmsDialog) {
        return multiAccountSmsDialog.phoneNumber;
    }

    private static void showOverLimit(MultiAccountSmsDialog multiAccountSmsDialog, PBActivity activity, int action, String areaCode, String phoneNumber, String msg) {
        multiAccountSmsDialog.showOverLimitDialog(activity,action,areaCode,phoneNumber,msg);
    }

    private static void openSmsSelfFrom(MultiAccountSmsDialog multiAccountSmsDialog, PBActivity activity, int action, String phoneNumber, String areaCode) {
        multiAccountSmsDialog.openSmsSelfPage(activity,action,phoneNumber,areaCode);
    }

    private static void openSmsPageFrom(MultiAccountSmsDialog multiAccountSmsDialog, PBActivity activity, int action, String phoneNumber, String areaCode) {
        multiAccountSmsDialog.jumpToSmsPage(activity,action,phoneNumber,areaCode);
    }

    /**
     * Switches with the token from fetchAccountList. Success toasts the stored account's name and
     * closes both the dialog and the activity. Failure or a network error keeps the dialog open,
     * clears the code and refocuses the input for another try.
     */
    public final void verifyAndSwitch(MultiAccountActions controller,String token) {
        controller.switchAccount(token, new ActionCallback2() {
            @Override
            public void onSuccess() {
                if(!isAdded())return;
                getActivityOf(MultiAccountSmsDialog.this).dismissLoadingBar();
                MultiAccountResult.AccountItem item = LoginManager.getInstance().getMultiAccountInfo();
                String tip = String.format(getString(R.string.psdk_use_account_login), item != null ? item.name : "");
                ToastUtils2.showToast(getActivityOf(MultiAccountSmsDialog.this), tip);
                closeFromKey(MultiAccountSmsDialog.this);
            }

            @Override
            public void onFailed(String code, String msg) {
                if(!isAdded())return;
                getActivityOf(MultiAccountSmsDialog.this).dismissLoadingBar();
                ToastUtils2.showToast(getActivityOf(MultiAccountSmsDialog.this),msg);
                getCodeInput(MultiAccountSmsDialog.this).setText(null);
                getCodeInput(MultiAccountSmsDialog.this).focusInput();
            }

            @Override
            public void onNetworkError() {
                if(!isAdded())return;
                getActivityOf(MultiAccountSmsDialog.this).dismissLoadingBar();
                ToastUtils2.showToastRes(getActivityOf(MultiAccountSmsDialog.this), R.string.psdk_tips_network_fail_and_try);
                getCodeInput(MultiAccountSmsDialog.this).setText(null);
                getCodeInput(MultiAccountSmsDialog.this).focusInput();
            }
        });
    }

    /**
     * Maps action 30 to 9 and sets verify scene 4 along the way; any other action maps to 0 and
     * leaves the scene unchanged.
     */
    public final int toVcodeAction(int action) {
        int action1 = 0;
        switch (action) {
            case 30:
                action1 = 9;
                PassportApi.getInstance().setVerifyScene(4);
                break;
        }
        return action1;
    }
}
