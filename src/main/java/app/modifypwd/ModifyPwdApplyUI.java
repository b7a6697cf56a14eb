/*
 * Runs the screen where a user types a new password twice and submits it to the passport service.
 * onViewCreated restores the page arguments from the activity's transform data or from saved
 * state, finds the views, then wires text watchers that track strength and enable submit. It also
 * wires a click handler that validates the input before choosing one of three submit calls by
 * inspectFlag and pageAction. Those three calls share actionCallback, whose failure branches pick
 * an alert, the safety inspection page or an error tip by result code, and whose success path
 * picks the next page through navigateAfterResult. A separate token-based submit is started from
 * onActivityResult, and while the page is attached each of its outcomes opens the UNDERLOGIN page.
 */
package app.modifypwd;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

import app.api.ActionCallback2;
import app.api.ExtendedActionCallback;
import app.api.PassportApi;
import app.api.PasswordUtils;
import app.callback4.HttpCallback;
import app.login4.AuthInfo2;
import app.login4.InspectDetail;
import app.bind.PhoneSafetyInspectionUI;
import app.dialog2.DialogHelper;
import app.param.ResultCodeMapper;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app2.PassportSession;
import account.ui.helper.UiHelper;
import com.iqiyi.passportsdk.utils.ErrorPingback;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import font.size.FontSizeHelper;
import login.LoginManager;

/**
 * 修改密码页
 */
public class ModifyPwdApplyUI extends PasswordStrengthBase {

    public TextView hintView;
    public EditText passwordField;
    public EditText confirmPasswordField;

    public TextView lowLevelTip;
    public TextView submitButton;
    public ImageView clearTopImage;
    public ImageView clearBottomImage;

    /**
     * Shown in place of hintView while the first field has text, and hidden again when it is
     * emptied.
     */
    public View strengthLayout = null;

    /**
     * Last value from PasswordUtils.getPasswordStrength, refreshed on every edit of the first
     * field; a value of 1 shows lowLevelTip, and on success 1, 2 and 3 select the click block
     * name.
     */
    public int strengthLevel = 0;
    /**
     * When true, submit goes by pageAction to the hidden-phone or account reset, and code P00159
     * opens the safety inspection page instead of an alert.
     */
    public boolean inspectFlag;
    public String phoneNumber;
    public String areaCode;
    public int pageAction;
    public String email;

    /**
     * The two halves of the submit-button gate, each written only by its own field's watcher; the
     * button is enabled only while both are true.
     */
    public boolean lengthValid;
    public boolean confirmFilled;
    public String hiddenPhoneNumber;

    public boolean fromMobileVerify;

