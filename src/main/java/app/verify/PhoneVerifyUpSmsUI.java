/*
 * Runs an upstream-SMS verification page: the user texts a server-supplied body to a
 * server-supplied number, and the page polls the server until it sees that message, then hands off
 * to PhoneActionPresenter. onViewCreated loads state from the saved bundle or the activity's
 * transform data. reloadPage then fetches serviceNum, smsContent and upToken, through
 * verifyCenterInit2 in the inspect flow and getUpSmsInfo2 otherwise. A check session runs a
 * java.util.Timer task every two seconds on a background thread. Success or timeout is posted
 * through UpSmsHandler, so submitVerify or onCheckFailed run on the handler's thread, and
 * checkingActive, tested and cleared under the page lock, lets each session end once.
 */
package app.verify;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.otherway.PB;

import app.util7.ExceptionLogger;
import app.util7.LogUtil2;
import app.util7.LoginErrorReporter;
import app.util7.PingbackSender;
import app.util.PsdkUtils;
import app.util7.SwitchLoginHelper;

import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.ErrorPingback;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import app2.PassportSession;
import passport.PassportModule;
import app.passport2.PassportApi;
import app.callback4.HttpCallback;
import app.api.ActionCallback2;
import app.login4.InspectDetail;
import app.pagestack.BaseAccountPage;
import app.toast2.DialogHelper;
import app.dialog2.CountdownDialog2;
import app.toast2.LoadingDialog2;
import app.login.sms.CountdownHandler;
import login.LoginManager;
import account.verify.DeviceVerifyHelper;
import telvazo.TelvaZoManager;
import telvazo.TelvaZoBean;
import sms.SmsPageView;
import sms.PhoneActionPresenter;
import app.param.ResultCodeMapper;
import font.size.FontSizeHelper;
import account.ui.helper.UiHelper;
import crypto.PhoneEncoder;

/**
 * 手机上行短信校验
 */

public class PhoneVerifyUpSmsUI extends BaseAccountPage implements View.OnClickListener, SmsPageView {

    /**
     * In the switch-user flow reloadPage blanks phoneNumber, and submitVerify blanks both this
     * field and phoneNumber before submitting.
     */
    public String areaCode;
    public String phoneNumber;
    /**
     * showBindPhoneInfo and showErrorLayout each make one of these two layouts visible and hide
     * the other; a tap on the error layout retries the load.
     */
    public RelativeLayout mainLayout;
    public RelativeLayout errorLayout;
    /**
     * serviceNum, smsContent and upToken are filled by the load, and all three must be non-empty
     * or the error layout is shown; serviceNum is the smsto target and the copied number.
     */
    public String serviceNum;
    public String smsContent;
    /**
     * Filled only by showBindPhoneInfo, with texts that depend on the font level.
     */
    public TextView bindPhoneNumberText;
    public TextView bindPhoneNumber2Text;
    public TextView bindPhoneNumber3Text;
    /**
     * The selected state of this button and checkButton works as a tap guard; resetButtonState
     * clears both.
     */
    public TextView sendSmsButton;
    public TextView checkButton;

    /**
     * Set from a successful poll response (an empty string in the inspect flow) and passed to
     * presenter.handleAction by submitVerify.
     */
    public String verifyCode;

    /**
     * Created in onViewCreated, so it delivers on the Looper of the thread that created the view;
     * the timer task posts its results here.
     */
    public UpSmsHandler handler;
    /**
     * One Timer per view, reused by every check session; onDestroy cancels and nulls it.
     */
    public Timer countdownTimer;
    /**
     * A new task is built per session because a TimerTask can be scheduled only once; it is nulled
     * after a successful check.
     */
    public TimerTask countdownTask;
    /**
     * Incremented on each two-second tick from the timer thread and reset by startCountdown; the
     * 16th tick ends the session as a timeout.
     */
    public int countdownTicks = 0;

    /**
     * Sent with every non-inspect status poll in requestCheckSms.
     */
    public String upToken;

    /**
     * Selects the inspect path: verifyCenterInit2 to load, verifyCenterVerify2 to poll and
     * presenter.handleStep to submit.
     */
    public boolean inspectFlag;
    public String email;
    /**
     * Drives the rpage name, the SMS biz type through ResultCodeMapper, the extra pingbacks for
     * values 4 and 5, and the fingerprint failure notice for 130.
     */
    public int pageAction;
    public String keyToDeleteId;

    public boolean fromSecondInspect;
    public String hiddenPhoneNum;
    /**
     * uidEnc saved by reloadPage in the switch-user flow. submitVerify may use it as a fallback
     * and then empties it, and onDestroy empties it too.
     */
    public String telvaZoUiEncd = "";

