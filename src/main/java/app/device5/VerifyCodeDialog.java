/*
 * Runs SMS code checks for device actions in a centered dialog: sends the code, counts down the
 * resend button, submits the typed code and reports the result. showDialog sends the code before
 * the dialog exists and shows it only on success, so onCreateDialog then just starts the
 * countdown; a dialog shown otherwise sends the code itself when created. sendSmsCode routes the
 * server's answer to a slide check, an over-limit prompt or a toast, while the countdown handler
 * drives the resend button. A finished input goes to submitCode, and requestCallback closes the
 * dialog on success.
 */
package app.device5;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;

import account.ui.helper.UiHelper;
import activity.PassportSession;
import app.api.PassportApi;
import app.callback4.HttpCallback;
import app.login.sms.CountdownHandler;
import app.login4.AuthInfo2;
import app.util7.PingbackSender;
import util.StringUtils2;
import app2.VipUtil;
import psdk.otherway.PTV;
import psdk.otherway.PVCE;
import app.toast2.DialogHelper;

public class VerifyCodeDialog extends DialogFragment implements CountdownHandler.CountdownCallback {
    public PBActivity activity;
    public VerifyResultListener listener;
    /**
     * Device action type: 24 and 25 submit through setMdevice, 52 through unbindMdevice, and
     * resolveVcodeAction also maps 29.
     */
    public int type;
    public String phone;
    /**
     * True only after showDialog, telling onCreateDialog a code has already gone out.
     */
    public boolean codeAlreadySent;

    /**
     * Only set by showDialog and passed on to the up-SMS pages; it is not kept in the arguments.
     */
    public String deleteId;

    public PVCE codeInput;
    public PTV resendButton;

    /**
     * Built with this dialog as its callback, so countdown events reach onCountdownTick and
     * onCountdownFinished.
     */
    public final CountdownHandler handler = new CountdownHandler(this);
    public VerifyCodeDialog() {
        this.codeAlreadySent = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PBActivity, or the cast throws ClassCastException.
        activity = (PBActivity) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(activity, R.style.psdk_Theme_dialog);
        View rootView = View.inflate(activity, R.layout.psdk_verify_code_dialog, null);
        UiHelper.setLiteBgWithAllRound(rootView, StringUtils2.dp2px(8.0f));
        dialog.setContentView(rootView);

        // showDialog stores the type and phone as arguments too, so a recreated dialog keeps them.
        Bundle arg = getArguments();
        if (arg != null) {
            phone = arg.getString("phone");
            type = arg.getInt("type");
        }

        // Type 52 sends this pingback every time the dialog is created.
        if (type == 52) {
            PingbackSender.send("devmng-maincls-verpop");
        }

        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = StringUtils2.dp2px(270.0f);
            lp.gravity = Gravity.CENTER;
        }

        // Views must exist before the next step, because resendCode disables resendButton.
        initViews(rootView);

        // A code sent through showDialog only needs the countdown handler messaged; otherwise the
        // dialog sends a code itself.
        if (codeAlreadySent) {
            handler.sendEmptyMessage(1);
        } else {
            resendCode();
        }

        // Taps outside do not close the dialog, so it ends through cancel or a successful submit.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
    public final void initViews(View root) {
        codeInput = root.findViewById(R.id.et_verify_code);
        resendButton = root.findViewById(R.id.tv_resend);
        TextView cancelButton = root.findViewById(R.id.tv_cancel);
        TextView phoneText = root.findViewById(R.id.tv_phone);
        // The phone number is masked with " **** " by UiHelper before it goes into the sent-code
        // message.
        String formatPhone = UiHelper.getFormatNumber(null, phone, " **** ");
        phoneText.setText(getString(R.string.psdk_sms_sended, formatPhone));
        codeInput.setInputFinishListener(new PVCE.InputFinishListener() {
            @Override
            public void onInputFinish(String text) {
                // The input calls back once it holds a full code, and the code is submitted at
                // once, with no confirm button.
                submitCode(text);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendCode();
            }
        });
    }

