/*
 * Drives a login page that switches between three layouts: phone-number input, one-key verify
 * showing a detected number, and a forbidden notice. initView stores the views on the
 * PhoneLoginFragment and creates the app.account.phonebind verify flow and the PhoneBindHelper. It
 * then either routes by LoginManager's auth state, when readArguments set agreementAccepted, or
 * starts fetchPhoneNumber. Async PhoneBindHelper callbacks lead back into routeByState,
 * handleResultCode and the show methods, each of which sets the visibility of the layouts
 * directly. initView must run before anything else, because phoneApi, verifyFlow and the layouts
 * stay null until it does.
 */
package app.verify;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.widget.CircleLoadingView;

import app.login4.AuthInfo2;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import app.toast2.DialogHelper;
import login.LoginManager;
import app.mobilelogin.MobileLoginHelper;
import app.login.presenter.LiteLoginPresenter;
import app.account.phonebind.OnCompleteListener;
import app.account.phonebind.PhoneBindHelper;
import app.account.phonebind.RequestCallback;
import app.login.sms.PhoneLoginFragment;
import watcher.SimpleTextWatcher;
import account.ui.helper.UiHelper;
import app.util7.PingbackSender;
import util.StringUtils2;
import util.ThreadUtils;

/**
 * Acts as click listener only for the one-key verify and change-account buttons; the other buttons
 * get their own listeners in initView.
 */
public class PhoneVerifyPresenter implements LiteLoginPresenter, View.OnClickListener {

    public LiteAccountActivity activity;
    public PhoneLoginFragment pageData;

    /**
     * layout that asks for phone number input
     */
    public ViewGroup phoneLayout;
    /**
     * layout that shows the detected phone number for verifying
     */
    public ViewGroup verifyLayout;
    /**
     * layout which will be shown if user has been forbidden login
     */
    public ViewGroup forbiddenLayout;
    /**
     * phone number displayed in the verify layout
     */
    public TextView securePhoneText;
    /**
     * protocol display
     */
    public TextView protocolText;

    /**
     * Number returned by the phone API, kept apart from pageData.phoneNumber, which holds the
     * typed or argument number; showVerifyLayout (via result code 10) and checkDeviceBind read
     * this field.
     */
    public String phoneNumber;
    public PhoneBindHelper phoneApi;
    public app.account.phonebind.PhoneVerifyPresenter verifyFlow;

    public PhoneVerifyPresenter(LiteAccountActivity activity, PhoneLoginFragment pageData) {
        this.activity = activity;
        this.pageData = pageData;
    }

