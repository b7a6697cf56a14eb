/*
 * Drives a payment-password entry page in which the user types the password twice, with
 * isFirstInput telling the two rounds apart. setupPage must run after setPresenter, because it
 * hands the presenter to setupTitleBar as the title info and then binds the keyboard views to it.
 * The presenter then calls back through setPwdMode to switch rounds, and through onDismiss,
 * onRetry and onResult to show or hide loading. Page-show, duration and cancel events go to both
 * Analytics and PayEventTracker, under names that depend on the current round.
 */
package app.paypwd;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import analytics.Analytics;
import tracker.PayEventTracker;
import util.ResourceUtil;
import app.pay.verify.PayCodeSetPresenter;
import app.valdavel.KeyboardPopup;
import util.PageModeUtil;
import com.velreren.financesdk.forpay.R;
import contract.PayPwdPresenter;
import contract.PayPwdView;
import paymentui.BaseFragment;
import paymentui.PageTitleInfo;

public class SetPayPwdFragment extends BaseFragment implements PayPwdView {

    public LinearLayout keyboardLayout;
    public PayPwdPresenter presenter;
    public TextView sixPwdText;
    public EditText pwdEditText;
    public ImageView backImage;
    /**
     * Read from the "fromProcess" argument, and -1 when absent; only 1004 changes the layout.
     */
    public int fromProcess;
    /**
     * True while the first entry is expected; setPwdMode changes it, and the analytics names and
     * back handling follow it.
     */
    public boolean isFirstInput = true;