    /**
     * Use this on a fresh instance instead of show(): it sets the fields and arguments, then sends
     * the code with dismissOnFailure true, so the dialog appears only after the server accepts the
     * request.
     */
    public void showDialog(int type, String phone, PBActivity activity,
                           Fragment fragment, String token, String deleteId) {
        codeAlreadySent = true;
        this.type = type;
        this.phone = phone;
        this.deleteId = deleteId;
        Bundle arg = new Bundle();
        arg.putString("phone", phone);
        arg.putInt("type", type);
        setArguments(arg);
        sendSmsCode(activity, fragment, token, true);
    }

    /**
     * With dismissOnFailure true the dialog is not shown yet: the resend button is untouched,
     * success shows the dialog and an error code only warns. With false the dialog is open: resend
     * is disabled during the request, success messages the countdown handler and an error code
     * messages it too.
     */
    public final void sendSmsCode(PBActivity activity,
                             Fragment fragment,
                             String token,
                             boolean dismissOnFailure) {
        if (!dismissOnFailure) {
            resendButton.setEnabled(false);
        }
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        final String areaCode = VipUtil.getAreaCode();
        MdeviceApiNew.getSmsCode(type, phone, areaCode, token, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The activity may be finishing when the answer arrives; nothing is touched then,
                // not even the loading bar.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.dismissLoadingBar();
                String code = jsonObject.optString("code");
                String msg = JsonParamUtils.readString(jsonObject, "msg");
                AuthInfo2 authInfo = PassportSession.getInstance().getAuthInfo();
                if ("A00000".equals(code)) {
                    if (dismissOnFailure) {
                        show(activity.getSupportFragmentManager(), "VerifyCodeDialog");
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } else if ("P00223".equals(code)
                        && authInfo.getAction() != 3) {
                    UiHelper.toSlideInspection(activity, fragment, dismissOnFailure ? 9494 : 9595, authInfo.getToken(), type);
                } else {
                    if (!dismissOnFailure) {
                        handler.sendEmptyMessage(2);
                    }
                    // "P00174" opens the over-limit prompt with the server message; any other code
                    // shows that message as a toast.
                    if ("P00174".equals(code)) {
                        showOverLimitTips(activity, type, areaCode, phone, msg);
                    } else {
                        ToastUtils2.showToast(activity, msg);
                    }
                }
            }
            @Override
            public void onFailed(Object object) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.dismissLoadingBar();
                // A network failure messages the handler even when the dialog has not been shown
                // yet.
                handler.sendEmptyMessage(2);
                ToastUtils2.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    public final void showOverLimitTips(PBActivity activity, int action,
                                   String areaCode, String phone, String overLimitMsg) {
        // Nothing is shown if the activity is no longer usable.
        if (!StringUtils2.isActivityAvailable(activity)) {
            return;
        }

        // An empty server message falls back to the local over-limit text.
        if (StringUtils2.isEmpty(overLimitMsg)) {
            overLimitMsg = activity.getString(R.string.psdk_sms_over_limit_tips);
        }
        String phoneInvalidTips = overLimitMsg;
        String tipsDialogTitle = activity.getString(R.string.psdk_title_tip);
        String cancelText = activity.getString(R.string.psdk_btn_cancel);
        String usedUpContent = activity.getString(R.string.psdk_sms_btn_use_up);
        String otherUsedUpContent = activity.getString(R.string.psdk_sms_btn_other_phone_up);
        PingbackSender.send("sxdx_dxsx");
        // The first click listener opens the up-SMS activity and stores the activity in the
        // session, the second sets the WeChat login flag and jumps to the up-SMS page, and the
        // third is null.
        DialogHelper.showThreeButtonDialog(activity, "", tipsDialogTitle, phoneInvalidTips,
                usedUpContent, otherUsedUpContent, cancelText,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUpSmsSelfPage(activity, action, phone, areaCode);
                        PassportSession.getInstance().setActivity(activity);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportSession.getInstance().setWeChatLogin(true);
                        jumpToUpSmsPage(activity, action, phone, areaCode);
                    }
                }, null);
    }

    public final void jumpToUpSmsPage(PBActivity activity, int action, String phone, String areaCode) {
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", phone);
        bundle.putInt("page_action_vcode", resolveVcodeAction(action));
        // deleteId stays null unless showDialog set it.
        bundle.putString("key_to_delete_id", deleteId);
        activity.jumpToUpSmsPage(false, false, bundle);
    }

