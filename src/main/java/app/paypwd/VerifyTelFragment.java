/*
 * Runs the phone verification step: it shows the bound phone number, lets the user request an SMS
 * code and type it, and on success moves on to SetPayPwdFragment. The name and id number arrive as
 * arguments and are read in onCreateView. The presenter handles clicks on the get-code and next
 * buttons and calls back onSmsRequestDone, onTokenReceived or onResult. After a send, PayFlowUtil
 * ticks into countdownHandler, which updates the get-code label only while attached is true, until
 * a zero tick or a received token resets the button. When no phone number is known, a dialog
 * leaves the user only the option of closing the activity.
 */
package app.paypwd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;

import payutils.ActivityUtil;
import utils.ActivityUtils;
import app.util.InputLengthListener;
import app.util.InputWatcherUtil;
import payutils.PageModeUtil;
import util.PayFlowUtil;
import util.ResourceUtil;
import app.valdavel.KeyboardPopup;
import analytics.Analytics;
import tracker.PayEventTracker;
import paymentui.BaseFragment;
import dialog.LoadingDialog2;
import paycontract.VerifyTelPresenter;
import paycontract.VerifyTelView;
import model.BindCardResult;
import app.pay.verify.BindPhoneVerifyPresenter;
import app.pay.verify.PayCodeSetPresenter;