    /**
     * Shows the loading bar and asks the API for the phone status. On success the result is stored
     * and handed to verifyPhoneNumber with the bar still up; on failure the bar is dismissed and
     * the page falls back to manual input.
     */
    public final void fetchPhoneNumber() {
        activity.showLoginLoadingBar(null);
        phoneApi.checkPhoneStatus(activity, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                phoneNumber = result;
                verifyPhoneNumber(result);
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                showPhoneInput();
            }
        });
    }

    @Override
    public int getPageType() {
        // The same value is passed to verifyFlow.sendSmsCode in handleResultCode.
        return 9;
    }

    @Override
    public View initView(View mainView) {
        phoneLayout = mainView.findViewById(R.id.phone_my_account_edit_phone_layout);
        verifyLayout = mainView.findViewById(R.id.psdk_inspect_verify_layout);
        forbiddenLayout = mainView.findViewById(R.id.psdk_rl_forbidden);

        mainView.findViewById(R.id.psdk_on_key_verify).setOnClickListener(this);
        mainView.findViewById(R.id.psdk_tv_change_accout).setOnClickListener(this);
        securePhoneText =  mainView.findViewById(R.id.psdk_tv_secure_phonenum);
        protocolText =  mainView.findViewById(R.id.psdk_tv_protocol);

        // These views are stored on the fragment because the text watcher, retry listener and
        // validity check below read them from there.
        pageData.loadingView = (CircleLoadingView) mainView.findViewById(R.id.loading_view);
        pageData.applyLoadingColor(pageData.loadingView);

        pageData.nextButton = mainView.findViewById(R.id.rl_btl);
        pageData.hintText = (TextView) mainView.findViewById(R.id.tv_submit2);
        pageData.loginButton = (TextView) mainView.findViewById(R.id.tv_submit);
        pageData.areaCodeText = mainView.findViewById(R.id.phone_my_account_region_choice);
        // The region picker is started from the fragment with request code 0, after hiding the
        // keyboard.
        mainView.findViewById(R.id.phone_my_account_region_choice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendClick("psprt_region", pageData.getRpage());
                UiHelper.hideSoftkeyboard(activity);
                Intent intent = new Intent(activity, AreaCodeListActivity.class);
                intent.putExtra("KEY_STYLE", 1);
                intent.putExtra("KEY_AREA_TYPE", 4);
                pageData.startActivityForResult(intent, 0);
            }
        });
        pageData.phoneInput = (EditText) mainView.findViewById(R.id.et_phone);
        // Both buttons follow isPhoneValid on every edit; they start disabled below, so an
        // untouched field cannot be submitted.
        pageData.phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                pageData.loginButton.setEnabled(pageData.isPhoneValid());
                pageData.nextButton.setEnabled(pageData.isPhoneValid());
            }
        });

        pageData.nextButton.setOnClickListener(pageData.retryClickListener);
        pageData.loginButton.setEnabled(false);
        pageData.nextButton.setEnabled(false);
        mainView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendClick("psprt_close", pageData.getRpage());
                UiHelper.hideSoftkeyboard(activity);
                activity.finish();
            }
        });

        // Must run before the branch below, since it fills agreementAccepted and the number and
        // area code that submitPhone later reads.
        readArguments();
        verifyFlow = new app.account.phonebind.PhoneVerifyPresenter(activity, pageData);
        verifyFlow.clearLoginState();
        phoneApi = new PhoneBindHelper();
        // Passing false makes auth state 1 resolve to submitPhone rather than the one-key verify.
        if (pageData.agreementAccepted) {
            routeByState(false);
        } else {
            fetchPhoneNumber();
        }
        pageData.initAreaCode();
        return mainView;
    }

    @Override
    public void submitPhone() {
        activity.showLoginLoadingBar(null);
        // Stores the entered number, if any, so the callbacks bind the same value that was submitted.
        String input = pageData.getPhoneInput();
        if (!TextUtils.isEmpty(input)) {
            pageData.phoneNumber = input;
        }
        // On success the number is bound through bindPhoneWithTwo with the fragment's area code;
        // the loading bar is not dismissed in that path.
        phoneApi.submitBindAsync(pageData.areaCode, pageData.phoneNumber, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                phoneApi.bindPhoneWithTwo(activity, pageData.areaCode, pageData.phoneNumber);
            }

            @Override
            public void onFailed(String code, String msg) {
                // "G00000" hands control to routeByState; any other non-empty code shows the
                // server message in a dialog, and a null or empty code is treated as a network
                // failure toast.
                if ("G00000".equals(code)) {
                    routeByState(false);
                } else if (!TextUtils.isEmpty(code)) {
                    activity.dismissLoadingBar();
                    DialogHelper.showAlertDialog(activity, msg, null);
                } else {
                    activity.dismissLoadingBar();
                    ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.psdk_tv_change_accout) {
            showPhoneInput();
        } else if (id == R.id.psdk_on_key_verify) {
            startSecureVerify();
        }
    }

    /**
     * 10 shows the verify layout with the API-returned number, 8 shows the forbidden layout, and
     * any other value sends an SMS code for the fragment's area code and number with an empty
     * third argument, showing the forbidden layout once that completes.
     */
    public final void handleResultCode(int resultCode) {
        if (resultCode == 10) {
            showVerifyLayout(phoneNumber);
        } else if (resultCode == 8) {
            activity.dismissLoadingBar();
            showForbidden();
        } else {
            verifyFlow.sendSmsCode(
                    pageData.areaCode,
                    pageData.phoneNumber,
                    "",
                    getPageType(),
                    new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            activity.dismissLoadingBar();
                            showForbidden();
                        }
                    }
            );
        }
    }

    /**
     * Starts the one-key verify when {@code setupAged} is true, otherwise submits the entered phone number.
     */
    public final void resumeFlow(boolean setupAged) {
        if (setupAged) {
            startSecureVerify();
        } else {
            submitPhone();
        }
    }

    /**
     * The state comes from LoginManager's AuthInfo2. States other than 1, 2 and 3 do nothing, so
     * the current layout and any loading bar stay as they are.
     */
    public final void routeByState(boolean setupAged) {
        AuthInfo2 info = LoginManager.getInstance().getAuthInfo();
        int state = info.getState();
        // For example, state 2 with result code 8 dismisses the loading bar and shows the
        // forbidden layout; state 3 does the same without checking a result code.
        switch (state) {
            case 1:
                resumeFlow(setupAged);
                break;
            case 2:
                handleResultCode(info.getResultCode());
                break;
            case 3:
                activity.dismissLoadingBar();
                showForbidden();
                break;
        }
    }

    /**
     * Queries the binding with the argument 26. Success continues to checkDeviceBind through
     * ThreadUtils.runOnUiThread; failure dismisses the bar and shows the error dialog, whose
     * dismissal returns to manual input.
     */
    public final void startSecureVerify() {
        activity.showLoginLoadingBar(null);
        phoneApi.checkPhoneBinding(activity, 26, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkDeviceBind();
                    }
                });
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                showErrorDialog(msg);
            }
        });
    }


    /**
     * The parameter shadows the field, so the success path writes the returned value to the field
     * explicitly before binding with it.
     */
    public final void verifyPhoneNumber(final String phoneNumber) {
        phoneApi.submitPhoneAsync(phoneNumber, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                PhoneVerifyPresenter.this.phoneNumber = result;
                phoneApi.bindPhoneSimple(activity, PhoneVerifyPresenter.this.phoneNumber);
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                // Passing true here makes auth state 1 start the one-key verify instead of
                // submitting the typed number.
                if ("G00000".equals(code)) {
                    routeByState(true);
                } else {
                    showPhoneInput();
                }
            }
        });
    }

    /**
     * runs after the secure verify request succeeded
     */
    public final void checkDeviceBind() {
        activity.showLoginLoadingBar(null);
        // Resubmits the field value set by fetchPhoneNumber or verifyPhoneNumber and, unlike
        // verifyPhoneNumber, leaves that field unchanged on success.
        phoneApi.submitPhoneAsync(phoneNumber, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                phoneApi.bindPhoneSimple(activity, phoneNumber);
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                showErrorDialog(msg);
            }
        });
    }

    /**
     * With no arguments the fragment fields keep their previous values. A missing
     * from_second_inspect key reads as false, so initView then calls fetchPhoneNumber, and missing
     * strings read as null.
     */
    public final void readArguments() {
        Bundle args = pageData.getArguments();
        if (args != null) {
            pageData.agreementAccepted = args.getBoolean("from_second_inspect");
            pageData.phoneNumber = args.getString("phoneNumber");
            pageData.areaCode = args.getString("areaCode");
            pageData.areaName = args.getString("areaName");
        }
    }

    public final void showForbidden() {
        phoneLayout.setVisibility(View.GONE);
        verifyLayout.setVisibility(View.GONE);

        // The forbidden layout's inner image is also reset to the level-3 inspect icon each time.
        forbiddenLayout.setVisibility(View.VISIBLE);
        ((ImageView) forbiddenLayout.findViewById(R.id.iv_inspecting_inner)).setImageResource(R.drawable.psdk_icon_inspect_level3);
    }

    public final void showPhoneInput() {
        // Raises the keyboard on the phone field before revealing the input layout.
        UiHelper.showSoftKeyboard(pageData.phoneInput, activity);
        phoneLayout.setVisibility(View.VISIBLE);
        verifyLayout.setVisibility(View.GONE);
        forbiddenLayout.setVisibility(View.GONE);
    }

    public final void showVerifyLayout(final String phoneNumber) {
        MobileLoginHelper.reportPrefetchStart();
        UiHelper.hideSoftkeyboard(activity);
        phoneLayout.setVisibility(View.GONE);
        forbiddenLayout.setVisibility(View.GONE);
        verifyLayout.setVisibility(View.VISIBLE);
        // The prefix is fixed and does not follow pageData.areaCode; a number "12345" is shown as
        // "+86 12345".
        securePhoneText.setText("+86 "+phoneNumber);
        phoneApi.showOperatorProtocol(activity, protocolText);
    }

    /**
     * A null or empty message falls back to the default verify-failed text; dismissing the dialog
     * always returns to manual input.
     */
    public final void showErrorDialog(String message) {
        String defaultMessage = activity.getString(R.string.psdk_mobile_verify_failed_and_enter_change_phone);
        if (StringUtils2.isEmpty(message)) {
            message = defaultMessage;
        }
        DialogHelper.showAlertDialog(activity, message, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showPhoneInput();
            }
        });
    }

    @Override
    public void onActivityResult(Intent data, int requestCode) {
        // Results go to verifyFlow, and the forbidden layout is shown once it reports completion.
        verifyFlow.handleResult(data, requestCode, new OnCompleteListener() {
            @Override
            public void onComplete() {
                showForbidden();
            }
        });
    }

}