    public final void openUpSmsSelfPage(PBActivity activity, int action, String phone, String areaCode) {
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", phone);
        bundle.putInt("page_action_vcode", resolveVcodeAction(action));
        // Same bundle as jumpToUpSmsPage; only the page it opens differs.
        bundle.putString("key_to_delete_id", deleteId);
        UiHelper.toUpSmsSelfActivity(activity, bundle);
    }

    // Maps the device action type to the verify-code page action; bind and change also set the mdevice flag.
    public final int resolveVcodeAction(int action) {
        // Traced: 24 gives 6 and sets the flag to an empty string, 25 gives 6 and sets it to "1",
        // 29 gives 22, 52 gives 23 and any other type gives 0.
        int mappedAction = 6;
        if (action != 24) {
            if (action != 25) {
                if (action == 29) {
                    mappedAction = 22;
                } else if (action == 52) {
                    mappedAction = 23;
                } else {
                    mappedAction = 0;
                }
            } else {
                PassportApi.getInstance().setMdeviceFlag("1");
            }
        } else {
            PassportApi.getInstance().setMdeviceFlag("");
        }
        return mappedAction;
    }

    public final void submitCode(String code) {
        // Types other than 24, 25 and 52 send no request, but the listener below is still called.
        switch (type) {
            case 24:
            case 25:
                MdeviceApiNew.setMdevice(type, VipUtil.getAreaCode(), code, phone, requestCallback);
                LogUtils2.debug("VerifyCodeDialog", "request setMdevice");
                break;
            case 52:
                MdeviceApiNew.unbindMdevice(type, VipUtil.getAreaCode(), code, phone, requestCallback);
                LogUtils2.debug("VerifyCodeDialog", "request unbindMdevice");
                break;
        }
        // onCodeVerified fires as soon as the request is sent, before its answer; success is
        // reported separately through requestCallback.
        if (listener != null) {
            listener.onCodeVerified(code);
        }
    }

    public final void resendCode() {
        // Passes this fragment for the slide check and no token, and takes the open-dialog path of
        // sendSmsCode.
        sendSmsCode(activity, this, null, false);
    }

    @Override
    public void onCountdownTick(int secondsLeft) {
        if (!isAdded()) {
            return;
        }
        // While counting, the button is disabled with level 3 text and shows the seconds left.
        resendButton.setTextcolorLevel(3);
        resendButton.setEnabled(false);
        resendButton.setText(getString(R.string.psdk_resend_count, secondsLeft));
    }

    @Override
    public void onCountdownFinished() {
        // The isAdded checks skip updates that arrive after the fragment has been detached.
        if (!isAdded()) {
            return;
        }
        resendButton.setTextcolorLevel(4);
        resendButton.setEnabled(true);
        resendButton.setText(getString(R.string.psdk_modify_pwd_emailsent_resend));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the 9595 request, started while the dialog is open, is handled here; a null intent
        // leaves the token null.
        if (requestCode == 9595 && resultCode == Activity.RESULT_OK) {
            String token = null;
            if (data != null) {
                token = data.getStringExtra("token");
            }
            sendSmsCode(activity, this, token, false);
        }
    }

    public void setListener(VerifyResultListener listener) {
        this.listener = listener;
    }
    /**
     * Handles the setMdevice or unbindMdevice answer: "A00000" tells the listener and dismisses,
     * while any other code or a network failure shows a toast, clears the input and focuses it
     * again for another try.
     */
    public final HttpCallback<JSONObject> requestCallback = new HttpCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            if (!isAdded()) {
                return;
            }
            String code = jsonObject.optString("code");
            if ("A00000".equals(code)) {
                if (listener != null) {
                listener.onSuccess();
                }
                dismiss();
            } else {
                LogUtils2.debug("VerifyCodeDialog", "code is " + code);
                String msg = jsonObject.optString("msg");
                ToastUtils2.showToast(activity, msg);
                codeInput.setText(null);
                codeInput.focusInput();
            }
        }
        @Override
        public void onFailed(Object object) {
            if (!isAdded()) {
                return;
            }
            ToastUtils2.showToast(activity, getString(R.string.psdk_tips_network_fail_and_try));
            codeInput.setText(null);
            codeInput.focusInput();
        }
    };
    /**
     * onSuccess follows a confirmed server answer; onCodeVerified follows every submit, before
     * that answer.
     */
    public interface VerifyResultListener {
        void onSuccess();
        void onCodeVerified(String code);
    }
}