    public boolean isMdeviceChangePhone;

    /**
     * Compared with 66 for the lite transparent entry and 61 for switch-user; only
     * parseTransformData and the saved state set it, so reloadPage never changes it.
     */
    public int pageFrom;

    public boolean smsSent = false;//是否已调起发送短信

    /**
     * True while a check session runs. startCountdown will not start a second session, and the
     * timeout and success paths each test and clear it under the page lock, so only one of them
     * posts a result.
     */
    public boolean checkingActive = false;
    public CountdownDialog2 countdownDialog;
    public LoadingDialog2 checkingDialog;

    public PhoneActionPresenter presenter;

    public boolean guideByTransPage = false;//返回时是否通过透明页引导登录
    /**
     * -1 when the key is absent; forwarded unchanged to LiteAccountActivity on back.
     */
    public int guideByTransPageBg = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResultHandled(requestCode, resultCode, data);
    }

    @Override
    public String getCurrentRpage() {
        return getRpage();
    }

    @Override
    public boolean isPageAdded() {
        return isAdded();
    }

    /**
     * Result of getUpSmsInfo2. Code A00000 with non-empty serviceNum, content and upToken shows
     * the number info; any other code, a missing field or a failure shows the error layout.
     */
    public final HttpCallback<JSONObject> sendCodeCallback = new HttpCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject obj) {
            // The page may have been detached while the request ran, so the result is dropped
            // rather than touching views.
            if (!isAdded())
                return;

            activity.dismissLoadingBar();
            String code = JsonParamUtils.getString(obj, "code");
            String msg = JsonParamUtils.getString(obj, "msg");
            // Every response code is reported here, success included.
            LoginErrorReporter.getInstance().report(code, msg, "up_biz_info.action-get");
            if ("A00000".equals(code)) {
                JSONObject data = JsonParamUtils.getJSONObject(obj, "data");
                // If data is absent the three fields keep what an earlier load stored, and only
                // the emptiness check below decides the outcome.
                if (data != null) {
                    serviceNum = data.optString("serviceNum");
                    smsContent = data.optString("content");
                    upToken = data.optString("upToken");
                }
                if (PsdkUtils.isEmpty(serviceNum) || PsdkUtils.isEmpty(smsContent) || PsdkUtils.isEmpty(upToken)) {
                    showErrorLayout();
                    activity.dismissLoadingBar();
                    return;
                }
                showBindPhoneInfo();
            } else {
                // A non-success code goes through the same path as a network failure.
                onFailed(null);
            }
        }

        @Override
        public void onFailed(Object obj) {
            if (!isAdded())
                return;

            showErrorLayout();
            activity.dismissLoadingBar();
        }
    };


    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        mainLayout = rootView.findViewById(R.id.sms_main_layout);
        errorLayout = rootView.findViewById(R.id.sms_error_layout);
        bindPhoneNumberText = (TextView) rootView.findViewById(R.id.sms_bind_phone_number);
        bindPhoneNumber2Text = (TextView) rootView.findViewById(R.id.sms_bind_phone_number2);
        bindPhoneNumber3Text = (TextView) rootView.findViewById(R.id.sms_bind_phone_number3);
        sendSmsButton = rootView.findViewById(R.id.sms_bind_phone_send);
        checkButton = rootView.findViewById(R.id.sms_bind_phone_check);
        clipPhoneNumberView = rootView.findViewById(R.id.sms_clip_phone_number);
        shareMessageButton = rootView.findViewById(R.id.sms_up_share_message_bt);
        shareMessageButton.setOnClickListener(this);
        sendByOtherButton = rootView.findViewById(R.id.sms_up_send_by_other_bt);
        sendByOtherButton.setOnClickListener(this);

        errorLayout.setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        clipPhoneNumberView.setOnClickListener(this);
        // A fresh page reads the transform data. A recreated page restores every saved key,
        // including pageFrom and telvaZoUiEncd, which nothing later reloads.
        if (savedInstanceState == null) {
            parseTransformData();
        } else {
            areaCode = savedInstanceState.getString("areaCode", "");
            phoneNumber = savedInstanceState.getString("phoneNumber", "");
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG", false);
            pageAction = savedInstanceState.getInt("page_action_vcode");
            email = savedInstanceState.getString("email");
            fromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
            hiddenPhoneNum = savedInstanceState.getString("psdk_hidden_phoneNum");
            isMdeviceChangePhone = savedInstanceState.getBoolean("isMdeviceChangePhone");
            keyToDeleteId = savedInstanceState.getString("key_to_delete_id");
            pageFrom = savedInstanceState.getInt("psdk_key_page_from");
            telvaZoUiEncd = savedInstanceState.getString("switch_user_second_verify_ui_encd");
            guideByTransPage = savedInstanceState.getBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", false);
            guideByTransPageBg = savedInstanceState.getInt("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", -1);
        }
        // Runs after the restore and overwrites areaCode, phoneNumber, pageAction, the inspect
        // flag and the guide flags whenever the activity still has a transform bundle. It also
        // starts the network load.
        reloadPage();

        // The handler and timer must exist before any check session, because the timer task posts
        // to the handler.
        initHandlerAndTimer();

        onPageViewCreated();

        // The countdown-page pingback is sent only with the WeChat-login session flag set and
        // pageAction 4 or 5; every other case reports the send-SMS page.
        if (isSmsSendAvailable() && isSmsPageAction()) {
            PingbackSender.showPage("duanxin_qtsx");//短信倒计时展示
        } else {
            PingbackSender.showPage("sxdx_fsdx");//发送短信展示
        }

        // Assigned last; onActivityResult, submitVerify and submitDirect all dereference it.
        presenter = new PhoneActionPresenter(this);
    }

    /**
     * Hides the send button. On the lite transparent entry outside special font mode it also swaps
     * the check button and copy view for the share and send-by-other buttons. In every case it
     * pushes the main layout 75dp down from the top.
     */
    public final void updateTopLayout() {
        if (sendSmsButton != null) {
            sendSmsButton.setVisibility(View.GONE);
        }
        if (!FontSizeHelper.isSpecialMode() && isFromLiteTransPage()) {
            shareMessageButton.setVisibility(View.VISIBLE);
            sendByOtherButton.setVisibility(View.VISIBLE);

            checkButton.setVisibility(View.GONE);
            clipPhoneNumberView.setVisibility(View.GONE);
        }
        updateTitle();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, PsdkUtils.dip2px(75f), 0, 0);
        mainLayout.setLayoutParams(params);
    }

    /**
     * Only a PhoneAccountActivity host gets a title, and the literal title is used only on the
     * lite transparent entry outside special font mode.
     */
    public final void updateTitle() {
        if (activity instanceof PhoneAccountActivity) {
            if (FontSizeHelper.isSpecialMode() || !isFromLiteTransPage()) {
                ((PhoneAccountActivity) activity).setTopTitle(R.string.psdk_title_not_current_phone);
            } else {
                ((PhoneAccountActivity) activity).setTopTitle("发短信验证");
            }
        }
    }

    /**
     * In the switch-user flow the phone comes from TelvaZoBean when one exists. Otherwise it
     * is built from areaCode and phoneNumber.
     */
    public final String getFormattedPhone() {
        String formattedPhone;
        if (isFromSwitchUser()) {
            TelvaZoBean telvaZoBean = TelvaZoManager.instance.getVerifyBean();
            if (telvaZoBean != null) {
                formattedPhone = telvaZoBean.getPhone();
            } else {
                formattedPhone = UiHelper.getFormatNumber(areaCode, phoneNumber);
            }
        } else {
            formattedPhone = UiHelper.getFormatNumber(areaCode, phoneNumber);
        }
        return formattedPhone;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key, not only back, so pageAction 130 reports a fingerprint login failure
        // on any key press.
        onPageAction(pageAction);
        // Back from the lite transparent entry reopens LiteAccountActivity with entry value 66
        // instead of popping the page. Phone number and area code go into PassportSession with
        // auto-login on, the activity finishes, and false is returned without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && isFromLiteTransPage()) {
            PingbackSender.click("psprt_back", getRpage());
            Bundle bundle = new Bundle();
            bundle.putString("rpage", "up_sms_back");
            PassportSession.getInstance().setServiceToken(phoneNumber);
            PassportSession.getInstance().setPassportId(areaCode);
            PassportSession.getInstance().setAutoLogin(true);
            bundle.putBoolean("CLEAR_CALLBACK", false);
            bundle.putBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", guideByTransPage);
            bundle.putInt("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", guideByTransPageBg);
            LiteAccountActivity.show(activity, 66, bundle);
            activity.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final boolean isFromLiteTransPage() {
        return pageFrom == 66;
    }

    public final boolean isFromSwitchUser() {
        return pageFrom == 61;
    }

    @Override
    public int getPageAction() {
        return pageAction;
    }

    @Override
    public String getAreaCode() {
        return areaCode;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public boolean isInspectFlow() {
        return inspectFlag;
    }

    @Override
    public String getVerifyCode() {
        return verifyCode;
    }

    @Override
    public String getHiddenPhoneNum() {
        return hiddenPhoneNum;
    }

    @Override
    public boolean isFromSecondInspect() {
        return fromSecondInspect;
    }

    @Override
    public boolean isMdeviceChangePhone() {
        return isMdeviceChangePhone;
    }

    @Override
    public BaseAccountPage getPage() {
        return this;
    }

    @Override
    public void showLoadingBar(String message) {
        activity.showLoginLoadingBar(message);
    }

    @Override
    public String getKeyToDeleteId() {
        return keyToDeleteId;
    }

    @Override
    public void onLoginSuccess() {
        activity.doLogicAfterLoginSuccess();
    }

    @Override
    public void onPageActionFinished() {

    }

    @Override
    public void dismissLoadingBar() {
        activity.dismissLoadingBar();
    }

    @Override
    public CountdownHandler getCountdownHandler() {
        return null;
    }

    @Override
    public PUIPageActivity getPageActivity() {
        return activity;
    }

    public final void reloadPage() {
        // Unlike parseTransformData, this casts directly and reads the phone keys without
        // defaults, so a missing key gives null.
        Bundle bundle = (Bundle) activity.getTransformData();
        if (bundle != null) {
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            pageAction = bundle.getInt("page_action_vcode");
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
            fromSecondInspect = bundle.getBoolean("from_second_inspect");
            guideByTransPage = bundle.getBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", false);
            guideByTransPageBg = bundle.getInt("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", -1);
        }

        // Applied on every reload, retries included, and before the isAdded check.
        if (isSmsSendAvailable()) {
            updateTopLayout();
        }

        if (!isAdded()) return;
        // Switch-user skips this check because its phone number is blanked below and the uidEnc
        // identifies the user instead.
        if (!isFromSwitchUser() && (PsdkUtils.isEmpty(areaCode) || PsdkUtils.isEmpty(phoneNumber))) {
            showErrorLayout();
            return;
        }

        // Each callback of the request below dismisses this loading bar.
        activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        if (inspectFlag) {
            PassportApi.verifyCenterInit2(phoneNumber, areaCode, new HttpCallback<InspectDetail>() {
                @Override
                public void onSuccess(InspectDetail userInspect) {
                    if (!isAdded())
                        return;

                    serviceNum = userInspect.getServiceNum();
                    smsContent = userInspect.getContent();
                    upToken = userInspect.getUpToken();

                    if (PsdkUtils.isEmpty(serviceNum) ||
                            PsdkUtils.isEmpty(smsContent) ||
                            PsdkUtils.isEmpty(upToken)) {
                        showErrorLayout();
                        activity.dismissLoadingBar();
                        return;
                    }

                    showBindPhoneInfo();
                    activity.dismissLoadingBar();
                }

                @Override
                public void onFailed(Object obj) {
                    if (!isAdded())
                        return;

                    showErrorLayout();
                    activity.dismissLoadingBar();
                }

            });
        } else {
            // Stays empty unless the switch-user flow has a verify bean.
            String uidEnc = "";
            if (isFromSwitchUser()) {
                TelvaZoBean telvaZoBean = TelvaZoManager.instance.getVerifyBean();
                // Switch-user requests send an empty phone number. uidEnc is also kept in
                // telvaZoUiEncd for submitVerify() and for state saving.
                phoneNumber = "";
                if (telvaZoBean != null) {
                    uidEnc = telvaZoBean.getUidEnc();
                    telvaZoUiEncd = uidEnc;
                }

            }

            PassportApi.getUpSmsInfo2(getSmsBizType(), phoneNumber, areaCode, uidEnc, sendCodeCallback);
        }
    }

    /**
     * onClick passes 1 for the wechat choice and 2 for the qq choice.
     */
    public final void shareMessage(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("PSDK_SHARE_TYPE", type);
        bundle.putString("PSDK_SHARE_RPAGE", "duanxin_sx");
        bundle.putString("PSDK_SHARE_MESSAGE", getShareMessage());
        PassportModule.getInstance().getClient().shareMessage(bundle);
    }

    /**
     * Reads a session flag rather than a device capability; onDestroy sets it to false.
     */
    public final boolean isSmsSendAvailable() {
        return PassportSession.getInstance().isWeChatLogin();
    }

    public final void initHandlerAndTimer() {
        handler = new UpSmsHandler(this);
        countdownTimer = new Timer();
        initCheckingDialog();
    }

    /**
     * The checking dialog ignores cancel, outside touches and every key. The countdown dialog's 30
     * seconds matches the poll session: 15 polls at 0, 2, ..., 28 s, then the timeout tick at 30
     * s.
     */
    public final void initCheckingDialog() {
        checkingDialog = new LoadingDialog2(activity);
        Window window = checkingDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        checkingDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        checkingDialog.setMessage(getString(R.string.psdk_sms_checking_message));
        checkingDialog.setIndeterminate(true);
        checkingDialog.setCancelable(false);
        checkingDialog.setCanceledOnTouchOutside(false);
        checkingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                return true;
            }
        });
        checkingDialog.updateMessage(getString(R.string.psdk_sms_checking_message));

        countdownDialog = new CountdownDialog2(activity);
        countdownDialog.setTotalSeconds(30);
        countdownDialog.setCountdownMessage(getString(R.string.psdk_sms_checking_message_countdown));
    }


    /**
     * For font level -1 or 0, line one wraps the phone in the number format and line two uses the
     * number3 format with the content. Other levels keep the plain phone and the number2 format.
     * Line three always shows serviceNum.
     */
    public final void showBindPhoneInfo() {
        String phoneStr = getFormattedPhone();
        String phoneStr2 = getString(R.string.psdk_sms_bind_phone_number2,smsContent);
        String phoneStr3 = getString(R.string.psdk_sms_bind_phone_number3, serviceNum);

        int fontLevel = FontSizeHelper.getFontLevel();
        if (fontLevel == -1 || fontLevel == 0) {
            phoneStr2 = getString(R.string.psdk_sms_bind_phone_number3,smsContent);
            phoneStr = getString(R.string.psdk_sms_bind_phone_number,phoneStr);
        }

        bindPhoneNumberText.setText(phoneStr);
        bindPhoneNumber2Text.setText(phoneStr2);
        bindPhoneNumber3Text.setText(phoneStr3);

        mainLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    public final void showErrorLayout() {
        errorLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
    }

    @Override 
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sms_error_layout) {
            errorLayout.setVisibility(View.GONE);
            reloadPage();
        } else if (id == R.id.sms_bind_phone_send) {
            // A second tap does nothing until resetButtonState runs in onResume, submitVerify or
            // onCheckFailed.
            if (!sendSmsButton.isSelected()) {
                PingbackSender.click("sxdx_fsdx_ksfs", "sxdx_fsdx");
                sendSmsButton.setSelected(true);

                // smsSent is set only when an SMS app resolved and startActivity returned, so
                // onResume starts polling when the user comes back.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + serviceNum));
                intent.putExtra("sms_body", smsContent);
                try {
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        startActivity(intent);
                        smsSent = true;
                    } else {
                        LogUtil2.log("passport", "can not send message");
                        ToastUtils2.show(PassportModule.getAppContext(), "本机无法发送信息");
                    }
                } catch (Throwable e) {
                    ExceptionLogger.logThrowable(e);
                }

                PingbackSender.click("send_immediat", getRpage());  // 立即发送
            }
        } else if (id == R.id.sms_bind_phone_check || id == R.id.sms_up_send_by_other_bt) {
            // With the WeChat-login flag set, the check starts at once. Otherwise a confirm dialog
            // asks first, and no dialog opens while the check button is already selected.
            if (isSmsSendAvailable()) {
                PingbackSender.click("duanxin_qtsx_yfs", "duanxin_qtsx");
                checkButton.setSelected(true);
                startSmsCheck();
            } else {
                if (!checkButton.isSelected()) {
                    String tips = getString(R.string.psdk_sms_confirm_tips);
                    DialogHelper.showConfirmDialog(activity, tips,
                            getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PingbackSender.click("sxdx_fbjts_qx", "duanxin_qtsx"); // 取消
                                }
                            }, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkButton.setSelected(true);
                                    startSmsCheck();
                                    PingbackSender.click("duanxin_qtsx_yfs", "duanxin_qtsx");// 已发送
                                }
                            });
                }
            }
        } else if (id == R.id.sms_clip_phone_number) {
            PingbackSender.clickWithBlock("duanxin_qtsx_fzfx", "Passport", "duanxin_qtsx");//复制号码
            copyToClipboard(activity, serviceNum, true);
        } else if (id == R.id.sms_up_share_message_bt) {
            // Uses the same pingback as copying the number.
            PingbackSender.clickWithBlock("duanxin_qtsx_fzfx", "Passport", "duanxin_qtsx");
            showShareDialog();
        } else if (id == R.id.share_popup_cancel) {
            dismissShareDialog();
        } else if (id == R.id.share_popup_menu_choice_qq) {
            dismissShareDialog();
            shareMessage(2);
        } else if (id == R.id.share_popup_menu_choice_wechat) {
            dismissShareDialog();
            shareMessage(1);
        }
    }

    /**
     * The share text is always copied, but the toast shows only when neither app is installed, and
     * then no dialog opens. The dialog is built once, so its visible choices are fixed by what was
     * installed on first open.
     */
    public final void showShareDialog() {
        boolean isWXAppInstalledAndSupported = PsdkUtils.isWxAppInstalled(activity);
        boolean isQQInstalled = PassportModule.getInstance().getClient().isQQInstalled(activity);

        copyToClipboard(activity, getShareMessage(), !isWXAppInstalledAndSupported && !isQQInstalled);

        if (!isQQInstalled && !isWXAppInstalledAndSupported)
            return;

        if (shareDialog == null) {
            shareDialog = new Dialog(activity, R.style.psdk_Theme_dialog);
            View layout = LayoutInflater.from(activity).inflate(R.layout.psdk_up_sms_share_layout, null);
            shareDialog.setContentView(layout);

            Window window = shareDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            if (isWXAppInstalledAndSupported) {
                layout.findViewById(R.id.share_popup_menu_choice_wechat).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.share_popup_menu_choice_wechat).setOnClickListener(this);
            }
            if (isQQInstalled) {
                layout.findViewById(R.id.share_popup_menu_choice_qq).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.share_popup_menu_choice_qq).setOnClickListener(this);
            }
            layout.findViewById(R.id.share_popup_cancel).setOnClickListener(this);

            shareDialog.setCanceledOnTouchOutside(false);
        }
        shareDialog.show();
    }

    public final void dismissShareDialog() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    public Dialog shareDialog;
    public View clipPhoneNumberView;
    public PB shareMessageButton;
    public PB sendByOtherButton;

    /**
     * Format arguments are the content first, then the number.
     */
    public final String getShareMessage() {
        return activity.getString(R.string.psdk_up_share_message_format,
                smsContent, serviceNum);
    }


    /**
     * The copy and its toast run on the main thread; from any other thread the work is posted with
     * runOnUiThread.
     */
    public final void copyToClipboard(Context context, String text, boolean showToast) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            copyPhoneNumber(context, text, showToast);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    copyPhoneNumber(context, text, showToast);
                }
            });
        }
    }

    /**
     * Success needs a clip to be present after setting it; a null manager or no clip gives the
     * failure toast, and a SecurityException gives the permission toast. All toasts depend on
     * showToast.
     */
    public final void copyPhoneNumber(Context context, String text, boolean showToast) {
        try {
            ClipboardManager mClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClip = ClipData.newPlainText("Label", text);
            if (mClipboard != null) {
                mClipboard.setPrimaryClip(mClip);
                if (mClipboard.hasPrimaryClip()) {
                    toastIfNeeded("复制成功", showToast);
                    return;
                }
            }
            toastIfNeeded("复制失败", showToast);
        } catch (SecurityException e) {
            ExceptionLogger.printStackTrace(e);
            toastIfNeeded("无复制权限", showToast);
        }
    }

    public final void toastIfNeeded(String toastStr, boolean showToast) {
        if (showToast) {
            ToastUtils2.show(activity, toastStr);
        }
    }


    /**
     * Reached through UpSmsHandler after a successful poll. The countdown dialog is closed and
     * buttons reset before either submit path.
     */
    public final void submitVerify() {
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
        resetButtonState();
        if (isInspectFlow()) {
            submitDirect();
        } else {
            String telvaZoUiEncd = "";
            // In switch-user the phone and area code are blanked and the uidEnc is sent instead.
            // The stored telvaZoUiEncd is a fallback only while switch-account is enabled,
            // and it is cleared so it is used at most once.
            if (isFromSwitchUser()) {
                TelvaZoBean telvaZoBean = TelvaZoManager.instance.getVerifyBean();
                if (telvaZoBean != null) {
                    telvaZoUiEncd = telvaZoBean.getUidEnc();
                    phoneNumber = "";
                    areaCode = "";
                } else if (SwitchLoginHelper.SwitchAccountState.isEnabled() && !PsdkUtils.isEmpty(this.telvaZoUiEncd)) {
                    telvaZoUiEncd = this.telvaZoUiEncd;
                }
                this.telvaZoUiEncd = "";
            }

            // Flows other than switch-user pass an empty uidEnc.
            presenter.handleAction(getPageAction(), getVerifyCode(), telvaZoUiEncd);
        }
    }

    /**
     * Pages 4 and 5 get the countdown and failure pingbacks.
     */
    public final boolean isSmsPageAction() {
        return pageAction == 4 || pageAction == 5;
    }

    /**
     * The inspect flow submits with the page action only; no code or uidEnc is passed.
     */
    public final void submitDirect() {
        int actionCode = getPageAction();
        presenter.handleStep(actionCode);
    }

    /**
     * Holds the page weakly so queued messages do not keep a destroyed page alive.
     */
    public static class UpSmsHandler extends Handler {
        public WeakReference<PhoneVerifyUpSmsUI> activityRef;

        public UpSmsHandler(PhoneVerifyUpSmsUI activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhoneVerifyUpSmsUI activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // -1 is posted on success; the only other value posted is 1 on timeout, which shows
            // the failure dialog.
            if (msg.what == -1) {
                activity.submitVerify();
            } else {
                activity.onCheckFailed(null, null);
            }
        }

    }

    public final void startSmsCheck() {
        startCountdown();
    }

    /**
     * Does nothing while a session is active, so repeated taps or resumes cannot stack timer
     * tasks.
     */
    public final void startCountdown() {
        if (!checkingActive) {
            countdownDialog.show();
            countdownTicks = 0;
            createCheckTask();
            checkingActive = true;
            // Delay 0 and a 2000 ms period: the first poll runs at once, tick 15 at 28 s, and tick
            // 16 at 30 s ends the session.
            countdownTimer.schedule(countdownTask, 0, 2000);
        }
    }

    public final void createCheckTask() {
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                countdownTicks++;
                if (countdownTicks > 15) {
                    // Shares this lock with onCheckMessageReceived; if a success already cleared
                    // the flag, nothing is posted here.
                    synchronized (PhoneVerifyUpSmsUI.this) {
                        if (checkingActive) {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                            // Stops further ticks; the return skips polling on this final tick.
                            this.cancel();
                            checkingActive = false;
                            LogUtils2.log("PhoneVerifyUpSMSUI", "check message finish");
                        }
                    }
                    return;
                }
                LogUtils2.log("PhoneVerifyUpSMSUI", "check message");
                // Polls are asynchronous, so a response may land after a later tick or after the
                // timeout, which is why the result path checks checkingActive.
                requestCheckSms();
            }
        };
    }

    public final void requestCheckSms() {
        if (isInspectFlow()) {
            initPageAction();
            return;
        }
        // The biz type is sent as a string and the phone is encoded; in switch-user the phone is
        // the empty string set by reloadPage.
        PassportApi.checkUpSmsStatus2("" + getSmsBizType(), PhoneEncoder.encode(phoneNumber), areaCode, "1", upToken, new HttpCallback<String>() {

            @Override
            public void onSuccess(String data) {
                // SMS check complete
                onCheckMessageReceived(data);
            }

            @Override
            public void onFailed(Object obj) {
                // A failed poll is only logged; the next tick polls again until the timeout.
                LogUtils2.log("PhoneVerifyUpSMSUI", "check message fail");
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        resetButtonState();
        // The flag is cleared first, so only the first resume after a launched SMS app starts
        // polling.
        if (smsSent) {
            smsSent = false;
            startSmsCheck();
        }
    }

    /**
     * Inspect-flow poll: success passes an empty string, so verifyCode is empty on submit, and
     * failures are logged while polling continues.
     */
    public final void initPageAction() {
        if (!isAdded())
            return;

        PassportApi.verifyCenterVerify2(PhoneEncoder.encode(phoneNumber), new ActionCallback2() {

            @Override
            public void onSuccess() {
                // SMS check complete
                onCheckMessageReceived("");
            }

            @Override
            public void onFailed(String code, String errorReason) {
                LogUtils2.log("PhoneVerifyUpSMSUI", "doInitpageAction onNetworkError");
            }

            @Override
            public void onNetworkError() {
                LogUtils2.log("PhoneVerifyUpSMSUI", "doInitpageAction onNetworkError");
            }
        });
    }

    public final void onCheckMessageReceived(String data) {
        // May run on a network callback thread. Only the first success while a session is active
        // stores the code and posts -1; later responses find the flag cleared and are ignored.
        synchronized (this) {
            if (checkingActive) {
                verifyCode = data;
                Message msg = new Message();
                msg.what = -1;
                handler.sendMessage(msg);
                countdownTask.cancel(); countdownTask = null;
                checkingActive = false;
                LogUtils2.log("PhoneVerifyUpSMSUI", "check message success");
            }
        }
    }

    /**
     * On timeout the handler calls this with a null code and null reason, which ends in the
     * generic alert.
     */
    public final void onCheckFailed(String code, String errorReason) {
        resetButtonState();
        dismissDialogs();
        PingbackSender.showPage("sxdx_yzsb");//失败弹窗

        if (getPageAction() == 4 || getPageAction() == 5) {
            PingbackSender.showPage("duanxin_sxfail2");//短信验证失败
        }

        // These two codes show the server's reason and skip the generic alert.
        if ("P00180".equals(code) || "P00182".equals(code)) {
            DialogHelper.showErrorAlert(activity, errorReason, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    PingbackSender.click("sxdx_yzsb", "sxdx_yzsb_qr");
                }
            });
            return;
        }

        // When the helper handles the code, the generic alert below is skipped.
        if (new DeviceVerifyHelper(activity).handleCodeDefault(code, errorReason))
            return;
        // OK reloads the page to fetch a new upToken. The key listener consumes back, so the alert
        // cannot be dismissed with it.
        DialogHelper.showAlertDialog(activity,
                getString(R.string.psdk_sms_check_fail_tips),
                getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null code, as after a timeout, sends no failure pingback.
                        if (code != null) {
                            ErrorPingback.reportVerifyFail(getRpage(), code, "1/1");
                            PingbackSender.click("sxdx_yzsb", "sxdx_yzsb_qr");
                        }
                        reloadPage();
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public final void resetButtonState() {
        sendSmsButton.setSelected(false);
        checkButton.setSelected(false);
    }

    public final void dismissDialogs() {
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
        if (checkingDialog != null) {
            checkingDialog.dismiss();
        }
    }

    /**
     * pageAction 9 splits three ways: logged in, else region set, else the plain name.
     */
    @Override
    public String getRpage() {
        if (pageAction == 10) {
            return "al_hriskupsms";
        } else if (pageAction == 4) {
            return "sl_upsms";
        } else if (pageAction == 9) {
            if (LoginManager.getInstance().isLoggedIn()) {
                return "ol_verification_upsms";
            }
            if (LoginManager.getInstance().isRegionSet()) {
                return "al_verification_upsms";
            }
            return "verification_upsms";
        } else if (pageAction == 3) {
            return "psprt_xsbupsms";
        } else {
            return "upsms";
        }
    }

    public final void onPageAction(int pageAction) {
        if (pageAction == 130) {
            FingerLoginHelper.notifyLoginFailed("", "");
        }
    }

    /**
     * The result is sent as the biz type to getUpSmsInfo2 and, as a string, to checkUpSmsStatus2.
     */
    public final int getSmsBizType() {
        return ResultCodeMapper.mapResultCode(pageAction);
    }

    /**
     * The views that onViewCreated looks up are dereferenced right away, so both layouts must
     * define them.
     */
    @Override
    public int getContentLayoutId() {
        if (FontSizeHelper.isSpecialMode()) {
            return R.layout.psdk_sms_send_message_elder;
        } else {
            return R.layout.psdk_sms_send_message;
        }
    }

    /**
     * Transform data that is not a Bundle is ignored. Missing keys default to empty strings,
     * false, 0 or -1.
     */
    public final void parseTransformData() {
        Object transformData = activity.getTransformData();
        if (transformData instanceof Bundle) {
            Bundle bundle = (Bundle) transformData;
            this.areaCode = bundle.getString("areaCode", "");
            this.phoneNumber = bundle.getString("phoneNumber", "");
            this.inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG", false);
            pageAction = bundle.getInt("page_action_vcode");
            email = bundle.getString("email");
            fromSecondInspect = bundle.getBoolean("from_second_inspect");
            isMdeviceChangePhone = bundle.getBoolean("isMdeviceChangePhone");
            keyToDeleteId = bundle.getString("key_to_delete_id");
            pageFrom = bundle.getInt("psdk_key_page_from");
            guideByTransPage = bundle.getBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", false);
            guideByTransPageBg = bundle.getInt("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", -1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the session flag so a later page does not inherit the WeChat-login layout.
        PassportSession.getInstance().setWeChatLogin(false);
        if (countdownTimer != null) {
            // Cancel stops any pending tick, and purge drops cancelled tasks from the queue.
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }

        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }

        if (checkingDialog != null && checkingDialog.isShowing()) {
            checkingDialog.dismiss();
        }
        if (presenter != null) {
            // Detaches the page from the presenter so late callbacks do not reach it.
            presenter.clearView();
        }
        // Drops the stored uidEnc so it cannot be reused after the page is gone.
        telvaZoUiEncd = "";
    }

    @Override
    public String getPageTag() {
        return "PhoneVerifyUpSMSUI";
    }

    /**
     * Keys must stay in step with the restore branch in onViewCreated. pageFrom and
     * telvaZoUiEncd are only restored from here, not from reloadPage().
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("areaCode", areaCode);
        outState.putString("phoneNumber", phoneNumber);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putInt("page_action_vcode", pageAction);
        outState.putString("email", email);
        outState.putBoolean("from_second_inspect", fromSecondInspect);
        outState.putString("psdk_hidden_phoneNum", hiddenPhoneNum);
        outState.putBoolean("isMdeviceChangePhone", isMdeviceChangePhone);
        outState.putString("key_to_delete_id", keyToDeleteId);
        outState.putInt("psdk_key_page_from", pageFrom);
        outState.putString("switch_user_second_verify_ui_encd", telvaZoUiEncd);
        outState.putBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", guideByTransPage);
        outState.putInt("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", guideByTransPageBg);
    }
}