	@Override
	public void initViews() {
		// The arguments bundle must be present, since this and getToken read from it directly.
		Bundle arguments = getArguments();
        this.fromProcess = arguments.getInt("fromProcess", -1);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.p_w_schedule);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.new_schedule);
        // fromProcess 1004 shows the two-step schedule instead of the three-step one
        if (this.fromProcess == 1004) {
            // This branch returns early, so super.initViews and the three initStep calls never
            // run, and the step text fields stay untouched for process 1004.
            linearLayout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.p_w_left_num);
            textView.setSelected(true);
            TextView textView2 = (TextView) findViewById(R.id.p_w_left_content);
            textView2.setSelected(true);
            findViewById(R.id.p_w_dividing_line).setSelected(true);
            TextView textView3 = (TextView) findViewById(R.id.p_w_right_num);
            textView3.setSelected(true);
            TextView textView4 = (TextView) findViewById(R.id.p_w_right_content);
            textView4.setSelected(true);
            return;
        }
        linearLayout.setVisibility(View.VISIBLE);
        relativeLayout.setVisibility(View.GONE);
        super.initViews();
        initStepOne();
        initStepTwo();
        initStepThree();
        // Only page modes 1000, 1002 and 1001 relabel the steps; any other mode keeps whatever
        // labels the step initializers left.
        if (PageModeUtil.getPageMode() == 1000) {
            this.firstStepText.setText(getString(R.string.p_w_verify_id));
            this.secondStepText.setText(getString(R.string.p_w_verify_tel));
            this.thirdStepText.setText(getString(R.string.p_w_set_pwd));
        } else if (PageModeUtil.getPageMode() == 1002) {
            this.firstStepText.setText(getString(R.string.p_w_verify_id));
            this.secondStepText.setText(getString(R.string.p_w_verify_tel));
            this.thirdStepText.setText(getString(R.string.p_w_set_new_pwd));
        } else if (PageModeUtil.getPageMode() == 1001) {
            this.firstStepText.setText(getString(R.string.p_w_verify_old_pwd));
            this.secondStepText.setText(getString(R.string.p_w_verify_tel1));
            this.thirdStepText.setText(getString(R.string.p_w_set_new_pwd));
        }
	}

	@Override
	public void setupTitleBar(PageTitleInfo pageTitleInfo) {
		ImageView imageView = (ImageView) getTitleLeftView();
        this.backImage = imageView;
        imageView.setVisibility(View.VISIBLE);
        // The same PageTitleInfo listener serves both the back image and the right-hand view.
        this.backImage.setOnClickListener(pageTitleInfo.getClickListener());
        if (PageModeUtil.getPageMode() == 1000) {
            // Only page mode 1000 gets the set-password title; every other mode, including an
            // unset one, shows the reset title.
            setTitleText(getString(R.string.p_w_set_pwd));
        } else {
            setTitleText(getString(R.string.p_w_reset_pwd));
        }
        TextView r8 = getTitleRightView();
        r8.setText(getString(R.string.p_cancel));
        // The cancel view is hidden but still gets the listener, so showing it elsewhere makes it
        // work at once.
        r8.setVisibility(View.GONE);
        r8.setOnClickListener(pageTitleInfo.getClickListener());
	}

	@Override
	public void setupPage() {
		// The presenter is passed as the PageTitleInfo, so it must already be set through
		// setPresenter or this call gets null.
		setupTitleBar(this.presenter);
		initViews();
		bindKeyboard();
        setNoticeTip();
	}


	@Override
	public void reportDuration() {
		// startTime is reset in setPwdMode, so the duration covers only the current round, e.g. a
		// second entry begun 3000 ms before onStop reports 3000 under set_paycode_2nd.
		long currentTimeMillis = System.currentTimeMillis() - this.startTime;
        String str = isFirstInput ? "set_paycode_1st" : "set_paycode_2nd";
        Analytics.sendDuration("22", str, currentTimeMillis);
        if (isFirstInput) {
            str = "pay_set_paycode_1st";
        } else {
            str = "pay_set_paycode_2nd";
        }
        PayEventTracker.trackDuration(str, currentTimeMillis);
	}

	public final void bindKeyboard() {
		TextView textView = (TextView) findViewById(R.id.p_w_input_six_pwd);
		this.sixPwdText = textView;
		this.keyboardLayout = (LinearLayout) findViewById(R.id.w_keyb_layout);
		this.pwdEditText = (EditText) findViewById(R.id.edt_pwdinput);
		// The presenter takes charge of both the keyboard container and the hidden edit text;
		// setPwdMode repeats this for each round.
		this.presenter.attachKeyboard(this.keyboardLayout, this.pwdEditText);
	}

	public final void setNoticeTip() {
		((TextView) findViewById(R.id.p_w_notice_info_tv)).setText(getString(R.string.p_w_set_pay_pwd_tip));
	}

    public final void reportPageShow() {
        String str = isFirstInput ? "set_paycode_1st" : "set_paycode_2nd";
        Analytics.sendEvent("22", str, null, null);
        PayEventTracker.trackPageShow(isFirstInput ? "pay_set_paycode_1st" : "pay_set_paycode_2nd");
    }

	@Override
	public void setPresenter(PayPwdPresenter payPwdPresenter) {
		// A null presenter is replaced by a PayCodeSetPresenter bound to the current activity and
		// this view.
		if(payPwdPresenter != null)
			presenter = payPwdPresenter;
		else
			presenter = new PayCodeSetPresenter(getActivity(), this);
	}

	@Override
	public void onCancel() {
		// The cancel event goes to both channels with round-specific names before the base class
		// does its own cancel handling.
		Analytics.sendEvent("20", isFirstInput ? "set_paycode_1st" : "set_paycode_2nd", null, "cancel");
		String str = isFirstInput ? "pay_set_paycode_1st" : "pay_set_paycode_2nd";
        PayEventTracker.trackClick(str, !isFirstInput ? "set_paycode_2nd" : "set_paycode_1st", "cancel");
		super.onCancel();
	}

	@Override
	public void applyTheme(boolean needUpdateBackground) {
		super.applyTheme(needUpdateBackground);
		findViewById(R.id.root_layout).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.white));
		ResourceUtil.applyTitleTheme(getContext(), findViewById(R.id.p_w_title_layout));
		findViewById(R.id.p_w_schedule).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.white));
		applyScheduleStepColors(getContext(), findViewById(R.id.p_w_schedule_first));
		applyScheduleStepColors(getContext(), findViewById(R.id.p_w_schedule_second));
		applyScheduleStepColors(getContext(), findViewById(R.id.p_w_schedule_third));
		applyNewScheduleColors(getContext());
		ResourceUtil.applyInputTheme(getContext(), findViewById(R.id.p_w_input_pwd));
		((TextView) findViewById(R.id.p_w_input_six_pwd)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));
		ResourceUtil.applyInputTextTheme(getContext(), findViewById(R.id.p_w_input_pwd));
		((TextView) findViewById(R.id.p_w_notice_info_tv)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_999999));
		// Closing the keyboard here leaves no popup from the old theme on screen after a restyle.
		KeyboardPopup.closeKeyboard();
	}

	@Override
	public void onResult(String str) {
		// The loading shown by onDismiss is cleared before the presenter's message appears as a
		// tip.
		dismissLoading();
		showTip(str);
	}

	@Override
	public String getToken() {
		return getArguments().getString("token");
	}

	@Override
	public void onStop() {
		super.onStop();
        // Each stop reports the time spent in the current round.
        reportDuration();
	}

	@Override
	public void onDismiss() {
		showLoading();
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		View inflate = layoutInflater.inflate(R.layout.f_p_w_set_pay_pwd_for_pay, viewGroup, false);
		return inflate;
	}

	@Override
	public boolean isInputValid() {
		return presenter.checkInputValid();
	}

	@Override
	public void setPwdMode(boolean isFirst) {
		isFirstInput = isFirst;
		// sixPwdText is only set once bindKeyboard has run; before that, only the flag changes,
		// with no relabel, timer reset or page-show event.
		if (sixPwdText != null) {
            if (isFirst) {
                sixPwdText.setText(getString(R.string.p_w_input_six_pwd));
                backImage.setVisibility(View.VISIBLE);
            } else {
                sixPwdText.setText(getString(R.string.p_w_input_pwd_again));
                backImage.setVisibility(View.VISIBLE);
            }
            // Re-attaching clears the keyboard binding for the new round, and the timer and
            // page-show event then start that round's measurement.
            presenter.attachKeyboard(keyboardLayout, pwdEditText);
            this.startTime = System.currentTimeMillis();
            reportPageShow();
        }
	}

	@Override
	public void onRetry() {
		dismissLoading();
	}

	@Override
	public void onBack() {
		handleBack();
	}

	@Override
	public void onBackKey() {
		handleBack();
	}

	// Back first closes the keyboard; on the second input it returns to the first one
	public final void handleBack() {
		// A back press that closes an open keyboard does nothing else; only when no keyboard was
		// closed does it leave the round.
		if (!KeyboardPopup.closeKeyboard()) {
			if (!isFirstInput) {
				// On the confirmation round, back lets the presenter return to the first entry
				// rather than leaving the page.
				presenter.resetInput();
			} else {
				onCancel();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
        // Each resume reports a page show for the round in effect, so returning from the
        // background counts again.
        reportPageShow();
	}

	@Override
	public Context getHostContext() {
		return getContext();
	}

	/**
	 * Styles the two-step schedule shown for process 1004; the selector drawables and colour lists
	 * depend on the selected state set in initViews.
	 */
	public final void applyNewScheduleColors(Context context) {
		findViewById(R.id.new_schedule).setBackgroundColor(ResourceUtil.getColor(context, R.color.white));
		findViewById(R.id.p_w_left_num).setBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_w_draw_oval_radius_19dp_selector));
		((TextView) findViewById(R.id.p_w_left_content)).setTextColor(ResourceUtil.getColorStateList(context, R.color.p_w_text_ff7e00_999999_selector));
		findViewById(R.id.p_w_dividing_line).setBackground(ResourceUtil.getDrawable(context, R.drawable.p_w_draw_3dp_selector));
		findViewById(R.id.p_w_right_num).setBackground(ResourceUtil.getDrawable(context, R.drawable.p_w_draw_oval_radius_19dp_selector));
		((TextView) findViewById(R.id.p_w_right_content)).setTextColor(ResourceUtil.getColorStateList(context, R.color.p_w_text_ff7e00_999999_selector));
	}

	/**
	 * Called once for each of the three step views; each contains the same child ids, so the
	 * lookups go through the given view rather than the fragment.
	 */
	public final void applyScheduleStepColors(Context context, View view) {
		view.setBackgroundColor(ResourceUtil.getColor(context, R.color.white));
		view.findViewById(R.id.p_w_line_left).setBackground(ResourceUtil.getDrawable(context, R.drawable.p_w_draw_3dp_right_selector));
		((TextView) view.findViewById(R.id.qy_w_content_mid)).setBackground(
				ResourceUtil.getDrawable(context, R.drawable.p_w_draw_oval_radius_19dp_selector));
		((TextView) view.findViewById(R.id.qy_w_content_mid)).setTextColor(ResourceUtil.getColor(context, R.color.white));
		view.findViewById(R.id.qy_w_line_right).setBackground(ResourceUtil.getDrawable(context, R.drawable.p_w_draw_3dp_left_selector_night));
		((TextView) view.findViewById(R.id.p_w_notice_info)).setTextColor(ResourceUtil.getColorStateList(context, R.color.p_w_text_ff7e00_999999_selector));
	}
}
