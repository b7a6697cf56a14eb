/*
 * Collects a user's name and id number as the first verification step, enables the next button
 * only once both inputs hold text, and hands the entered values on to VerifyTelFragment. setupPage
 * binds the views in order, and each input's length watcher updates a filled flag, shows or hides
 * its clear icon and re-evaluates the button. Clicks on the next button and on both clear icons
 * all go to the one listener the presenter supplies, so setPresenter must run before setupPage.
 * The presenter answers validity checks and calls back onNextStep, onResult or onDismiss.
 */
package app.paypwd;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;

import app.valdavel.KeyboardPopup;
import app.pay.verify.BindPhoneVerifyPresenter;
import app.pay.verify.IdentityVerifyPresenter;
import paymentui.BaseFragment;
import analytics.Analytics;
import tracker.PayEventTracker;
import utils.ActivityUtils;
import app.util.InputLengthListener;
import app.util.InputWatcherUtil;
import payutils.PageModeUtil;
import util.ResourceUtil;
import paycontract.VerifyIdPresenter;
import paycontract.VerifyIdView;

public class VerifyIdFragment extends BaseFragment implements VerifyIdView {
    public EditText nameEdit;
    public EditText idEdit;
    /**
     * Set by setPresenter, which falls back to IdentityVerifyPresenter when given null; every
     * click listener and the validity check come from it.
     */
    public VerifyIdPresenter presenter;
    public TextView bottomTip;
    public TextView nextBtn;
    /**
     * True while the name input holds at least one character; only the watcher from initNameInput
     * sets it, and updateNextButton reads it together with idFilled.
     */
    public boolean nameFilled;
    public boolean idFilled;
    public ImageView nameCloseImg;
    public ImageView idCloseImg;

    @Override
    public boolean isInputValid() {
        // Validity is decided by the presenter, not by the filled flags that drive the button.
        return this.presenter.checkValid();
    }

    @Override
    public String getUserName() {
        EditText editText = this.nameEdit;
        // Trimmed, so surrounding spaces never reach the presenter or the next fragment; an
        // unbound view gives an empty string.
        return editText != null ? editText.getText().toString().trim() : "";
    }

    @Override
    public String getUserId() {
        EditText editText = this.idEdit;
        return editText != null ? editText.getText().toString().trim() : "";
    }

    @Override
    public void clearName() {
        EditText editText = this.nameEdit;
        if (editText != null) {
            editText.setText("");
        }
    }

    @Override
    public void clearId() {
        EditText editText = this.idEdit;
        if (editText != null) {
            editText.setText("");
        }
    }

    @Override
    public void onNextStep() {
        dismissLoading();
        // The next fragment reads name and id back in its onCreateView under these same keys,
        // userName and idNum.
        VerifyTelFragment verifyTelFragment = new VerifyTelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userName", getUserName());
        bundle.putString("idNum", getUserId());
        // The from value and PWD_FROM 2000 are forwarded only when this fragment's own arguments
        // carry a non-empty from.
        if (!TextUtils.isEmpty(getArguments().getString("from"))) {
            bundle.putString("from", getArguments().getString("from"));
            bundle.putInt("PWD_FROM", 2000);
        }
        verifyTelFragment.setArguments(bundle);
        // The presenter is not kept here; it is only built with the activity and the new fragment
        // before the push.
        new BindPhoneVerifyPresenter(getActivity(), verifyTelFragment);
        pushFragment(verifyTelFragment, true, false);
    }

