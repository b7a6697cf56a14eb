/*
 * Shows a full-screen fragment dialog that serves as the on-screen prompt for fingerprint checks.
 * It holds a rounded content card with the user's formatted phone number, a state line and a
 * cancel button. updateState sets the state line's colour and text, and dismisses the dialog for
 * the final states. The back key and the cancel button both report onCancel to the listener and
 * then dismiss. Dismiss, pause and resume are forwarded to the listener so its owner can start and
 * stop sensor work. themeConfig is only assigned in onCreateView, so updateState needs the view to
 * exist first.
 */
package com.iqiyi.pui.login.finger;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.PassportUtils;

import org.velreren.android.video.ui.account.R;

import account.ui.helper.UiHelper;

import app.util7.StringUtils2;

import config.AppConfigHolder;
import config.ThemeConfig;

public class BiometricPromptDialog extends DialogFragment {

    public BiometricDialogListener listener;

    public TextView stateText;
    public Activity activity;
    public ThemeConfig themeConfig;

    /**
     * The colour is read from the app config here, not from themeConfig. onCreateView calls this
     * method before it assigns themeConfig. The 10dp corner radius is converted to pixels.
     */
    public final void setContentBackground(View contentView) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(StringUtils2.parseColor(AppConfigHolder.getInstance().getThemeConfig().dialogBackgroundColor));
        drawable.setCornerRadius(StringUtils2.dip2px(10f));
        contentView.setBackground(drawable);
    }

    /**
     * The states are 1 (normal text), 2 (one failed try, cleared after a delay), 3 (final failure,
     * dismiss) and 4 (success, dismiss). Any other value changes nothing. For example, state 2
     * with a retry message shows it in the error colour, then resets to empty normal text 300 ms
     * later.
     */
    public void updateState(int state, CharSequence message) {
        switch (state) {

            case 1: {
                stateText.setTextColor(StringUtils2.parseColor(themeConfig.normalTextColor));
                stateText.setText(message);
            }
            break;

            case 2: {
                // Failed once
                stateText.setTextColor(StringUtils2.parseColor(themeConfig.errorTextColor));
                stateText.setText(message);
                stateText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed reset may run after the fragment has been removed, so it
                        // stops when the fragment is no longer added.
                        if (!isAdded()) {
                            return;
                        }
                        stateText.setTextColor(StringUtils2.parseColor(themeConfig.normalTextColor));
                        stateText.setText("");
                    }
                }, 300);
            }
            break;

            case 3: {
                // Failed
                stateText.setTextColor(StringUtils2.parseColor(themeConfig.errorTextColor));
                stateText.setText(message);
                // Dismissing leads to onDismiss, which tells the listener so the sensor session
                // can be ended.
                dismiss();
            }
            break;

            case 4: {
                // Succeed
                stateText.setTextColor(StringUtils2.parseColor(themeConfig.successTextColor));
                stateText.setText(message);
                dismiss();
            }
            break;
        }
    }

    /**
     * The window is centred, undimmed and stretched to full width and height over the prompt
     * background colour. A null window is skipped.
     */
    public final void setupWindow(Window win) {
        if (win != null) {
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.0f;
            win.setAttributes(lp);
            win.setBackgroundDrawableResource(R.color.bg_biometric_prompt_dialog);
            win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window is configured here, after onCreateDialog has created the dialog.
        setupWindow(getDialog().getWindow());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads store the host. This one casts its Context, so the host must be
        // an Activity.
        activity = (Activity) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.bg_biometric_prompt_dialog);
        }
        // Taps outside the card never close the dialog; only the back key or the cancel button do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so the dialog closes only through this
                // listener path. All other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listener != null) {
                        listener.onCancel();

                    }
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fingerView = inflater.inflate(R.layout.layout_biometric_prompt_dialog, container);

        RelativeLayout rootView = (RelativeLayout) fingerView.findViewById(R.id.root_view);
        // The root view is made non-clickable.
        rootView.setClickable(false);

        setContentBackground(fingerView.findViewById(R.id.ll_finger_content));
        // The formatted phone number is inserted into the title string resource.
        String shortPhoneNum = UiHelper.getFormatNumber("", PassportUtils.getUserPhone());
        TextView titleView = (TextView) fingerView.findViewById(R.id.psdk_tips_tv);
        titleView.setText(getString(R.string.psdk_set_finger_success, shortPhoneNum));
        stateText = (TextView) fingerView.findViewById(R.id.state_tv);
        fingerView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        // The theme is cached here for updateState and the delayed reset.
        themeConfig = AppConfigHolder.getInstance().getThemeConfig();
        return fingerView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDialogDismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listener != null) {
            // The owner uses pause and resume to stop and restart scanning while the dialog is
            // hidden.
            listener.onDialogPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
            listener.onDialogResume();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public static BiometricPromptDialog newInstance() {
        BiometricPromptDialog dialog = new BiometricPromptDialog();
        return dialog;
    }

    public interface BiometricDialogListener {

        void onDialogDismiss();

        void onDialogPause();

        void onDialogResume();

        void onCancel();
    }

    public void setListener(BiometricDialogListener listener) {
        this.listener = listener;
    }
}
