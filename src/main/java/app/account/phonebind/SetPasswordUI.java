/*
 * A page where the user sets a password for the phone account, with a live strength meter, a show
 * or hide toggle and an optional skip link. onViewCreated reads the Bundle arguments, binds the
 * views and listeners, and then opens the keyboard. Each text change recomputes strength and sets
 * whether submit is enabled. A submit click checks the length and the base checkPassword rule
 * before submitPassword calls PassportApi.setPassword; its callbacks send pingbacks and the
 * success path leaves through exitPage. The skip link sets skipped and asks the activity to send a
 * back key; onKeyDown leaves out the back pingback while skipped is true.
 */
package app.account.phonebind;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ResponseCallback;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

import app.modifypwd.PasswordStrengthBase;
import app.api.ActionCallback2;
import app.api.PassportApi;
import app.api.PasswordUtils;
import app.dialog2.DialogHelper;
import app.util7.LoginPreference;
import app.util7.PingbackSender;
import app2.PassportSession;
import login.LoginManager;
import account.ui.helper.UiHelper;

/**
 * 新增/设置手机密码
 */

public class SetPasswordUI extends PasswordStrengthBase {
    /**
     * These are filled from the transform Bundle by readArguments. Each stays null when no Bundle
     * was passed or its key is missing.
     */
    public String authCode;
    public String areaCode;
    public String phoneNumber;
    /**
     * This is a snapshot of the edit text, taken on each submit click. submitPassword sends this
     * value, not the live field.
     */
    public String password;

    public EditText passwordEdit;

    public TextView submitText;

    public TextView skipText;

    public TextView setPwdText;

    public CheckBox showPasswordCheckBox;

    public View strengthLayout;

    public ImageView deleteImage;

    /**
     * Latest strength from PasswordUtils, recomputed on every text change. After a successful
     * save, 1, 2 and 3 pick the weak, medium and strong pingback; any other value sends none.
     */
    public int strength = 0;

    @Override
    public int getLayoutId() {
        return R.layout.psdk_verification_setpwd;
    }

    /**
     * 页面标识
     */
    @Override
    public String getPageName() {
        return "VerificationPhoneSetpwdUI";
    }

    /**
     * This must run after rootView is assigned, because every lookup below goes through it.
     */
    public final void initViews() {
        super.bindStrengthViews();

        setPwdText = (TextView) rootView.findViewById(R.ViewIds.tv_setPwd_text);

        passwordEdit = (EditText) rootView.findViewById(R.ViewIds.et_passwd);

        submitText = (TextView) rootView.findViewById(R.ViewIds.tv_submit);

        skipText = (TextView) rootView.findViewById(R.ViewIds.tv_skip);

        showPasswordCheckBox = (CheckBox) rootView.findViewById(R.ViewIds.cb_show_passwd);
        strengthLayout = rootView.findViewById(R.ViewIds.registerStrengthLayout);
        deleteImage = (ImageView) rootView.findViewById(R.ViewIds.img_delete_b);

        // This line only hides the skip link. Nothing here shows it, so its visible state
        // otherwise comes from the layout.
        if (!PassportSession.getProfileApi().canSkipSetPassword()) {
            skipText.setVisibility(View.GONE);
        }
    }

    public final void readArguments() {
        // The instanceof test already rejects null. Any value that is not a Bundle leaves all
        // three fields untouched.
        Object dataObject = activity.getTransformData();
        if (dataObject != null && dataObject instanceof Bundle) {
            Bundle data = (Bundle) dataObject;
            authCode = data.getString("authCode");
            areaCode = data.getString("areaCode");
            phoneNumber = data.getString("phoneNumber");
        }
    }

    public final void exitPage() {
        // A retry count of -2 replaces this page with the UNDERLOGIN page. Any other count
        // finishes the activity.
        if (LoginManager.getInstance().getRetryCount() == -2) {
            activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            activity.finish();
        }
    }

