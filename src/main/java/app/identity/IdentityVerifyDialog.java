/*
 * Bottom sheet that collects a name and an 18-character ID number, checks the birth year inside
 * the ID, and runs a two-step verification. Submitting calls the presenter's init request, then
 * ZhimaCertify.startCertify with the returned URL. The result later arrives as a Uri through
 * NotificationCenter key 2359 and is checked with ZhimaCertify.queryCertifyResult. Both steps
 * share one progress overlay whose fade-in and fade-out animators cancel each other. Outcomes and
 * the entered input go to hook methods that are empty here and meant for subclasses, and both
 * dismiss paths hide the soft keyboard first.
 */
package app.identity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.ishow.beans.CommonAlertAction;
import com.iqiyi.ishow.beans.ZhimaVerifyBeans;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.WebIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.AlertActionDialog;
import com.iqiyi.ishow.view.DeleteEditText;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import app.util4.ToastHelper;
import app.log10.TextFormat;
import ui.dialog3.BaseBottomDialog;
import ui.dialog3.CommonTipDialog;
import zhima.ZhimaVerifyHelper;

import tracking.EventTracker;

import java.util.Calendar;

public class IdentityVerifyDialog extends BaseBottomDialog implements TextWatcher, View.OnClickListener, NotificationCenter.Observer {

    /**
     * Argument key for the description text; both newInstance methods store it and onViewsReady
     * reads it back.
     */
    static final String KEY_DESC = "KEY_DESC";

    // 描述
    public AppCompatTextView descriptionView;

    // 证件名称输入框
    public DeleteEditText nameInput;
    // 证件号输入框
    public DeleteEditText idInput;

    // 返回按钮
    public ImageButton backButton;

    // 下一步
    public AppCompatTextView nextButton;

    // 进度圈
    public LinearLayout progressLayout;

    public AppCompatTextView progressText;

    public CheckBox agreeCheckBox;

    public TextView privacyText;

    /**
     * Filled from the arguments; when blank, the description view is hidden.
     */
    public String description;

    /**
     * Created in onViewsReady with this dialog; submitVerify needs it to be set.
     */
    public ZhimaVerifyHelper presenter;

    /**
     * At most one of these is non-null, because showProgress and hideProgress cancel and clear
     * both before starting their own.
     */
    public ObjectAnimator hideAnimator;
    public ObjectAnimator showAnimator;

    /**
     * The description goes into the arguments Bundle rather than a field, so it is still there
     * when the framework recreates the fragment.
     */
    public static IdentityVerifyDialog newInstance(String desc) {
        IdentityVerifyDialog dialog = new IdentityVerifyDialog();
        Bundle bundle = new Bundle();
        bundle.putString(IdentityVerifyDialog.KEY_DESC, desc);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        return true;
    }