    @Override
    public void onDismiss() {
        closePage();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.f_p_w_verify_id, viewGroup, false);
    }

    @Override
    public void onBackKey() {
        handleBackPressed();
    }

    public final void handleBackPressed() {
        // When closeKeyboard returns true, the key press only closes the keyboard; otherwise page
        // mode 1000 cancels through onCancel, which also logs the cancel, and every other mode
        // finishes the activity.
        if (!KeyboardPopup.closeKeyboard()) {
            if (PageModeUtil.getPageMode() == 1000) {
                onCancel();
            } else {
                ActivityUtils.finishActivity(getActivity());
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // Only modes 1000 and 1002 get step titles: 1000 fills two step labels, 1002 also fills
        // the third, and any other mode leaves the titles unset.
        if (PageModeUtil.getPageMode() == 1000) {
            initTitles();
            this.firstStepText.setText(getString(R.string.p_w_verify_id));
            this.secondStepText.setText(getString(R.string.p_w_verify_tel));
        } else if (PageModeUtil.getPageMode() == 1002) {
            initTitles();
            this.firstStepText.setText(getString(R.string.p_w_verify_id));
            this.secondStepText.setText(getString(R.string.p_w_verify_tel));
            this.thirdStepText.setText(getString(R.string.p_w_set_new_pwd));
        }
    }

    @Override
    public void setupPage() {
        // Each init step reads presenter.getClickListener(), so presenter must already be set; by
        // the time the user types, initNextButton has bound the nextBtn that the watchers'
        // updateNextButton uses.
        setupTitleBar(this.presenter);
        initViews();
        initNameInput();
        initIdInput();
        initNextButton();
    }

    /**
     * Restyles one step block of the progress schedule; applyTheme calls it for each of the three
     * step views, so the ids looked up here must exist inside every one of them.
     */
    public final void applyScheduleStyle(Context context, View view) {
        view.setBackgroundColor(ResourceUtil.getColor(context, R.color.white));
        view.findViewById(R.id.p_w_line_left).setBackground(ResourceUtil.getDrawable(context, R.drawable.p_w_draw_3dp_right_selector));
        ((TextView) view.findViewById(R.id.qy_w_content_mid)).setBackground(ResourceUtil.getDrawable(context, R.drawable.p_w_draw_oval_radius_19dp_selector));
        ((TextView) view.findViewById(R.id.qy_w_content_mid)).setTextColor(ResourceUtil.getColor(context, R.color.white));
        view.findViewById(R.id.qy_w_line_right).setBackground(ResourceUtil.getDrawable(context, R.drawable.p_w_draw_3dp_left_selector_night));
        ((TextView) view.findViewById(R.id.p_w_notice_info)).setTextColor(ResourceUtil.getColorStateList(context, R.color.p_w_text_ff7e00_999999_selector));
    }

    // The next button is enabled only when both the name and the id are filled in.
    public final void updateNextButton() {
        if (this.nameFilled && this.idFilled) {
            this.nextBtn.setEnabled(true);
        } else {
            this.nextBtn.setEnabled(false);
        }
    }

    public void validateInputs() {
        // Focuses the first empty field, name before id, and opens the keyboard; when both hold
        // text nothing changes. It uses the inputs directly, so they must already be bound.
        if (TextUtils.isEmpty(this.nameEdit.getText().toString())) {
            this.nameEdit.requestFocus();
            ActivityUtils.showKeyboard(getActivity());
        } else if (TextUtils.isEmpty(this.idEdit.getText().toString())) {
            this.idEdit.requestFocus();
            ActivityUtils.showKeyboard(getActivity());
        }
    }

    public final void initNextButton() {
        this.nextBtn = (TextView) findViewById(R.id.p_w_next_btn);
        // Starts disabled; only updateNextButton enables it, once both filled flags are true.
        this.nextBtn.setEnabled(false);
        this.nextBtn.setOnClickListener(this.presenter.getClickListener());
        this.bottomTip = (TextView) findViewById(R.id.bottom_tip);
    }

    public final void initNameInput() {
        this.nameEdit = (EditText) findViewById(R.id.p_w_name_edt);
        this.nameCloseImg = (ImageView) findViewById(R.id.p_w_name_close_img);
        this.nameCloseImg.setOnClickListener(this.presenter.getClickListener());
        // Typing the first letter reports length 1, so nameFilled turns true and the clear icon
        // appears; deleting back to length 0 hides the icon and disables the button again.
        InputWatcherUtil.addLengthWatcher(this.nameEdit, new InputLengthListener() {
            @Override
            public void onLengthChanged(int i) {
                if (i > 0) {
                    VerifyIdFragment.this.nameFilled = true;
                    VerifyIdFragment.this.nameCloseImg.setVisibility(View.VISIBLE);
                } else {
                    VerifyIdFragment.this.nameFilled = false;
                    VerifyIdFragment.this.nameCloseImg.setVisibility(View.GONE);
                }
                VerifyIdFragment.this.updateNextButton();
            }
        });
    }

    public final void initIdInput() {
        this.idEdit = (EditText) findViewById(R.id.p_w_id_edt);
        this.idCloseImg = (ImageView) findViewById(R.id.p_w_id_close_img);
        this.idCloseImg.setOnClickListener(this.presenter.getClickListener());
        // Mirrors the name watcher for the id input, keeping idFilled and the id clear icon in
        // step with its length.
        InputWatcherUtil.addLengthWatcher(this.idEdit, new InputLengthListener() {
            @Override
            public void onLengthChanged(int i) {
                if (i > 0) {
                    VerifyIdFragment.this.idFilled = true;
                    VerifyIdFragment.this.idCloseImg.setVisibility(View.VISIBLE);
                } else {
                    VerifyIdFragment.this.idFilled = false;
                    VerifyIdFragment.this.idCloseImg.setVisibility(View.GONE);
                }
                VerifyIdFragment.this.updateNextButton();
            }
        });
    }

    @Override
    public void applyTheme(boolean z) {
        // Every color set here is fixed except the bottom tip's, which takes the dark variant when
        // z is true.
        super.applyTheme(z);
        findViewById(R.id.root_layout).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.white));
        ResourceUtil.applyTitleBarStyle(getContext(), findViewById(R.id.p_w_title_layout));
        findViewById(R.id.p_w_schedule).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.white));
        applyScheduleStyle(getContext(), findViewById(R.id.p_w_schedule_first));
        applyScheduleStyle(getContext(), findViewById(R.id.p_w_schedule_second));
        applyScheduleStyle(getContext(), findViewById(R.id.p_w_schedule_third));
        ((EditText) findViewById(R.id.p_w_name_edt)).setHintTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_999999));
        ((EditText) findViewById(R.id.p_w_name_edt)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));
        ((ImageView) findViewById(R.id.p_w_name_close_img)).setImageDrawable(ResourceUtil.getDrawable(getContext(), R.drawable.c_p_close_1));
        ((ImageView) findViewById(R.id.p_w_id_close_img)).setImageDrawable(ResourceUtil.getDrawable(getContext(), R.drawable.c_p_close_1));
        findViewById(R.id.divider_line_name).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.p_color_e6e6e6));
        ((EditText) findViewById(R.id.p_w_id_edt)).setHintTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_999999));
        ((EditText) findViewById(R.id.p_w_id_edt)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));
        findViewById(R.id.divider_line_id_num).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.p_color_e6e6e6));
        ((TextView) findViewById(R.id.bottom_tip)).setTextColor(z ? ResourceUtil.getColor(getContext(), R.color.f_c_name_idcard_bottom_tip_color_dark) : ResourceUtil.getColor(getContext(), R.color.f_c_name_idcard_bottom_tip_color));
        findViewById(R.id.p_w_next_btn).setBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_w_draw_45dp_ff7e00_ffd8b2_selector));
    }

    @Override
    public void onCancel() {
        // Logs the cancel to both trackers before the base class handles the cancel itself.
        Analytics.trackEvent("20", "verify_identity", null, "cancel");
        PayEventTracker.trackClick("pay_verify_identity", "verify_identity", "cancel");
        super.onCancel();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Page end is reported with startTime, pairing with the page start logged in onResume.
        Analytics.trackPageEnd("22", "verify_identity", this.startTime);
        PayEventTracker.trackPageEnd("pay_verify_identity", this.startTime);
    }

    @Override
    public void onResult(String str) {
        // Ends any loading state before showing the presenter's message text.
        dismissLoading();
        showResultMessage(str);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackEvent("22", "verify_identity", null, null);
        PayEventTracker.trackPageStart("pay_verify_identity");
        // Runs on every resume, so returning to the page puts focus on the first empty field.
        validateInputs();
    }

    @Override
    public void setPresenter(VerifyIdPresenter verifyIdPresenter) {
        // A null argument is replaced by an IdentityVerifyPresenter built for this fragment, so
        // presenter is non-null after this call.
        if (verifyIdPresenter != null) {
            this.presenter = verifyIdPresenter;
        } else {
            this.presenter = new IdentityVerifyPresenter(getActivity(), this);
        }
    }
}