    public final void bindListeners() {
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon follows emptiness: it is shown for any text and hidden for empty
                // or null.
                if (s != null && s.length() > 0) {
                    deleteImage.setVisibility(View.VISIBLE);
                } else {
                    deleteImage.setVisibility(View.GONE);
                }
                if (s == null) {
                    return;
                }

                // Submit is enabled only for 1 to 20 characters; for example, 20 enables it and 21
                // disables it. The 8-character minimum is checked on click instead, so a
                // 5-character entry still enables the button.
                boolean enable = s.toString().length() > 0 && s.toString().length() < 21;
                submitText.setEnabled(enable);

                if (s.toString().length() > 0) {
                    strengthLayout.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the meter's space in the layout while the
                    // field is empty.
                    strengthLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This reads the field itself, which already holds the edit. The strength field
                // and meter are therefore current before afterTextChanged updates the submit
                // state.
                strength = PasswordUtils.getPasswordStrength(passwordEdit.getText().toString());
                showStrengthFor(SetPasswordUI.this, strength);
            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                password = passwordEdit.getText().toString();

                // The checks run in order. Empty text shows the too-short dialog, fewer than 8
                // characters shows a length toast, and then the base checkPassword rule applies;
                // only a null result submits. For example, "abc1234" (7 characters) stops at the
                // toast. The empty and short cases send the same length pingback.
                if (!TextUtils.isEmpty(password)) {
                    if (password.length() < 8) {
                        PingbackSender.sendClick("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                        ToastUtils2.showMessage(activityForLengthToast(SetPasswordUI.this), getString(R.string.psdk_modify_pwd_apply_pwd_length));
                    } else {
                        // checkPassword returns an error message, or null when the password
                        // passes.
                        String errorInfo = checkPasswordFor(SetPasswordUI.this, password);
                        if (errorInfo != null) {
                            DialogHelper.showErrorDialog(activityForPasswordError(SetPasswordUI.this), errorInfo, null, "");
                        } else {
                            submitPasswordFor(SetPasswordUI.this);
                        }
                    }
                } else {
                    PingbackSender.sendClick("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                    DialogHelper.showErrorDialog(activityForSubmitError(SetPasswordUI.this), activityForLengthError(SetPasswordUI.this).getString(R.string.psdk_phone_my_account_reg_phone_pwd_too_short), null, "");
                }
            }
        });

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // skipped is set before the back key is sent, so onKeyDown leaves out its
                // psprt_back pingback for this exit.
                PingbackSender.sendClick("skipsetpwd", getRpage());
                skipped = true;
                activityForBackKey(SetPasswordUI.this).sendBackKey();
            }
        });

        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PingbackSender.sendClick("psprt_swvisi", getRpage());
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                //设置当前EditText光标为文本末尾
                passwordEdit.setSelection(passwordEdit.getText().length());
                // The choice is stored so that the next bindListeners call reads it back through
                // isShowPassword below.
                ResponseCallback.setShowPassword(isChecked);
            }
        });

        boolean showPasswordSwitchOpen = ResponseCallback.isShowPassword();//是否打开显示密码开关

        // The stored choice is applied to the field directly, so masking is right even when
        // setChecked below does not change the checkbox state.
        if (showPasswordSwitchOpen) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // The listener is already attached. When the stored choice is on, this call changes state
        // and runs onCheckedChanged once, which sends the psprt_swvisi pingback and stores the
        // same value again.
        showPasswordCheckBox.setChecked(showPasswordSwitchOpen);

        showPasswordCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with empty text, which hides this icon
                // and the meter and disables submit.
                passwordEdit.setText(null);
            }
        });
    }

    /**
     * 页面参数
     *
     * @return 页面参数
     */
    @Override
    public String getRpage() {
        // Logged-in users get the ol_ tag, others with a region set get al_, and everyone else
        // gets the plain tag. Every pingback and failure report on this page carries this tag.
        if (LoginManager.getInstance().isLoggedIn()) {
            return "ol_verification_setpwd";
        } else {
            if (LoginManager.getInstance().isRegionSet()) {
                return "al_verification_setpwd";
            }
        }
        return "verification_phone_setpwd";
    }

    /**
     * 提交密码
     */
    public final void submitPassword() {
        // The loading bar stays up until a callback dismisses it. No callback dismisses it once
        // the fragment is no longer added.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportApi.getInstance().setPassword(password, true, new ActionCallback2() {
            @Override
            public void onSuccess() {
                // This is saved before the isAdded check, so the last login page is recorded even
                // if the page went away while the request ran.
                LoginPreference.saveLastLoginPage("LoginByPhoneUI");
                if (!isAdded()) {
                    return;
                }
                activityForSuccess(SetPasswordUI.this).dismissLoadingBar();
                // Strength holds the value from the last text change, which matches the submitted
                // password.
                switch (strength) {
                    case 1:
                        PingbackSender.sendClick("setpwd_weak", getRpage());
                        break;
                    case 2:
                        PingbackSender.sendClick("setpwd_medium", getRpage());
                        break;
                    case 3:
                        PingbackSender.sendClick("setpwd_strong", getRpage());
                        break;
                }
                // This leaves through exitPage, so the -2 retry count decides between the
                // UNDERLOGIN page and finishing.
                exitPageFor(SetPasswordUI.this);
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!isAdded()) {
                    return;
                }

                activityForFailDismiss(SetPasswordUI.this).dismissLoadingBar();

                // The failure report and error dialog come before the P00148 check, so that code
                // gets both plus an extra show pingback.
                PassportPingback.sendFailure(getRpage(), code);
                DialogHelper.showErrorDialog(activityForFailToast(SetPasswordUI.this), msg, code, getRpage());
                // This uses the same ol_/al_ split as getRpage, but sends nothing for users who
                // are neither logged in nor have a region set.
                if ("P00148".equals(code)) {
                    if (LoginManager.getInstance().isLoggedIn()) {
                        PingbackSender.sendShow("ol_verification_setrskpwd");
                    } else {
                        if (LoginManager.getInstance().isRegionSet()) {
                            PingbackSender.sendShow("al_verification_setrskpwd");
                        }
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                // A network error shows a retry toast instead of a dialog and sends the timeout
                // pingback.
                activityForNetworkDismiss(SetPasswordUI.this).dismissLoadingBar();
                PingbackSender.sendClick("psprt_timeout", getRpage());
                ToastUtils2.showToast(activityForNetworkToast(SetPasswordUI.this), R.string.psdk_tips_network_fail_and_try);
            }
        });

    }

    /**
     * Set by the skip link. While it is true, onKeyDown exits without the psprt_back pingback.
     */
    public boolean skipped = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and handled by exitPage. Other keys return false so the caller
        // handles them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!skipped) {
                PingbackSender.sendClick("psprt_back", getRpage());
            }
            exitPage();
            return true;
        }

        return false;
    }

    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // rootView must be assigned before initViews, whose lookups use it, and bindListeners
        // needs those views, so this order is required.
        this.rootView = rootView;
        readArguments();

        initViews();
        bindListeners();

        UiHelper.showSoftKeyboard(passwordEdit, activity);
        afterViewsInitialized();
    }

    /**
     * Static pass-through accessors. Each one reads or writes one field, or calls one method, on
     * the given instance; the anonymous listeners above reach the page through them.
     */
    public static int setStrength(SetPasswordUI s, int strength) {
        return s.strength = strength;
    }

    public static int getStrength(SetPasswordUI s) {
        return s.strength;
    }

    public static EditText getPasswordEdit(SetPasswordUI s) {
        return s.passwordEdit;
    }

    public static PUIPageActivity activityForSubmitError(SetPasswordUI s) {
        return s.activity;
    }

    public static PUIPageActivity activityForLengthError(SetPasswordUI s) {
        return s.activity;
    }

    public static void submitPasswordFor(SetPasswordUI s) {
        s.submitPassword();
    }

    public static boolean setSkipped(SetPasswordUI s, boolean b) {
        return s.skipped = b;
    }

    public static PUIPageActivity activityForBackKey(SetPasswordUI s) {
        return s.activity;
    }

    public static PUIPageActivity activityForSuccess(SetPasswordUI s) {
        return s.activity;
    }

    public static void exitPageFor(SetPasswordUI s) {
        s.exitPage();
    }

    public static PUIPageActivity activityForFailDismiss(SetPasswordUI s) {
        return s.activity;
    }

    public static PUIPageActivity activityForFailToast(SetPasswordUI s) {
        return s.activity;
    }

    public static PUIPageActivity activityForNetworkDismiss(SetPasswordUI s) {
        return s.activity;
    }

    /**
     * The one-argument setStrength here comes from the base class, not the static two-argument
     * setStrength of this class, so it does not write the strength field.
     */
    public static void showStrengthFor(SetPasswordUI s, int strength) {
        s.setStrength(strength);
    }

    public static PUIPageActivity activityForNetworkToast(SetPasswordUI s) {
        return s.activity;
    }

    public static ImageView getDeleteImage(SetPasswordUI s) {
        return s.deleteImage;
    }

    public static TextView getSubmitText(SetPasswordUI s) {
        return s.submitText;
    }

    public static View getStrengthLayout(SetPasswordUI s) {
        return s.strengthLayout;
    }

    public static String setPassword(SetPasswordUI s, String password) {
        return s.password = password;
    }

    public static String getPassword(SetPasswordUI s) {
        return s.password;
    }

    public static PUIPageActivity activityForLengthToast(SetPasswordUI s) {
        return s.activity;
    }

    public static String checkPasswordFor(SetPasswordUI s, String password) {
        return s.checkPassword(password);
    }

    public static PUIPageActivity activityForPasswordError(SetPasswordUI s) {
        return s.activity;
    }
}
