/*
 * Runs an upstream SMS verification. The user sends a server-supplied text from the phone's own
 * messaging app, and the activity then polls the server for the outcome. Start-up reads the phone
 * number, area code and page action from the intent or saved state, fetches a service number,
 * message body and upToken, and opens the SMS composer with them. When the composer covers this
 * activity, onStop arms a check that the next onResume starts: a Timer queries every 2 seconds for
 * up to 30 seconds. Success or timeout is posted to CheckHandler on the main thread, which either
 * hands the result to PhoneActionPresenter or shows the failure toast and finishes.
 */
package com.iqiyi.pui.verify;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import app.api.ActionCallback2;
import app.callback4.HttpCallback;
import com.iqiyi.passportsdk.utils.StatusBarUtils;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import app2.PassportSession;
import app.login.sms.CountdownHandler;
import crypto.PhoneEncoder;
import app.toast2.DialogHelper;
import app.toast2.LoadingDialog2;
import app.login4.InspectDetail;
import login.LoginManager;
import app.pagestack.BaseAccountPage;
import app.param.ResultCodeMapper;
import app.passport2.PassportApi;
import app.dialog2.CountdownDialog2;
import telvazo.TelvaZoBean;
import telvazo.TelvaZoManager;
import sms.PhoneActionPresenter;
import sms.SmsPageView;
import app.base2.ActivityStack;
import app.util7.ActionReporter;
import app.util7.ExceptionLogger;
import app.util7.LogUtil2;
import app.util7.LoginErrorReporter;
import app.util7.PingbackSender;
import app.util7.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

/**
 * Serves as the SmsPageView for PhoneActionPresenter, which reads the phone number, area code,
 * page action and check result back through the getters below. Navigation requests from the
 * presenter are forwarded to the top activity of ActivityStack, after which this activity
 * finishes.
 */
public class PhoneUpSmsDirectActivity extends PUIPageActivity implements SmsPageView {
    private static final String TAG = "PhoneUpSmsDirectActivity";
    private String areaCode;
    private CountdownDialog2 countdownDialog;
    private LoadingDialog2 loadingDialog;
    private String serviceNum;
    private String content;
    private String phoneNumber;
    private Timer timer;
    private TimerTask timerTask;

    private final static int CHECK_INTERVAL = 2000;

    /**
     * 15 checks: 30 000 ms divided by the 2 000 ms interval. The task times out on the 16th tick,
     * 30 seconds after the first, which matches the 30-second countdown dialog.
     */
    private final static int CHECK_MESSAGE_TIMES = 30 * 1000 / CHECK_INTERVAL;
    /**
     * CheckHandler treats only this value as success; any other what, including MESSAGE_TIME_OUT,
     * goes to handleSmsError.
     */
    private final static int MESSAGE_SEND_SUCCESS = -1;
    private final static int MESSAGE_TIME_OUT = 1;
    /**
     * Incremented only on the timer thread, and reset to 0 in startMessageCheck before each new
     * task is scheduled.
     */
    private int tickCount = 0;
    protected CheckHandler checkHandler;
    protected PhoneActionPresenter actionPresenter;
    /**
     * set when the SMS app was left, so the check starts on the next resume
     */
    private boolean haveSentMessage = false;
    /**
     * True from a successful startActivity of the SMS composer until the next onStop, which turns
     * it into haveSentMessage. A composer that never stops this activity therefore never arms a
     * check.
     */
    private boolean smsLaunched = false;
    /**
     * Returned together with serviceNum and content. All three must be non-empty before the
     * composer opens, and this value is sent with each status check.
     */
    private String upToken;

    /**
     * True while a check task runs. It is read by the timer thread, the network callbacks and
     * onMessageResult. Clearing it happens under the activity's monitor, so success and timeout
     * cannot both be reported.
     */
    private boolean checking = false;
    /**
     * Holds the raw status response on the non-inspect path and an empty string on the inspect
     * path; it is passed to singleClickAction.
     */
    private String checkResult;
    private boolean fromSecondInspect;

    private int pageAction;
    private String email;
    private boolean inspectFlag;

    private String hiddenPhone;

    private boolean deviceChangePhone;

    private String deleteId;
    
    /**
     * Compared with 61 to choose the uidEnc request path.
     */
    private int pageFrom;