public class VerifyTelFragment extends BaseFragment implements VerifyTelView {
    public TextView accountNameText;
    /**
     * True while the SMS code input has any text; it is the only condition updateNextButton
     * checks.
     */
    public boolean codeFilled;
    public EditText msgCodeEdit;
    public TextView getCodeBtn;
    public TextView nextBtn;
    public VerifyTelPresenter presenter;
    /**
     * Kept so showBindTelDialog can dismiss an earlier dialog before creating another.
     */
    public LoadingDialog2 bindTelDialog;
    /**
     * Set in onAttach and cleared in onDetach; countdownHandler drops ticks while it is false,
     * since updateCountdown calls getString and touches getCodeBtn.
     */
    public boolean attached = false;
    /**
     * Defaults are replaced in onCreateView whenever arguments exist, and Bundle.getString returns
     * null for an absent key, so these can then be null.
     */
    public String userName = "";
    public String idNum = "";
    // Receives the countdown ticks for the get-code button while the fragment is attached.
    public Handler countdownHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Only messages with what 4096 and a non-empty text form of obj count; that text is
            // parsed as an int, so obj 42 sets the label to 42 followed by the re-get text.
            if (message.what == 4096 && VerifyTelFragment.this.attached && !TextUtils.isEmpty(String.valueOf(message.obj))) {
                VerifyTelFragment.this.updateCountdown(Integer.parseInt(String.valueOf(message.obj)));
            }
        }
    };

    @Override
    public void initViews() {
        super.initViews();
        // Modes 1000, 1002 and 1001 each set the schedule and all three step labels; mode 1001
        // uses the old-password labels for the first two steps.
        if (PageModeUtil.getPageMode() == 1000) {
            initTitles();
            initSchedule();
            this.firstStepText.setText(getString(R.string.p_w_verify_id));
            this.secondStepText.setText(getString(R.string.p_w_verify_tel));
            this.thirdStepText.setText(getString(R.string.p_w_set_pwd));
        } else if (PageModeUtil.getPageMode() == 1002) {
            initTitles();
            initSchedule();
            this.firstStepText.setText(getString(R.string.p_w_verify_id));
            this.secondStepText.setText(getString(R.string.p_w_verify_tel));
            this.thirdStepText.setText(getString(R.string.p_w_set_new_pwd));
        } else if (PageModeUtil.getPageMode() == 1001) {
            initTitles();
            initSchedule();
            this.firstStepText.setText(getString(R.string.p_w_verify_old_pwd));
            this.secondStepText.setText(getString(R.string.p_w_verify_tel1));
            this.thirdStepText.setText(getString(R.string.p_w_set_new_pwd));
        }
    }

    @Override
    public void setupPage() {
        // presenter must be set first, because the title bar and both click listeners come from
        // it; the keyboard is opened last, after the code input is bound.
        setupTitleBar(this.presenter);
        initViews();
        initAccount();
        // The phone number input layout stays hidden; the number is only displayed, through
        // initAccount.
        hideTelLayout();
        initMsgCodeInput();
        initNextButton();
        ActivityUtils.showKeyboard(getActivity());
    }

    @Override
    public void onSmsRequestDone(boolean z) {
        TextView textView = this.getCodeBtn;
        if (textView != null) {
            // z true re-enables and selects the get-code button; false disables it, so another
            // send cannot start while the countdown runs.
            textView.setSelected(z);
            this.getCodeBtn.setEnabled(z);
        }
        if (!z) {
            this.msgCodeEdit.requestFocus();
            // The countdown starts only while the button is disabled, and each tick is delivered
            // to countdownHandler.
            PayFlowUtil.startCountdown(1000, 1000, 60, this.countdownHandler);
        }
    }

    public final void initNextButton() {
        this.nextBtn = (TextView) findViewById(R.id.p_w_next_btn);
        this.nextBtn.setEnabled(false);
        this.nextBtn.setOnClickListener(this.presenter.getClickListener());
    }

    @Override
    public void onTokenReceived(BindCardResult bindCardResult) {
        // Resetting cancels any running countdown before the page is left.
        resetGetCodeButton(getString(R.string.p_w_get_msg_code));
        SetPayPwdFragment setPayPwdFragment = new SetPayPwdFragment();
        Bundle bundle = new Bundle();
        // old_password is passed on from this fragment's arguments, or null when there are none,
        // together with the token from the result.
        bundle.putString("old_password", getArguments() == null ? null : getArguments().getString("old_password"));
        bundle.putString("token", bindCardResult.token);
        setPayPwdFragment.setArguments(bundle);
        // Built with the activity and the new fragment and not stored here.
        new PayCodeSetPresenter(getActivity(), setPayPwdFragment);
        pushFragment(setPayPwdFragment, true);
    }

    @Override
    public void setPresenter(VerifyTelPresenter verifyTelPresenter) {
        if (verifyTelPresenter != null) {
            this.presenter = verifyTelPresenter;
        } else {
            this.presenter = new BindPhoneVerifyPresenter(getActivity(), this);
        }
    }

    /**
     * Styles one schedule step block the same way VerifyIdFragment does; applyTheme applies it to
     * each of the three step views.
     */
    public final void applyScheduleStyle(Context context, View view) {
        view.setBackgroundColor(ResourceUtil.getColor(context, R.color.white));
        view.findViewById(R.id.p_w_line_left).setBackground(ResourceUtil.getDrawable(context, R.drawable.p_w_draw_3dp_right_selector));
        ((TextView) view.findViewById(R.id.qy_w_content_mid)).setBackground(ResourceUtil.getDrawable(context, R.drawable.p_w_draw_oval_radius_19dp_selector));
        ((TextView) view.findViewById(R.id.qy_w_content_mid)).setTextColor(ResourceUtil.getColor(context, R.color.white));
        view.findViewById(R.id.qy_w_line_right).setBackground(ResourceUtil.getDrawable(context, R.drawable.p_w_draw_3dp_left_selector_night));
        ((TextView) view.findViewById(R.id.p_w_notice_info)).setTextColor(ResourceUtil.getColorStateList(context, R.color.p_w_text_ff7e00_999999_selector));
    }

    public final void initAccount() {
        this.accountNameText = (TextView) findViewById(R.id.p_w_account_name);
        ((TextView) findViewById(R.id.p_w_account)).setText(getString(R.string.p_w_current_tel));
        // With no phone number, the label stays unset and showBindTelDialog offers only a way out
        // of the activity.
        String phoneNumber = ActivityUtil.getPhoneNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            this.accountNameText.setText(phoneNumber);
        } else {
            showBindTelDialog();
        }
    }

    public final void hideTelLayout() {
        ((RelativeLayout) findViewById(R.id.p_w_tel_layout)).setVisibility(View.GONE);
    }

    public final void initMsgCodeInput() {
        this.msgCodeEdit = (EditText) findViewById(R.id.p_w_input_msg_code_tv);
        // Mode 1000 does not take focus here; every other mode focuses the code input at once.
        if (PageModeUtil.getPageMode() != 1000) {
            this.msgCodeEdit.requestFocus();
        }
        InputWatcherUtil.addLengthWatcher(this.msgCodeEdit, new InputLengthListener() {
            @Override
            public void onLengthChanged(int i) {
                if (i > 0) {
                    VerifyTelFragment.this.codeFilled = true;
                } else {
                    VerifyTelFragment.this.codeFilled = false;
                }
                VerifyTelFragment.this.updateNextButton();
            }
        });
        this.getCodeBtn = (TextView) findViewById(R.id.p_w_get_msg_code_tv);
        // Starts selected, the same state that onSmsRequestDone(true) and resetGetCodeButton
        // restore.
        this.getCodeBtn.setSelected(true);
        this.getCodeBtn.setOnClickListener(this.presenter.getClickListener());
    }

    @Override
    public void applyTheme(boolean z) {
        super.applyTheme(z);
        // z is only passed to the base class; all the colors set below are fixed.
        ResourceUtil.applyRootStyle(getContext(), findViewById(R.id.root_layout));
        ResourceUtil.applyTitleBarStyle(getContext(), findViewById(R.id.p_w_title_layout));
        ((TextView) findViewById(R.id.p_w_account)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));
        ((TextView) findViewById(R.id.p_w_account_name)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_FF7E00));
        ((EditText) findViewById(R.id.p_w_tel_edt)).setHintTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_999999));
        ((EditText) findViewById(R.id.p_w_tel_edt)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));
        findViewById(R.id.divider_line_phone).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.p_color_e6e6e6));
        ((EditText) findViewById(R.id.p_w_input_msg_code_tv)).setHintTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_999999));
        ((EditText) findViewById(R.id.p_w_input_msg_code_tv)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));
        ((TextView) findViewById(R.id.p_w_get_msg_code_tv)).setTextColor(ResourceUtil.getColorStateList(getContext(), R.color.p_w_text_ff7e00_999999_selector));
        findViewById(R.id.divider_line_sms).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.p_color_e6e6e6));
        findViewById(R.id.p_w_next_btn).setBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_w_draw_45dp_ff7e00_ffd8b2_selector));
        // The next button starts in the disabled style, and updateNextButton switches it as
        // codeFilled changes.
        ResourceUtil.applyDisabledButtonStyle((TextView) findViewById(R.id.p_w_next_btn), getContext());
        findViewById(R.id.p_w_schedule).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.white));
        applyScheduleStyle(getContext(), findViewById(R.id.p_w_schedule_first));
        applyScheduleStyle(getContext(), findViewById(R.id.p_w_schedule_second));
        applyScheduleStyle(getContext(), findViewById(R.id.p_w_schedule_third));
    }

    @Override
    public String getMsgCode() {
        EditText editText = this.msgCodeEdit;
        // Trimmed, and empty when the view is unbound or holds only whitespace; for example, input
        // " 123456 " gives "123456".
        return (editText == null || TextUtils.isEmpty(editText.getText().toString().trim())) ? "" : this.msgCodeEdit.getText().toString().trim();
    }

    @Override
    public String getOldPassword() {
        // Returns the empty string only when there are no arguments; if arguments exist but lack
        // old_password, Bundle.getString gives null.
        if (getArguments() == null) {
            return "";
        }
        return getArguments().getString("old_password");
    }

    public final void resetGetCodeButton(String str) {
        // Cancelling first stops later ticks from overwriting the label set below.
        PayFlowUtil.cancelCountdown();
        this.getCodeBtn.setSelected(true);
        this.getCodeBtn.setEnabled(true);
        this.getCodeBtn.setText(str);
    }

    public final void dismissBindTelDialog() {
        AlertDialog dialog = this.bindTelDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.attached = true;
    }

    @Override
    public String getUserName() {
        return this.userName;
    }

    @Override
    public String getIdNum() {
        return this.idNum;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            // Read before the view is inflated, so getUserName and getIdNum return the values
            // VerifyIdFragment stored under these keys.
            this.userName = getArguments().getString("userName");
            this.idNum = getArguments().getString("idNum");
        }
        return layoutInflater.inflate(R.layout.p_w_verify_tel_for_pay, viewGroup, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.attached = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackEvent("22", "verify_bind_phone", null, null);
        PayEventTracker.trackPageStart("pay_verify_bind_phone");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports the page end with startTime, pairing with the page start logged in onResume.
        Analytics.trackPageEnd("22", "verify_bind_phone", this.startTime);
        PayEventTracker.trackPageEnd("pay_verify_bind_phone", this.startTime);
    }

    @Override
    public void onBackKey() {
        // The identity step handles back the same way: when closeKeyboard returns true only the
        // keyboard closes; otherwise mode 1000 cancels and every other mode finishes the activity.
        if (!KeyboardPopup.closeKeyboard()) {
            if (PageModeUtil.getPageMode() == 1000) {
                onCancel();
            } else {
                ActivityUtils.finishActivity(getActivity());
            }
        }
    }

    @Override
    public void onCancel() {
        // Logs the cancel to both trackers before the base class handles the cancel itself.
        Analytics.trackEvent("20", "verify_bind_phone", null, "cancel");
        PayEventTracker.trackClick("pay_verify_bind_phone", "verify_bind_phone", "cancel");
        super.onCancel();
    }

    @Override
    public boolean isInputValid() {
        // Validity comes from the presenter; the next button's enabled state only reflects whether
        // any code was typed.
        return this.presenter.checkValid();
    }

    @Override
    public void onResult(String str) {
        dismissLoading();
        showResultMessage(str);
    }

    public final void showBindTelDialog() {
        // Dismisses any earlier dialog, so repeated calls never stack two.
        dismissBindTelDialog();
        this.bindTelDialog = LoadingDialog2.create(getActivity(), null);
        // The dialog's only button dismisses it and finishes the activity, so the page cannot
        // continue without a phone number.
        this.bindTelDialog.setMessage(getString(R.string.p_w_bind_tel_prompt)).setPositiveButton(getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                ActivityUtils.finishActivity(VerifyTelFragment.this.getActivity());
            }
        }).show();
        this.bindTelDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // The back key closes the dialog and leaves the page.
                if (i != 4) {
                    return false;
                }
                dialogInterface.dismiss();
                ActivityUtils.finishActivity(VerifyTelFragment.this.getActivity());
                return true;
            }
        });
    }

    public final void updateCountdown(int i) {
        // A tick of 0 ends the countdown and resets the button with the retry text; any other
        // value, for example 30, shows 30 followed by the re-get text.
        if (i != 0) {
            String text = i + getString(R.string.p_w_re_get);
            this.getCodeBtn.setText(text);
        } else {
            resetGetCodeButton(getString(R.string.p_w_re_try));
        }
    }

    public final void updateNextButton() {
        if (this.codeFilled) {
            this.nextBtn.setEnabled(true);
        } else {
            this.nextBtn.setEnabled(false);
        }
        // The style follows the enabled state just set, so the button's look always matches
        // whether any code was typed.
        if (this.nextBtn.isEnabled()) {
            ResourceUtil.applyEnabledButtonStyle(this.nextBtn, getActivity());
        } else {
            ResourceUtil.applyDisabledButtonStyle(this.nextBtn, getActivity());
        }
    }
}
