/*
 * Collects a name and an ID number on an identity-verification screen and reports the outcome to
 * the hosting activity. Two length watchers keep nameValid and idValid in step with the inputs,
 * and updateNextButton enables the next button only while both are true. The two clear icons and
 * the next button share one click listener from the presenter. The presenter reads the inputs back
 * through getUserName and getUserId and answers through showLoading, onError, onVerifySuccess or
 * onBackHandled. A presenter must exist before initViews runs, because each init step asks it for
 * that listener.
 */
package app.payverify;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;

import app.analytics.Analytics;
import app.analytics.Analytics;
import contract.AuthNamePresenter;
import contract.AuthNameView;
import utils.ActivityUtils;
import app.util.InputLengthListener;
import app.util.InputWatcherUtil;
import pay.bindcard.IdentityVerifyPresenter;
import paymentui.BaseFragment;
import ui.night.NightModeUtils;
import ui.theme2.ThemeResolver;

public class AuthNameFragment extends BaseFragment implements AuthNameView {
    public View rootView;
    public EditText nameEdit;
    public EditText idEdit;

    public ImageView nameCloseImg;
    public ImageView idCloseImg;
    public TextView bottomTip;

    public TextView nextButton;

    public AuthNamePresenter presenter;

    /**
     * Written only by the length watchers: each flag is true while its input is non-empty, and
     * both must be true for the next button to be enabled.
     */
    public boolean nameValid;
    public boolean idValid;

    /**
     * Puts the boolean under "resultStatus", sets it as the activity result with code 10000, then
     * leaves through goBack; getActivity() is dereferenced, so the fragment must still be
     * attached.
     */
    public final void finishWithResult(boolean result) {
        Intent intent = new Intent();
        intent.putExtra("resultStatus", result);
        getActivity().setResult(10000, intent);
        goBack();
    }

    @Override
    public void onTopLeftClick() {
    }