    /**
     * The WeakReference lets a queued message outlive the activity without keeping it alive. A
     * message arriving after the activity is gone, or while it is finishing, is dropped.
     */
    protected static class CheckHandler extends Handler {
        private WeakReference<PhoneUpSmsDirectActivity> activityRef;

        public CheckHandler(PhoneUpSmsDirectActivity activity) {
            this.activityRef = new WeakReference<PhoneUpSmsDirectActivity>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            PhoneUpSmsDirectActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (msg.what != MESSAGE_SEND_SUCCESS) {
                activity.handleSmsError(null, null);
            } else {
                activity.submitVerify();
            }
        }

    }

    /**
     * Handles the answer to getUpSmsInfo2 on the non-inspect path. Code A00000 with serviceNum,
     * content and upToken all present opens the composer. A missing field finishes quietly, and
     * any other code goes through onFailed, which also just finishes.
     */
    protected final HttpCallback<JSONObject> upInfoCallback = new HttpCallback<JSONObject>() {

        @Override
        public void onSuccess(JSONObject response) {
            if (isFinishing()) {
                return;
            }
            dismissLoadingBar();
            String msgCode = JsonParamUtils.getString(response, "code");
            String msg = JsonParamUtils.getString(response, "msg");
            // Reported for every response, success included, under the name of the info action.
            LoginErrorReporter.getInstance().reportError(msgCode, msg, "up_biz_info.action-get");
            if ("A00000".equals(msgCode)) {
                JSONObject data = JsonParamUtils.getJsonObject(response, "data");
                // A missing data object leaves the three fields unchanged, normally null, so the
                // check below finishes.
                if (data != null) {
                    serviceNum = data.optString("serviceNum");
                    content = data.optString("content");
                    upToken = data.optString("upToken");
                }
                if (!StringUtils2.isEmpty(serviceNum) && !StringUtils2.isEmpty(content) && !StringUtils2.isEmpty(upToken)) {
                    sendSmsIntent();
                } else {
                    finish();
                }
            } else {
                onFailed(null);
            }
        }

        @Override
        public void onFailed(Object response) {
            if (isFinishing()) {
                return;
            }
            dismissLoadingBar();
            finish();
        }
    };

