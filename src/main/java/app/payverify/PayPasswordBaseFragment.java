/*
 * Abstract base for a pay-password screen that reads the order code and source page from its
 * arguments in onCreate, then in onViewCreated lets the subclass build its views, hides the
 * forget-password text and turns the top-right text into a skip action. Skip opens a
 * give-up/continue dialog, and analytics fire on page view, on skip and on each dialog choice. The
 * presenter is injected through setPresenter. The PayPasswordView callbacks map onto helpers from
 * PasswordBaseFragment.
 */
package app.payverify;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.velreren.financesdk.forpay.R;

import com.iqiyi.passportsdk.utils.ToastUtils2;
import util.ResourceUtil;
import contract.PayPasswordPresenter;
import contract.PayPasswordView;
import analytics.Analytics;
import tracker.PayEventTracker;
import paymentui.PasswordBaseFragment;
import dialog.LoadingDialog2;

public abstract class PayPasswordBaseFragment extends PasswordBaseFragment implements PayPasswordView {

    /**
     * Assigned only through setPresenter, so it stays null until that call.
     */
    protected PayPasswordPresenter presenter;
    /**
     * Holds the most recent cancel dialog so that a repeated skip dismisses the old one before a
     * new one is created.
     */
    protected LoadingDialog2 passwordDialog;
    /**
     * Filled from the "order_code" and "fromPage" argument keys; stays null when the arguments
     * bundle or the key is absent.
     */
    protected String orderCode;
    protected String fromPage;

    @Override
    public String getStringIfAttached(int resId) {
        // Returns an empty string instead of resolving the resource whenever isActive() is false.
        return isActive() ? getString(resId) : "";
    }

    /**
     * Called from onViewCreated after the superclass setup and before the forget text is hidden
     * and the top-right text is configured.
     */
    public abstract void setupViews();



    /**
     * Sends the "stay" block pingback, then shows a dialog. Give up closes it and forwards event 9
     * to the activity; continue only closes it, which leaves the user on the password page.
     */
    public void showCancelPayPwdDialog() {
        if (passwordDialog != null) {
            passwordDialog.dismiss();
        }
        Analytics.sendPingback("21", "paypassword", "stay", null);
        PayEventTracker.trackBlock("pay_paypassword", "stay");

        String msg = getContext().getString(R.string.f_p_cancel_pay_pwd);

        passwordDialog = LoadingDialog2.create(getActivity(), null);
        passwordDialog.setMessage(msg)
                .setMessageTextSize(16)
                .setNegativeButton(getString(R.string.p_w_giveup_set), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Analytics.sendPingback("20", "paypassword", "stay", "giveup");
                        PayEventTracker.trackClick("pay_paypassword", "stay", "give_up");
                        dialogInterface.dismiss();
                        // Event code 9 goes to the host activity with no payload, after the dialog
                        // has been dismissed.
                        sendEventToActivity(9, null);
                    }
                }).setNegativeTextSize(18)
                .setNegativeTextColor(ResourceUtil.getColor(getContext(), R.color.f_hint_color_grey))
                .setPositiveButton(getString(R.string.p_w_continue_set), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Analytics.sendPingback("20", "paypassword", "stay", "continue");
                        PayEventTracker.trackClick("pay_paypassword", "stay", "continue");
                        dialogInterface.dismiss();
                    }
                }).setPositiveTextSize(18)
                .setPositiveTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_FF7E00))
                .setPositiveBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_draw_10dp_rb_white))
                .show();
    }

    @Override
    public void showToast(String msg) {
        // Skips the toast when the fragment is not active, so no activity is needed for it.
        if (isActive()) {
            ToastUtils2.showToast(getActivity(), msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments may be absent, for example when the fragment is created without a bundle.
        if (bundle != null) {
            orderCode = bundle.getString("order_code");
            fromPage = bundle.getString("fromPage");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        // Runs after setupViews, so passwordLayout is expected to be set by then.
        passwordLayout.getPasswordForgetTv().setVisibility(View.GONE);
        getTopRightText().setText(getString(R.string.f_p_bindbanck_set_pwd_topright));
        getTopRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.sendPingback("20", "paypassword", "input", "skip");
                PayEventTracker.trackClick("pay_paypassword", "input", "skip");
                showCancelPayPwdDialog();
            }
        });
        // The page-view pingback and trackPage fire on every view creation, including recreation
        // after the view is destroyed.
        Analytics.sendPingback("22", "paypassword", null, null);
        PayEventTracker.trackPage("pay_paypassword");
    }

    public void setPresenter(PayPasswordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onInputComplete(String passwordValue) {

    }

    @Override
    public void onPasswordCleared() {

    }

    @Override
    public void dismissDialogs() {
        // Dialog dismissal is delegated to the base class's resetState.
        resetState();
    }

    @Override
    public void onStepBack() {
        // Stepping back restores the loading state through initLoadingState.
        initLoadingState();
    }

    @Override
    public void onPayError() {
    }

    @Override
    public void onCancelled() {
        // Cancelling clears the entered password.
        clearPassword();
    }
}