    /**
     * Lazily creates an IdentityVerifyPresenter bound to this view, and keeps any presenter
     * already supplied through setPresenter.
     */
    public AuthNamePresenter ensurePresenter() {
        if (presenter == null) {
            presenter = new IdentityVerifyPresenter(getActivity(), this);
        }
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_bank_quick_pay_auth_name, container, false);
    }

    public final void initNameInput() {
        nameEdit = (EditText) findViewById(R.id.p_w_name_edt);

        nameCloseImg = (ImageView) findViewById(R.id.p_w_name_close_img);
        // The clear icon gets the same presenter listener as the ID clear icon and the next
        // button.
        nameCloseImg.setOnClickListener(presenter.getClickListener());

        // Each length change recomputes the flag and the icon: length 3 shows the icon and sets
        // nameValid, length 0 hides it (GONE, so it takes no space) and clears the flag. The
        // button state is refreshed after either case.
        InputWatcherUtil.addLengthWatcher(nameEdit, new InputLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                if (length > 0) {
                    nameValid = true;
                    nameCloseImg.setVisibility(View.VISIBLE);
                } else {
                    nameValid = false;
                    nameCloseImg.setVisibility(View.GONE);
                }
                updateNextButton();
            }
        });
    }

    public final void initIdCardInput() {
        idEdit = (EditText) findViewById(R.id.p_w_id_edt);

        idCloseImg = (ImageView) findViewById(R.id.p_w_id_close_img);
        idCloseImg.setOnClickListener(presenter.getClickListener());

        // Same rule as the name input: a non-empty ID shows its clear icon and sets idValid, and
        // an empty one hides the icon and clears idValid.
        InputWatcherUtil.addLengthWatcher(idEdit, new InputLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                if (length > 0) {
                    idValid = true;
                    idCloseImg.setVisibility(View.VISIBLE);
                } else {
                    idValid = false;
                    idCloseImg.setVisibility(View.GONE);
                }
                updateNextButton();
            }
        });
    }

    public final void initNextButton() {
        nextButton = (TextView) findViewById(R.id.p_w_next_btn);
        // Starts disabled; the updateNextButton call at the end of initViews then sets the state
        // that matches the current inputs.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(presenter.getClickListener());
        // Bound here because applyTheme recolours it and dereferences it.
        bottomTip = (TextView) findViewById(R.id.bottom_tip);
    }

    /**
     * updateNextButton dereferences nextButton, so it runs last, after initNextButton has bound
     * the view.
     */
    public final void initViews() {
        initTitleBar(presenter, getString(R.string.f_bank_quick_sign_authName_title));
        initNameInput();
        initIdCardInput();
        initNextButton();
        updateNextButton();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = findViewById(R.id.root_view);
        // Must precede initViews, since initNameInput, initIdCardInput and initNextButton all call
        // presenter.getClickListener().
        ensurePresenter();
        initViews();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.sendEvent("22", "verify_identity",null, null);
        Analytics.pageShow("pay_verify_identity");
        // Runs on every resume, so the keyboard comes back on the first empty field whenever the
        // page returns.
        checkInputs();
    }

    @Override
    public void onStop() {
        super.onStop();

        Analytics.sendStayTime("22", "verify_identity",visibleDuration);
        Analytics.pageStay("pay_verify_identity",visibleDuration);
    }

    @Override
    public boolean isInterceptingBack() {
        return true;
    }

    /**
     * Focuses the first empty input, checking the name before the ID, and opens the keyboard; when
     * both are filled it does nothing.
     */
    public void checkInputs() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            nameEdit.requestFocus();
            ActivityUtils.showKeyboard(getActivity());
        } else if (TextUtils.isEmpty(idEdit.getText().toString())) {
            idEdit.requestFocus();
            ActivityUtils.showKeyboard(getActivity());
        }
    }

    @Override
    public void setPresenter(AuthNamePresenter presenter){
        // A null argument is replaced by a new IdentityVerifyPresenter, so presenter is non-null
        // after this call.
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new IdentityVerifyPresenter(getActivity(), this);
        }
    }

    public final void updateNextButton() {
        if (nameValid && idValid) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void applyTheme(boolean isNightMode) {
        TextView nameTv = (TextView) findViewById(R.id.name_tv);
        nameTv.setTextColor(NightModeUtils.getColor(getContext(), R.color.p_color_333333));

        TextView idcardTv = (TextView) findViewById(R.id.idcard_tv);
        idcardTv.setTextColor(NightModeUtils.getColor(getContext(), R.color.p_color_333333));

        NightModeUtils.applyNightBackground(getContext(), isNightMode, rootView);

        //title bar
        applyTitleTheme(isNightMode, findViewById(R.id.p_w_title_layout));

        //control color
        ThemeResolver.setNightMode(isNightMode);

        // These ThemeResolver lookups rely on the setNightMode call above having already switched
        // it to the requested mode.
        nameEdit.setTextColor(ThemeResolver.getColor(getContext(), R.color.p_color_333333));
        nameEdit.setHintTextColor(ThemeResolver.getColor(getContext(), R.color.p_color_999999));

        findViewById(R.id.splite_line_one).setBackgroundColor(ThemeResolver.getColor(getContext(), R.color.p_color_e6e6e6));
        findViewById(R.id.splite_line_two).setBackgroundColor(ThemeResolver.getColor(getContext(), R.color.p_color_e6e6e6));

        idEdit.setTextColor(ThemeResolver.getColor(getContext(), R.color.p_color_333333));
        idEdit.setHintTextColor(ThemeResolver.getColor(getContext(), R.color.p_color_999999));

        // bottomTip and nextButton are dereferenced here, so applyTheme needs initViews to have
        // run first.
        bottomTip.setTextColor(isNightMode ? app.restrictions.con.b(getContext(), R.color.f_c_name_idcard_bottom_tip_color_dark)
                : app.restrictions.con.b(getContext(), R.color.f_c_dialog_sub_content_tv_color));

        nextButton.setBackground(isNightMode ? app.restrictions.con.d(getContext(), R.drawable.p_w_draw_45dp_ff7e00_ffd8b2_selector_night)
                : app.restrictions.con.d(getContext(), R.drawable.p_w_draw_45dp_ff7e00_ffd8b2_selector));
        // The first colour is for the enabled state and the second for all other states; in day
        // mode both are white, so only night mode shows a disabled text colour.
        nextButton.setTextColor(buildTextColors(isNightMode ? app.restrictions.con.b(getContext(), R.color.f_dark_white_bg_86)
                        : app.restrictions.con.b(getContext(), R.color.white),
                isNightMode ? app.restrictions.con.b(getContext(), R.color.f_dark_btn_unclick_tv)
                        : app.restrictions.con.b(getContext(), R.color.white)));
    }

    /**
     * ColorStateList uses the first state set that matches. An enabled view matches index 0 and
     * gets enabledColor; the empty set at index 1 matches any state, so every other view gets
     * disableColor. With the two entries in the other order, the empty set would always match
     * first.
     */
    public final ColorStateList buildTextColors(int enabledColor, int disableColor) {
        int[] colors = new int[]{enabledColor, disableColor};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_enabled};
        states[1] = new int[]{};
        return new ColorStateList(states, colors);
    }

    @Override
    public String getUserId() {
        // Trimmed, so "  123 " gives "123"; an empty string is returned before the input is bound.
        return idEdit != null ? idEdit.getText().toString().trim() : "";
    }

    @Override
    public void clearId() {
        if (idEdit != null) {
            // Clearing the text takes the length watcher to 0, which hides the clear icon, resets
            // idValid and disables the next button.
            idEdit.setText("");
        }
    }

    @Override
    public String getUserName() {
        return nameEdit != null ? nameEdit.getText().toString().trim() : "";
    }

    @Override
    public void clearName() {
        if (nameEdit != null) {
            // As with clearId, the watcher hides the name clear icon, resets nameValid and
            // disables the next button.
            nameEdit.setText("");
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void onError(String msg) {
        dismissDialogs();
        showErrorMessage(msg);
    }

    @Override
    public void onBackHandled() {
        // Reports false as the activity result before the page is left.
        finishWithResult(false);
        goBack();
    }

    @Override
    public void onVerifySuccess() {
        // Dialogs are closed before the true result is set and the page is left.
        dismissDialogs();
        finishWithResult(true);
    }
}