    @Override
    public String getAreaCode() {
        return areaCode;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void onLoginSuccess() {
        doLogicAfterLoginSuccess();
    }

    @Override
    public boolean isInspectFlag() {
        return inspectFlag;
    }

    @Override
    public int getPageAction() {
        return pageAction;
    }

    @Override
    public String getDeleteId() {
        return deleteId;
    }

    @Override
    public BaseAccountPage getPageStack() {
        return null;
    }

    /**
     * Maps pageAction to the page name. For example, action 9 while logged out but with the region
     * set gives al_verification_upsms, and an unlisted action such as 1 gives upsms.
     */
    @Override
    public String getRpage() {
        String rpage;
        if (pageAction == 10) {
            rpage = "al_hriskupsms";
        } else if (pageAction == 4) {
            rpage = "sl_upsms";
        } else if (pageAction == 9) {
            if (LoginManager.getInstance().isLoggedIn()) {
                rpage = "ol_verification_upsms";
            } else if (LoginManager.getInstance().isRegionSet()) {
                rpage = "al_verification_upsms";
            } else {
                rpage = "verification_upsms";
            }
        } else if (pageAction == 3) {
            rpage = "psprt_xsbupsms";
        } else {
            rpage = "upsms";
        }
        return rpage;
    }

    public String getPageId() {
        return getRpage();
    }

    @Override
    public boolean isAlive() {
        return !isFinishing();
    }

    /**
     * Every exit path passes through here. When a session is logged in, the caller receives
     * RESULT_OK with up_sms_result=success, whatever the reason for finishing; otherwise no result
     * is set.
     */
    @Override
    public void finish() {
        if (PassportSession.isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("up_sms_result", "success");
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public CountdownHandler getCountdownHandler() {
        return null;
    }

    /**
     * Runs on the main thread once a check has succeeded. The inspect flow hands over to the
     * presenter's step handling with the page action. Otherwise the presenter gets the page
     * action, the check result and, for page 61 with a verify bean, that bean's uidEnc;
     * phoneNumber and areaCode are cleared before the call.
     */
    private void submitVerify() {
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
        if (inspectFlag) {
            handleStepAction();
        } else {
            String uidEnc = "";
            if (isFromPage61()) {
                TelvaZoBean telvaZoBean = TelvaZoManager.INSTANCE.getVerifyBean();
                if (telvaZoBean != null) {
                    uidEnc = telvaZoBean.getUidEnc();
                    phoneNumber = "";
                    areaCode = "";
                }
            }
            actionPresenter.singleClickAction(pageAction, checkResult, uidEnc);
        }
    }

    /**
     * Order matters here. Arguments are read first, then initFromIntent validates them, starts the
     * info request and builds the presenter. The handler, timer and dialogs come last; the check
     * itself starts only from onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // On re-creation the saved values are restored here. initFromIntent then overwrites
        // areaCode, phoneNumber, pageAction, inspectFlag and fromSecondInspect from the intent
        // bundle when one is present.
        if (savedInstanceState == null) {
            readArgs();
        } else {
            this.areaCode = savedInstanceState.getString("areaCode", "");
            this.phoneNumber = savedInstanceState.getString("phoneNumber", "");
            this.inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG", false);
            this.pageAction = savedInstanceState.getInt("page_action_vcode");
            this.email = savedInstanceState.getString("email");
            this.fromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
            this.hiddenPhone = savedInstanceState.getString("psdk_hidden_phoneNum");
            this.deviceChangePhone = savedInstanceState
                    .getBoolean("isMdeviceChangePhone");
            this.deleteId = savedInstanceState.getString("key_to_delete_id");
            this.pageFrom = savedInstanceState.getInt("psdk_key_page_from");
        }
        initFromIntent();
        initHandlers();

    }

    /**
     * A missing phone number or area code finishes the activity before any request; otherwise
     * loadPageData starts the info request. The presenter is created in both cases.
     */
    protected void initFromIntent() {
        Intent intent = getIntent();
        Bundle bundle = StringUtils2.getBundle(intent, "key_bundle");
        if (bundle != null) {
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            pageAction = bundle.getInt("page_action_vcode");
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
            fromSecondInspect = bundle.getBoolean("from_second_inspect");
        }
        if (StringUtils2.isEmpty(phoneNumber) || StringUtils2.isEmpty(areaCode)) {
            finish();
        } else {
            loadPageData();
        }
        actionPresenter = new PhoneActionPresenter(this);
    }

    // page 61 sends the encrypted uid of the second-verify bean instead of the phone number
    private boolean isFromPage61() {
        return pageFrom == 61;
    }

    /**
     * Two request paths produce the same three values. The inspect path asks the verify center and
     * reads them from InspectDetail. The other path requests upstream SMS info with the mapped
     * result code and completes in upInfoCallback. Either way, all three present opens the
     * composer; anything else finishes.
     */
    public void loadPageData() {
        // Page 61 skips this guard because its request carries uidEnc in place of the phone
        // number.
        if (!isFromPage61() && (StringUtils2.isEmpty(areaCode) || StringUtils2.isEmpty(phoneNumber))) {
            showVerifyFailToast();
            finish();
            return;
        }
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        if (isInspectFlag()) {
            PassportApi.verifyCenterInit2(phoneNumber, areaCode,
                    new HttpCallback<InspectDetail>() {

                        @Override
                        public void onSuccess(final InspectDetail detai) {
                            if (isFinishing()) {
                                return;
                            }
                            serviceNum = detai.getServiceNum();
                            content = detai.getContent();
                            upToken = detai.getUpToken();
                            if (!StringUtils2.isEmpty(serviceNum) && !StringUtils2.isEmpty(content) && !StringUtils2.isEmpty(upToken)) {
                                dismissLoadingBar();
                                sendSmsIntent();
                            } else {
                                dismissLoadingBar();
                                finish();
                            }
                        }

                        @Override
                        public void onFailed(Object obj) {
                            if (isFinishing()) {
                                return;
                            }
                            dismissLoadingBar();
                            finish();
                        }

                    });
        } else {
            String uidEnc = "";
            if (isFromPage61()) {
                TelvaZoBean telvaZoBean = TelvaZoManager.INSTANCE.getVerifyBean();
                // The phone number is cleared even when no verify bean exists; in that case uidEnc
                // stays empty.
                phoneNumber = "";
                if (telvaZoBean != null) {
                    uidEnc = telvaZoBean.getUidEnc();
                }
            }
            PassportApi.getUpSmsInfo2(getResultCode(), phoneNumber, areaCode, uidEnc, upInfoCallback);
        }
    }

    /**
     * ResultCodeMapper turns the current page action into the numeric code for the server;
     * checkMessage sends it as a string.
     */
    private int getResultCode() {
        return ResultCodeMapper.mapResultCode(pageAction);
    }

    /**
     * Must run on the main thread. CheckHandler binds to the looper of the thread that creates it,
     * and submitVerify and handleSmsError then run there.
     */
    protected void initHandlers() {
        checkHandler = new CheckHandler(this);
        timer = new Timer();
        initDialogs();
    }

    /**
     * Creates the dialogs once per activity. The loading dialog ignores touches outside it, and
     * its key listener consumes every key, back included, so it closes only through dismissDialogs
     * or onDestroy. The countdown dialog runs for 30 seconds, the same span as the check timer.
     */
    protected void initDialogs() {
        loadingDialog = new LoadingDialog2(this);
        Window dialogWindow = loadingDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }
        loadingDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        loadingDialog.setMessage(getString(R.string.psdk_sms_checking_message));
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false); // dissmiss by command
        loadingDialog.setCanceledOnTouchOutside(false); // dissmiss by command
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                boolean useBackKey = true;
                return useBackKey;// handle back
            }
        });
        loadingDialog.updateMessage(getString(R.string.psdk_sms_checking_message));
        countdownDialog = new CountdownDialog2(this);
        countdownDialog.setTotalSeconds(30);
        countdownDialog.setCountdownMessage(getString(R.string.psdk_sms_checking_message_countdown));
    }

    /**
     * Runs on the timer thread once per tick. The inspect path verifies through the verify center.
     * Otherwise it queries the upstream status with the encoded phone and the upToken from the
     * info request. A failed status request while checking is ignored so the next tick retries.
     */
    private void checkMessage() {
        if (isInspectFlag()) {
            doInitPageAction();
        } else {
            // Each tick sends a new request without waiting for the previous one. If replies take
            // longer than 2 seconds, several requests can be in flight at once.
            PassportApi.checkUpSmsStatus2(getResultCode() + "",
                    PhoneEncoder.encode(phoneNumber),
                    areaCode, "1", upToken, new HttpCallback<String>() {

                        @Override
                        public void onSuccess(String result) {
                            onMessageResult(result);
                        }

                        @Override
                        public void onFailed(Object obj) {
                            LogUtils2.debug(TAG, "check message fail");
                            if (!checking) {
                                showVerifyFailToast();
                                finish();
                            }
                        }

                    });
        }
    }

    /**
     * Synchronized on the activity, the same monitor used by the timeout branch of the timer task.
     * Whichever runs first clears checking, and the other then does nothing further with it. A
     * result arriving when checking is already false takes the else branch.
     */
    private synchronized void onMessageResult(String result) {
        if (checking) {
            checkResult = result;
            Message msg = new Message();
            msg.what = MESSAGE_SEND_SUCCESS;
            // The message is posted rather than handled directly because this can run off the main
            // thread; the handler continues with submitVerify.
            checkHandler.sendMessage(msg);
            timerTask.cancel();
            timerTask = null;
            checking = false;
            LogUtils2.debug(TAG, "check message success");
        } else {
            showVerifyFailToast();
            finish();
        }
    }

    /**
     * Opens a messaging app addressed to serviceNum, with content filled in as the body; the user
     * still has to send it. If no app resolves the smsto: intent, or starting one throws, the
     * activity finishes without checking.
     */
    private void sendSmsIntent() {
        Uri smsToUri = Uri.parse("smsto:" + serviceNum);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", content);
        try {
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
                // onStop sees this marker once the composer covers this activity.
                smsLaunched = true;
            } else {
                LogUtil2.log(TAG, "can not send message");
                ToastUtils2.showToast(PassportSession.getAppContext(), "本机无法发送信息");
                finish();
            }
        } catch (Throwable e) {
            LogUtil2.log(TAG, "can not send message");
            ExceptionLogger.logException(e);
            finish();
        }
    }

    /**
     * The check used on the inspect path. It asks the verify center with the encoded phone number
     * and treats any success as the result, passing an empty check result. Both failure callbacks
     * act only when no check is running; while checking, the next tick simply tries again.
     */
    protected void doInitPageAction() {
        if (isFinishing()) {
            return;
        }
        PassportApi.verifyCenterVerify2(PhoneEncoder.encode(phoneNumber),
                new ActionCallback2() {
                    @Override
                    public void onSuccess() {
                        onMessageResult("");
                    }

                    @Override
                    public void onFailed(String code, String message) {
                        LogUtils2.debug(TAG, "doInitpageAction onNetworkError");
                        if (!checking) {
                            showVerifyFailToast();
                            finish();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        LogUtils2.debug(TAG, "doInitpageAction onNetworkError");
                        if (!checking) {
                            showVerifyFailToast();
                            finish();
                        }
                    }
                });
    }

    /**
     * The msg argument is ignored; the standard wait text is always shown.
     */
    @Override
    public void showLoading(String msg) {
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
    }

    private void dismissDialogs() {
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The checking guard keeps a second resume during a running check from scheduling another
     * task. checking is set before schedule because the first tick runs at once (delay 0) on the
     * timer thread, and both the timeout branch and onMessageResult test it.
     */
    private void startMessageCheck() {
        if (!checking) {
            countdownDialog.show();
            tickCount = 0;
            createCheckTask();
            checking = true;
            timer.schedule(timerTask, 0, CHECK_INTERVAL);
        }
    }

    /**
     * Runs on the Timer's background thread. With the 2-second period, ticks 1 to 15 run at 0, 2,
     * …, 28 seconds and each sends one check; tick 16 at 30 seconds reports the timeout.
     */
    protected void createCheckTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                tickCount++;
                if (tickCount > CHECK_MESSAGE_TIMES) {
                    synchronized (PhoneUpSmsDirectActivity.this) {
                        if (checking) {
                            Message message = new Message();
                            message.what = MESSAGE_TIME_OUT;
                            checkHandler.sendMessage(message);
                            // Cancelling the task stops further ticks, but the Timer itself stays
                            // usable for a later check.
                            cancel();
                            checking = false;
                            LogUtils2.debug(TAG, "check message finish");
                        }
                    }
                } else {
                    LogUtils2.debug(TAG, "check message");
                    checkMessage();
                }
            }
        };

    }

    /**
     * Paired with the unregister call in onDestroy.
     */
    private void initView() {
        StatusBarUtils.register(this);
    }

    /**
     * Leaving the page counts as a failed verification.
     */
    public void onBack() {
        showVerifyFailToast();
        finish();
    }

    private void handleStepAction() {
        actionPresenter.handleStep(pageAction);
    }

    /**
     * Notifies the fingerprint login flow of a failure when the given value is 130.
     */
    protected void handleKeyCode(int keyCode) {
        if (keyCode == 130) {
            FingerLoginHelper.notifyLoginFailed("", "");
        }
    }

    /**
     * The presenter's navigation is carried out by the top activity in ActivityStack when that
     * activity is a PUIPageActivity. If it is another type, the request is dropped, and this
     * activity still closes.
     */
    @Override
    public void replaceUIPage(int code, boolean checkEnv, Object data) {
        Activity pbActivity = ActivityStack.getInstance().getTopActivity();
        if (pbActivity instanceof PUIPageActivity) {
            ((PUIPageActivity) pbActivity).replaceUIPage(code, checkEnv, data);
        }
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Follows the same pattern as replaceUIPage, but needs a PBActivity at the top of the stack.
     */
    @Override
    public void jumpToPageId(int pageId, boolean checkEnv, boolean finishAll, Bundle data) {
        Activity pbActivity = ActivityStack.getInstance().getTopActivity();
        if (pbActivity instanceof PBActivity) {
            ((PBActivity) pbActivity).jumpToPageId(pageId, checkEnv, finishAll, data);
        }
        if (!isFinishing()) {
            finish();
        }

    }

    @Override
    public void jumpToPrimaryDevicePage(boolean isVerifyByFinger, boolean needSyncFPLogin,
            Bundle bundle) {
        Activity pbActivity = ActivityStack.getInstance().getTopActivity();
        if (pbActivity instanceof PBActivity) {
            ((PBActivity) pbActivity).jumpToPrimaryDevicePage(isVerifyByFinger, needSyncFPLogin,
                    bundle);
        }
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Unlike the navigation methods, this falls back to the inherited handling when no PBActivity
     * is on top, then finishes.
     */
    @Override
    public void doLogicAfterLoginSuccess() {
        Activity pbActivity = ActivityStack.getInstance().getTopActivity();
        if (pbActivity instanceof PBActivity) {
            ((PBActivity) pbActivity).doLogicAfterLoginSuccess();
        } else {
            super.doLogicAfterLoginSuccess();
        }
        if (!isFinishing()) {
            finish();
        }

    }

    @Override
    public boolean isDeviceChangePhone() {
        return deviceChangePhone;
    }

    /**
     * The keys mirror the restore branch of onCreate. The launch flags, serviceNum, content,
     * upToken and check state are not saved, so a re-created activity with a phone number and area
     * code requests the info again.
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
        outState.putString("psdk_hidden_phoneNum", hiddenPhone);
        outState.putBoolean("isMdeviceChangePhone", deviceChangePhone);
        outState.putString("key_to_delete_id", deleteId);
        outState.putInt("psdk_key_page_from", pageFrom);
    }

    /**
     * Used on a fresh start. Phone number and area code default to empty strings, so the emptiness
     * check in initFromIntent applies to them.
     */
    private void readArgs() {
        Intent intent = getIntent();
        Bundle bundle = StringUtils2.getBundle(intent, "key_bundle");
        areaCode = bundle.getString("areaCode", "");
        phoneNumber = bundle.getString("phoneNumber", "");
        inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG", false);
        pageAction = bundle.getInt("page_action_vcode");
        email = bundle.getString("email");
        fromSecondInspect = bundle.getBoolean("from_second_inspect");
        hiddenPhone = bundle.getString("psdk_hidden_phoneNum");
        deviceChangePhone = bundle
                .getBoolean("isMdeviceChangePhone");
        deleteId = bundle.getString("key_to_delete_id");
        pageFrom = bundle.getInt("psdk_key_page_from");
    }

    @Override
    public String getHiddenPhone() {
        return hiddenPhone;
    }

    @Override
    public PUIPageActivity getPageActivity() {
        return this;
    }

    /**
     * Cancelling and dropping the Timer stops any check task, so no further tick runs after
     * destruction.
     */
    @Override
    public void onDestroy() {
        LogUtil2.log(TAG, "onDestory");
        super.onDestroy();
        StatusBarUtils.unregister(this);
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (actionPresenter != null) {
            actionPresenter.clearView();
        }
        haveSentMessage = false;
        smsLaunched = false;
    }

    @Override
    public boolean initUiBean() {
        return false;
    }

    /**
     * Calls handleKeyCode with pageAction as its argument for every key, then continues with the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        handleKeyCode(pageAction);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns from the composer arrive here with haveSentMessage set by onStop. The flags are
     * cleared first, so a later resume does not arm the check again.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil2.log(TAG, "do onresume mHaveSentMessage " + haveSentMessage);
        if (haveSentMessage) {
            haveSentMessage = false;
            smsLaunched = false;
            resumeCheck();
        }
    }

    /**
     * Only a stop that follows a successful composer launch arms the check.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtil2.log(TAG, "do onStop mHaveSentMessage " + haveSentMessage);
        if (smsLaunched) {
            haveSentMessage = true;
            smsLaunched = false;
        }
    }

    private void resumeCheck() {
        startMessageCheck();
    }

    /**
     * Results of activities started from this one are handed to the presenter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        actionPresenter.onActivityResultHandled(requestCode, resultCode, data);
    }

    /**
     * Ends a failed check. Pingback sxdx_yzsb is always sent, duanxin_sxfail1 only for page
     * actions 4 and 5, and both dialogs are closed. Codes P00180 and P00182 show the server
     * message in an alert and finish when it is dismissed. Any other code, including the null that
     * CheckHandler sends on timeout, shows the failure toast, reports sl_upsms for actions 1, 4
     * and 5, and finishes.
     */
    private void handleSmsError(String code, String msg) {
        PingbackSender.send("sxdx_yzsb");
        if (getPageAction() == 4 || getPageAction() == 5) {
            PingbackSender.send("duanxin_sxfail1");
        }
        dismissDialogs();
        if ("P00180".equals(code) || "P00182".equals(code)) {
            DialogHelper.showErrorAlert(PhoneUpSmsDirectActivity.this, msg, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    PingbackSender.sendWithExtra("sxdx_yzsb", "sxdx_yzsb_qr");
                    finish();
                }
            });
        } else {
            showVerifyFailToast();
            if (pageAction == 1
                    || pageAction == 4
                    || pageAction == 5) {
                ActionReporter.report("sl_upsms");
            }
            finish();
        }
    }

    private void showVerifyFailToast() {
        Toast.makeText(this, "验证失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getCheckResult() {
        return checkResult;
    }

    @Override
    public boolean isFromSecondInspect() {
        return fromSecondInspect;
    }
}