    /**
     * Read once in onContentViewCreated to hide or show the back button; VerifyDialog returns
     * false to show it.
     */
    public boolean isBackIconHidden() {
        return true;
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateNextButtonState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Stops before any network call if the birth-year check fails, which also shows a tip dialog.
     * The input is handed to saveInput before the request, so subclasses keep it even if the
     * request fails.
     */
    public final void submitVerify() {
        if (!validateIdCard()) {
            return;
        }
        showProgress(getString(R.string.zhima_identity_first_step));
        saveInput(nameInput.getText().toString(), idInput.getText().toString());


        presenter.requestZhimaInit(nameInput.getText().toString(), idInput.getText().toString(),
                new ResponseCallback<ZhimaVerifyBeans>() {
                    @Override
                    public void response(ZhimaVerifyBeans zhimaVerifyBeans) {
                        hideProgress();
                        // On success the second step continues outside this dialog with the
                        // returned verify_url; its result comes back through handleVerifyUri.
                        ZhimaCertify.startCertify(getContext(), zhimaVerifyBeans.verify_url);
                    }
                }, new ErrorCallback() {
                    @Override
                    public void error(Throwable throwable) {
                        hideProgress();
                        // Without network, an alert with cancel and verify-again actions is shown
                        // instead of a toast; both actions are flagged offline.
                        if (!AppHelper.isNetworkAvailable()) {
                            CommonAlertAction.Action cancelAction = new CommonAlertAction.Action();
                            cancelAction.title = getString(R.string.cancel);
                            cancelAction.action = AlertActionDialog.OfflineActionUtils.createDefaultAction();
                            cancelAction.isOffline = true;

                            CommonAlertAction.Action confirmAction = new CommonAlertAction.Action();
                            confirmAction.title = getString(R.string.zhima_verify_again);
                            confirmAction.isOffline = true;

                            AlertActionDialog.AlertDialogBuilder builder = new AlertActionDialog.AlertDialogBuilder();
                            builder.setTitle(getString(R.string.zhima_verify_error))
                                    .setContent(getString(R.string.zhima_network_unstable))
                                    .addAction(cancelAction)
                                    .addAction(confirmAction)
                                    .show3(getFragmentManager(), "Identity");
                        } else {
                            // An error whose message is exactly the already-verified text is
                            // treated as success: the success hook fires with an empty message and
                            // the dialog closes. Any other message, or a null throwable, gets the
                            // generic retry toast.
                            if (throwable != null && TextUtils.equals(throwable.getMessage(), "你已认证过")) {
                                ToastHelper.showText(throwable.getMessage());
                                onVerifySucceeded("");
                                dismiss();
                            } else {
                                ToastHelper.showText(getString(R.string.zhima_verify_fail_retry));
                            }
                        }
                    }
                });
    }

    /**
     * Handles the result Uri of the second step; a null Uri is ignored.
     */
    public final void handleVerifyUri(Uri uri) {
        if (uri == null) {
            return;
        }

        // The query runs only while the fragment is attached to an activity that is not finishing,
        // because the callbacks show progress and toasts and dismiss the dialog; otherwise the Uri
        // is dropped.
        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            showProgress(getString(R.string.zhima_identity_second_step));
            // Only the encoded query part of the Uri is sent for the result check.
            ZhimaCertify.queryCertifyResult(uri.getEncodedQuery()
                    , new ResponseCallback<Object>() {
                        @Override
                        public void response(Object data) {
                            hideProgress();
                            onVerifySucceeded("");
                            ToastHelper.showText("认证成功");
                            // dismissAllowingStateLoss is used because the result can arrive after
                            // the host has saved its state, where a plain dismiss would throw; the
                            // showing check skips a dialog that is already gone.
                            if (getDialog() != null && getDialog().isShowing()) {
                                dismissAllowingStateLoss();
                            }
                        }
                    }, new ErrorCallback() {
                        @Override
                        public void error(Throwable throwable) {
                            hideProgress();
                            onVerifyFailed("");
                            // A blank error message falls back to a fixed retry text.
                            ToastHelper.showText(StringUtils.isBlank(throwable.getMessage()) ? "认证错误，请重试！" : throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * Fades the overlay in over 300 ms with the given text. Cancelling a running hide fires its
     * cancel listener, which sets the layout GONE; the new animator then sets it VISIBLE in
     * onAnimationStart, so the layout ends up visible.
     */
    public final void showProgress(String showStr) {
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
        progressText.setText(showStr);
        // Alpha always starts from 0, so a show that interrupts a half-finished hide jumps to
        // transparent first.
        showAnimator = ObjectAnimator.ofFloat(progressLayout, "alpha", 0f, 1f);
        showAnimator.setDuration(300);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                progressLayout.setVisibility(View.VISIBLE);
            }
        });
        showAnimator.start();
    }

    public final void hideProgress() {
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
        // Alpha is forced to start at 1, so a hide after a cancelled show jumps to opaque before
        // fading. The layout becomes GONE whether the fade ends or is cancelled, because at alpha
        // 0 a VISIBLE layout would still take clicks.
        hideAnimator = ObjectAnimator.ofFloat(progressLayout, "alpha", 1f, 0f);
        hideAnimator.setDuration(300);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                progressLayout.setVisibility(View.GONE);
            }
        });
        hideAnimator.start();
    }

    /**
     * Called with an empty string after a successful result query, or when the init request fails
     * with the already-verified message; empty here so subclasses decide what happens.
     */
    public void onVerifySucceeded(String message) {

    }

    /**
     * Called only when the result query fails, not when the init request fails.
     */
    public void onVerifyFailed(String message) {

    }

    /**
     * Receives the raw text of both inputs just before the init request.
     */
    public void saveInput(String name, String idCard) {

    }

    /**
     * Each input is checked for a window token, because a detached view has none and cannot be
     * used to hide the keyboard.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (nameInput.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(nameInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (idInput.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(idInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the inputs are still attached and
        // have window tokens.
        hideKeyboard();
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        hideKeyboard();
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Only the next button submits. The progress overlay also uses this listener, but its
        // clicks are ignored, which keeps taps from reaching the form beneath it while it is
        // shown.
        if (v.getId() == R.id.btn_next) {
            submitVerify();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window animation is set before the layout is inflated; if getWindow returns null,
        // the default animation stays.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setWindowAnimations(R.style.AnimBottom);
        }
        return inflater.inflate(R.layout.dialog_verify, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addObserver call in onContentViewCreated, so a destroyed dialog no longer
        // receives result Uris.
        NotificationCenter.getInstance().removeObserver(this, 2359);
    }

    /**
     * Reads the description and creates the presenter; description must already be set when
     * onContentViewCreated hides or fills the description view.
     */
    @Override
    public void onViewsReady() {
        super.onViewsReady();
        if (getArguments() != null) {
            this.description = getArguments().getString(KEY_DESC);
        }
        presenter = new ZhimaVerifyHelper(this);
    }