    /**
     * Shared by submitWithCode, submitWithHiddenPhone and submitWithEmail; every callback returns
     * early when isAdded() is false, so a late response never touches the activity of a page that
     * has gone.
     */
    public ExtendedActionCallback actionCallback = new ExtendedActionCallback() {
        @Override
        public void onSuccess() {
            if(!isAdded()){
                return;
            }
            activity.dismissLoadingBar();
            ToastUtils2.showToastMessage(activity, getString(R.string.psdk_modify_pwd_apply_success));
            // Example: level 2 sends the block "setpwd_medium"; any level outside 1 to 3 sends an
            // empty block name.
            int level = strengthLevel;
            String block = "";
            switch (level) {
                case 3:
                    block = "setpwd_strong";
                    break;
                case 2:
                    block = "setpwd_medium";
                    break;
                case 1:
                    block = "setpwd_weak";
                    break;
            }
            PingbackSender.sendClick(block, getRpage());
            navigateAfterResult();
        }

        @Override
        public void onNetworkError() {
            if(!isAdded()){
                return;
            }
            activity.dismissLoadingBar();
            PingbackSender.sendClick("psprt_timeout", getRpage());
            ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onFailed(final String code, final String message) {
            if(!isAdded()){
                return;
            }
            // The code is reported before any branching, so each failure is logged once whatever
            // branch follows.
            ErrorPingback.sendErrorCode(getRpage(), code);
            // The loading bar is dismissed first; with inspectFlag set the inspection page opens
            // and no dialog is shown, otherwise dismissing the alert replaces this page with
            // MODIFY_PWD_ENTRANCE.
            if ("P00159".equals(code)) {
                activity.dismissLoadingBar();
                if (inspectFlag) {
                    PhoneSafetyInspectionUI.openSafetyInspection(activity);
                    return;
                }
                DialogHelper.showAlertDialog(activity, message, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        PingbackSender.sendClick("psprt_P00159_1/1", getRpage());
                        activity.replaceUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), true, null);
                    }
                });
            } else if ("P00223".equals(code)) {
                // For P00223 the loading bar stays visible until verifyCenterInit2 answers; pid is
                // only tested for emptiness, and the request itself sends phoneNumber and
                // areaCode.
                String pid = "";
                if(LoginManager.getInstance().getAuthInfo()!=null && !StringUtils2.isEmpty(LoginManager.getInstance().getAuthInfo().getToken())){
                    pid = LoginManager.getInstance().getAuthInfo().getToken();
                }
                if(!StringUtils2.isEmpty(pid)) {
                    app.passport2.PassportApi.verifyCenterInit2(phoneNumber, areaCode, new HttpCallback<InspectDetail>() {
                        @Override
                        public void onSuccess(InspectDetail obj) {
                            if (!isAdded()) {
                                return;
                            }
                            // On A00000 the detail and inspect token are stored before the inspect
                            // page opens; any other code opens the same page without storing them.
                            if ("A00000".equals(obj.getCode())) {
                                activity.dismissLoadingBar();
                                PassportApi.getInstance().setInspectDetail(obj);
                                AuthInfo2 authInfo = LoginManager.getInstance().getAuthInfo();
                                // Level 2 with action 3 takes the alternate token, every other
                                // case takes the primary token, and the pending token is cleared
                                // in both.
                                if (authInfo.getLevel() == 2 && authInfo.getAction() == 3) {
                                    PassportApi.getInstance().setInspectToken(obj.getAlternateToken());
                                } else {
                                    PassportApi.getInstance().setInspectToken(obj.getToken());
                                }
                                PassportApi.getInstance().setPendingToken(null);
                                openInspectPage();
                            } else {
                                activity.dismissLoadingBar();
                                openInspectPage();
                            }
                        }

                        @Override
                        public void onFailed(Object msg) {
                            if (!isAdded()) {
                                return;
                            }
                            activity.dismissLoadingBar();
                            // message and code here are the captured values of the outer onFailed,
                            // not anything from this request's msg.
                            DialogHelper.showErrorTip(activity, message, code, getRpage());
                        }
                    });
                }else{
                    // With no auth token the request is skipped and the inspect page opens at
                    // once.
                    activity.dismissLoadingBar();
                    openInspectPage();
                }
            } else {
                activity.dismissLoadingBar();
                // P00148 adds a page pingback chosen by temp-login state, then falls through to
                // the same error tip as other codes.
                if ("P00148".equals(code)) {
                    if(LoginManager.getInstance().isTempLogin()){
                        PingbackSender.sendPage("al_findpwd_mstdev_setrskpwd");
                    }else{
                        PingbackSender.sendPage("al_findpwd_phone_setrskpwd");
                    }
                }
                DialogHelper.showErrorTip(activity, message, code, getRpage());
            }
        }

        @Override
        public void onFinish() {
            if(!isAdded()){
                return;
            }
            // Opens slide verification with 2 as its last argument, the same value
            // onActivityResult matches as requestCode.
            activity.dismissLoadingBar();
            PingbackSender.sendClick("psprt_P00915", getRpage());
            UiHelper.toSlideVerification(activity, activity.getCurrentUIPage(), 2);
        }
    };


    /**
     * Needs rootView to be set, which onViewCreated does before calling this; the base class views
     * are bound first.
     */
    public final void initViews() {
        super.bindStrengthViews();
        strengthLayout = rootView.findViewById(R.id.registerStrengthLayout);
        passwordField = rootView.findViewById(R.id.et_passwd);
        confirmPasswordField = rootView.findViewById(R.id.et_passwd2);
        submitButton = rootView.findViewById(R.id.tv_submit);
        lowLevelTip = rootView.findViewById(R.id.tv_pwd_level_low_tip);
        hintView = rootView.findViewById(R.id.tv_pwd_hint);
        clearTopImage = rootView.findViewById(R.id.img_delete_t);
        clearBottomImage = rootView.findViewById(R.id.img_delete_b);
        if (FontSizeHelper.isFontScaleEnabled()) {
            FontSizeHelper.setEditTextSize(passwordField, 1);
            FontSizeHelper.setEditTextSize(confirmPasswordField, 1);
        }
    }

    /**
     * Reads only when the transform data is a Bundle; otherwise the fields keep their defaults of
     * false, null and 0. Keys must match those in onSaveInstanceState.
     */
    public final void readArguments() {
        Object transformData = activity.getTransformData();
        if (transformData instanceof Bundle) {
            Bundle args = (Bundle) transformData;
            this.inspectFlag = args.getBoolean("KEY_INSPECT_FLAG");
            this.phoneNumber = args.getString("phoneNumber");
            this.areaCode = args.getString("areaCode");
            this.pageAction = args.getInt("page_action_vcode");
            this.email = args.getString("email");
            this.hiddenPhoneNumber = args.getString("psdk_hidden_phoneNum");
            this.fromMobileVerify = args.getBoolean("is_from_mobile_verify");
        }
    }

    /**
     * Example: logged out with loginType 2 opens LOGIN_REPWD, logged in with loginType 4 opens
     * UNDERLOGIN; any other logged-in type, and any logged-out type besides 1, 2 and 3, finishes
     * the activity.
     */
    public final void navigateAfterResult() {
        int rpageIndex = PassportApi.getInstance().getLoginEntry().loginType;
        if (PassportSession.isLoggedIn()) {
            if (rpageIndex != 4) {
                activity.finish();
            } else {
                activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
            }

        } else {
            switch (rpageIndex) {
                case 1://手机密码登录
                    activity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
                    break;
                case 2:
                    activity.replaceUIPage(UiId.LOGIN_REPWD.ordinal(), true, null);
                    break;
                case 3:
                    activity.replaceUIPage(UiId.LOGIN_MAIL.ordinal(), true, null);
                    break;
                case 6:
                    activity.finish();
                    break;
                default:
                    activity.finish();
                    break;
            }
        }
    }


    //跳转到安全验证页
    public final void openInspectPage() {
        // Forwards the page arguments; UI_ACTION is added only for pageAction 11 (200) and 8
        // (201), other values send none.
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putString("email", email);
        bundle.putInt("page_action_vcode", pageAction);
        if (pageAction == 11) {
            bundle.putInt("UI_ACTION", 200);
        } else if (pageAction == 8) {
            bundle.putInt("UI_ACTION", 201);
        }
        activity.replaceUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), true, bundle);
    }

    /**
     * Used when inspectFlag is false; modifyPwd is given only the new password.
     */
    public final void submitWithCode(String password) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportApi.getInstance().modifyPwd(password, actionCallback);
    }

    //使用脱敏手机号重置密码
    public final void submitWithHiddenPhone(String password) {
        // Sends hiddenPhoneNumber with the auth cookie and the result code mapped from 11, the
        // same pageAction that selects this method on click.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportApi.getInstance().resetPwdByPhone(hiddenPhoneNumber, password,
                PassportApi.getInstance().getAuthCookie(), ResultCodeMapper.mapResultCode(11), actionCallback);
    }

    //邮箱或手机号
    public final void submitWithEmail(String password) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        String zoneCodeOrcountryCode2 = phoneNumber;

        // loginType 3 sends email in place of phoneNumber; hiddenPhoneNumber is the first argument
        // either way.
        if (PassportApi.getInstance().getLoginEntry().loginType == 3) {
            zoneCodeOrcountryCode2 = email;
        }
        PassportApi.getInstance().resetPwdByAccount(
                hiddenPhoneNumber, zoneCodeOrcountryCode2,
                PassportApi.getInstance().getAuthCookie(),
                password, ResultCodeMapper.mapResultCode(8), actionCallback);
    }


    public final void bindListeners() {
        passwordField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    clearTopImage.setVisibility(View.VISIBLE);
                } else {
                    clearTopImage.setVisibility(View.GONE);
                }
                // The clear icon is updated before the null check, so it is hidden for null as
                // well as empty text.
                if (editable == null) {
                    return;
                }
                if (editable.toString().length() > 0) {
                    hintView.setVisibility(View.GONE);
                    strengthLayout.setVisibility(View.VISIBLE);
                } else {
                    strengthLayout.setVisibility(View.GONE);
                    hintView.setVisibility(View.VISIBLE);
                }
                // Example: 20 characters gives true, 21 or 0 gives false; this only gates the
                // button, and the minimum of 8 is enforced on click.
                lengthValid = (editable.toString().length() > 0 && editable.toString().length() < 21);
                submitButton.setEnabled(lengthValid && confirmFilled);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // NOP
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s; a level other than 1 uses INVISIBLE so the tip
                // keeps its space in the layout.
                strengthLevel = PasswordUtils.getPasswordStrength(passwordField.getText().toString());
                setStrength(strengthLevel);
                if (strengthLevel == 1) {
                    lowLevelTip.setVisibility(View.VISIBLE);
                } else {
                    lowLevelTip.setVisibility(View.INVISIBLE);
                }

            }


        });
        confirmPasswordField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    clearBottomImage.setVisibility(View.VISIBLE);
                } else {
                    clearBottomImage.setVisibility(View.GONE);
                }
                if (editable == null) {
                    return;
                }
                // Only non-empty is required here; equality with the first field is checked on
                // click.
                confirmFilled = (editable.toString().length() > 0);
                submitButton.setEnabled(lengthValid && confirmFilled);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // NOP
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // NOP
            }


        });

        // Checks run in order: fields match, length at least 8, then checkPassword returns no
        // message. Example: "abc1234" typed twice stops at the length toast, and the keyboard is
        // hidden before any check.
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                String password = passwordField.getText().toString();
                String confirmPassword = confirmPasswordField.getText().toString();
                UiHelper.hideSoftkeyboard(activity);
                if (!password.equals(confirmPassword)) {
                    PingbackSender.sendClick("psprt_liangcimimashurubuyiyang", getRpage());
                    DialogHelper.showErrorTip(activity, getString(R.string.psdk_modify_pwd_apply_notequals), null, "");
                    return;
                }
                if (password.length() < 8) {
                    PingbackSender.sendClick("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                    ToastUtils2.showToastMessage(activity, getString(R.string.psdk_modify_pwd_apply_pwd_length));
                    return;
                }
                String errorMsg = checkPassword(password);
                if(errorMsg!=null){
                    DialogHelper.showErrorTip(activity, errorMsg, null, "");
                    return;
                }
                // With inspectFlag set, a pageAction other than 11 or 8 leaves the click without a
                // request.
                if (inspectFlag) {
                    if (pageAction == 11) {
                        submitWithHiddenPhone(password);
                    } else if (pageAction == 8) {
                        submitWithEmail(password);
                    }
                } else {
                    submitWithCode(password);
                }
            }
        });
        clearTopImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Setting null empties the field, which runs its watcher to hide the clear icon
                // and reset the gate.
                passwordField.setText(null);
            }
        });
        clearBottomImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                confirmPasswordField.setText(null);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK with null data passes a null token; any other result for request 2 opens
        // UNDERLOGIN with a failure toast, and other request codes are ignored.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            String token = null;
            if (data != null) {
                token = data.getStringExtra("token");
            }
            submitWithToken(token);
        } else if (requestCode == 2) {
            activity.openUIPage(UiId.UNDERLOGIN.ordinal());
            ToastUtils2.showToast(activity, R.string.psdk_modify_pwd_apply_fail);
        }
    }

    /**
     * The password is read from the field again when the result arrives, not taken from the
     * earlier click.
     */
    public final void submitWithToken(final String token) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        String password = passwordField.getText().toString();
        PassportApi.getInstance().modifyPwdWithToken(password, token, new ActionCallback2() {
            @Override
            public void onSuccess() {
                if(!isAdded()){
                    return;
                }
                activity.dismissLoadingBar();
                activity.openUIPage(UiId.UNDERLOGIN.ordinal());
                ToastUtils2.showToast(activity, R.string.psdk_modify_pwd_apply_success);
            }

            @Override
            public void onNetworkError() {
                if(!isAdded()){
                    return;
                }
                activity.dismissLoadingBar();
                PingbackSender.sendClick("psprt_timeout", getRpage());
                activity.openUIPage(UiId.UNDERLOGIN.ordinal());
                ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
            }

            @Override
            public void onFailed(String code, String reason) {
                if(!isAdded()){
                    return;
                }
                activity.dismissLoadingBar();
                ErrorPingback.sendErrorCode(getRpage(), code);
                activity.openUIPage(UiId.UNDERLOGIN.ordinal());
                ToastUtils2.showToastMessage(activity, reason);
            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores under the same keys readArguments reads, so a restored page takes the same values
        // as a fresh one.
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
        outState.putInt("page_action_vcode", pageAction);
        outState.putString("email", email);
        outState.putString("psdk_hidden_phoneNum", hiddenPhoneNumber);
        outState.putBoolean("is_from_mobile_verify", fromMobileVerify);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is set before initViews, and views exist before bindListeners attaches watchers
        // to them; reordering these calls leaves null fields.
        rootView = view;
        if (savedInstanceState == null) {
            readArguments();
        } else {
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
            pageAction = savedInstanceState.getInt("page_action_vcode");
            email = savedInstanceState.getString("email");
            hiddenPhoneNumber = savedInstanceState.getString("psdk_hidden_phoneNum");
            fromMobileVerify = savedInstanceState.getBoolean("is_from_mobile_verify");
        }
        initViews();
        bindListeners();
        UiHelper.showSoftKeyboard(passwordField, activity);
        afterViewsInitialized();
    }

    @Override
    public int getLayoutId() {
        return R.layout.psdk_modifypwd_apply;
    }

    @Override
    public String getPageName() {
        return "ModifyPwdApplyUI";
    }

    @Override
    public String getRpage() {
        // The page id depends on temp-login state, so the same failure is logged under a different
        // rpage for each kind of login.
        if(LoginManager.getInstance().isTempLogin()){
            return "al_findpwd_mstdev";
        }else {
            return "al_findpwd_phoneok";
        }
    }
}