    /**
     * Binds the views, wires the listeners and registers for key 2359. Every view field is
     * assigned only here, so the other methods that touch views depend on this having run.
     */
    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        descriptionView = contentView.findViewById(R.id.tv_verify_desc);
        nameInput = contentView.findViewById(R.id.et_name);
        backButton = contentView.findViewById(R.id.back_icon);
        idInput = contentView.findViewById(R.id.et_card);
        nextButton = contentView.findViewById(R.id.btn_next);
        progressLayout = contentView.findViewById(R.id.ll_progressbar);
        progressText = contentView.findViewById(R.id.progress_text);
        privacyText = contentView.findViewById(R.id.privacy_policy);
        agreeCheckBox = contentView.findViewById(R.id.checkbox);

        backButton.setOnClickListener(this::onBackClicked);

        // A blank description hides the view; the text is set in either case.
        if (StringUtils.isBlank(description)) {
            descriptionView.setVisibility(View.GONE);
        }
        descriptionView.setText(description);

        backButton.setVisibility(isBackIconHidden() ? View.GONE : View.VISIBLE);

        nameInput.addTextChangedListener(this);
        idInput.addTextChangedListener(this);
        // Discards an inserted chunk that equals a single space or whose text is exactly one
        // newline; an empty result drops the chunk, and null accepts it unchanged.
        nameInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {
                if(source.equals(" ") || source.toString().contentEquals("\n")) {
                    return "";
                }
                return null;
            }
        }});

        // Sets the initial enabled state before any text or checkbox change.
        updateNextButtonState();

        nextButton.setOnClickListener(this);
        progressLayout.setOnClickListener(this);

        // Ticking or unticking the box re-evaluates the next button and logs a click event.
        agreeCheckBox.setOnClickListener(v -> {
            updateNextButtonState();
            EventTracker.trackClick("ali_certify_private", "qishow_contract", "agree");
        });

        privacyText.setOnClickListener(v -> {
            WebIntent webIntent = new WebIntent("https://m.example/html/zt/privacy_policy.html"
                    , getString(R.string.app_name) + "隐私政策", false);
            QXRoute.toInnerWebActivity(getContext(), webIntent);
        });

        // Registered after the views exist, since a notification leads to handleVerifyUri, which
        // uses the progress views.
        NotificationCenter.getInstance().addObserver(this, 2359);

        EventTracker.trackShow("ali_certify_private", "qishow_contract");
    }

    private void onBackClicked(View v) {
        this.dismiss();
    }

    /**
     * Enabled only with a non-blank name, an ID of exactly 18 characters and the agreement box
     * ticked; for example, a 17-character ID keeps the button disabled even with the box ticked.
     */
    public final void updateNextButtonState() {
        nextButton.setEnabled(
                !StringUtils.isBlank(nameInput.getText().toString())
                        && idInput.length() == 18
                        && agreeCheckBox != null && agreeCheckBox.isChecked());
    }

    /**
     * Acts only on key 2359 with a Uri as the first argument; other keys or argument types are
     * ignored.
     */
    @Override
    public void didReceivedNotification(int key, Object... args) {
        // 2359：认证结果回调通知，携带回调 Uri
        if (key == 2359) {
            if (args != null && args.length >= 1) {
                if (args[0] instanceof Uri) {
                    Uri uri = (Uri) args[0];
                    handleVerifyUri(uri);
                }
            }
        }
    }

    // 返回 0 表示合法，1 表示不合法；出生年份须在当前年份前后 100 年以内
    public final int checkIdCardBirthYear() {
        String idCard = idInput.getText().toString();
        // 少于18位按照认证失败处理
        if (idCard.length() < 18) {
            return 1;
        }

        // Characters 7 to 10 of the ID are read as the birth year.
        int birthYear = TextFormat.parseInt(idCard.substring(6, 10));
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // Both bounds are exclusive: a year exactly 100 above or below the current year returns 1,
        // while one 99 below returns 0.
        if (birthYear >= currentYear + 100) {
            return 1;
        } else if (birthYear <= currentYear - 100) {
            return 1;
        }

        return 0;
    }

    /**
     * Turns the check result into a boolean for submitVerify, showing a tip dialog for 1; 0 and
     * any other value pass.
     */
    public final boolean validateIdCard() {
        switch (checkIdCardBirthYear()) {
            case 1:
                new CommonTipDialog.CommonTipBuilder()
                        .setContent("该身份证号码不合法！")
                        .show(getFragmentManager(), "CommonTipsDialog");
                return false;
            case 0:
            default:
                return true;
        }
    }

}
