/*
 * Shows a fixed-size, modal privacy-statement dialog whose button labels and web content come from
 * an optional TipsAlert, and reports the user's choice to a Listener. onCreate inflates the layout
 * and wires both buttons so each dismisses the dialog and then calls onConfirm or onCancel. It
 * also loads the tips URL into the embedded web view and blocks outside touches and the back key,
 * so only the buttons close the dialog. show sizes the window afterwards, and onDismiss clears the
 * listener so no callback reaches it once the dialog is gone.
 */
package app.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.ishow.beans.TipsAlert;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.DimenUtils;
import com.iqiyi.ishow.web.js.QXJsSpecialUiImpl;
import com.iqiyi.ishow.web.view.QXWebView;

import tracking.EventTracker;

public class PrivacyDialog extends AlertDialog implements DialogInterface.OnDismissListener {
    /**
     * May be null; every read in onCreate checks it before using its labels or URL.
     */
    public TipsAlert tipsAlert;
    /**
     * The three view fields stay null until onCreate has inflated the layout.
     */
    public TextView titleView;
    public AppCompatTextView okButton;
    public AppCompatTextView cancelButton;
    /**
     * Set through setListener and cleared in onDismiss, so a dialog shown again needs setListener
     * again or its buttons notify no one.
     */
    public Listener listener;

    public PrivacyDialog(Context context, TipsAlert tipsAlert) {
        super(context);
        this.tipsAlert = tipsAlert;
        titleView = null;
        okButton = null;
        cancelButton = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mDialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_user_privacy_statement_copy, null);
        titleView = mDialogView.findViewById(R.id.dialog_title);
        okButton = mDialogView.findViewById(R.id.dialog_view_btn_ok);
        cancelButton = mDialogView.findViewById(R.id.dialog_view_btn_disagree);

        // A label is replaced only by a non-empty message; otherwise the layout's own text stays.
        // The left message goes to the disagree button and the right one to the OK button.
        if (tipsAlert != null && !TextUtils.isEmpty(tipsAlert.getLeft_button_msg())) {
            cancelButton.setText(tipsAlert.getLeft_button_msg());
        }
        if (tipsAlert != null && !TextUtils.isEmpty(tipsAlert.getRight_button_msg())) {
            okButton.setText(tipsAlert.getRight_button_msg());
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first and the listener notified after; the null check
                // covers a dialog shown without setListener.
                PrivacyDialog.this.dismiss();
                if (getListener(PrivacyDialog.this) != null) {
                    getListener(PrivacyDialog.this).onConfirm();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyDialog.this.dismiss();
                if (getListener(PrivacyDialog.this) != null) {
                    getListener(PrivacyDialog.this).onCancel();
                }
            }
        });

        QXWebView qxWebView = mDialogView.findViewById(R.id.webView);
        // The web view is set up with an empty QXJsSpecialUiImpl subclass and a default Builder
        // before any URL is loaded into it.
        qxWebView.initWebViewSetting(getContext(), new QXJsSpecialUiImpl() {
        }, new QXWebView.Builder());

        titleView.setText("温馨提示");

        // Without a tips URL nothing is loaded and the web view stays blank.
        if (tipsAlert != null && !TextUtils.isEmpty(tipsAlert.getTips_url()))
            qxWebView.loadUrl(tipsAlert.getTips_url());

        getWindow().setBackgroundDrawableResource(R.drawable.corner_radius_10dp_white);
        // With outside touches ignored and the back key swallowed below, the two buttons are the
        // only way the user can close the dialog.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Swallow the back key so the dialog can only be closed through its buttons
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                    return true;
                }
                // Other keys, and back-key events with a repeat count, are left to the dialog's
                // default handling.
                return false;
            }
        });

        setContentView(mDialogView);
        // Tracked in onCreate, which the dialog runs when it is first shown, so repeated show
        // calls on the same dialog do not log again.
        EventTracker.trackShow("private_pop", "qishow_contract");
    }

    @Override
    public void show() {
        // The window size is written after super.show(), with 300 and 400 passed to
        // DimenUtils.dpToPx for width and height.
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DimenUtils.dpToPx(getContext(), 300.0F);
        layoutParams.height = DimenUtils.dpToPx(getContext(), 400.0F);
        window.setAttributes(layoutParams);
    }

    /**
     * Returns the current listener, which is null before setListener and after dismissal.
     */
    public static Listener getListener(PrivacyDialog dialog) {
        return dialog.listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dropping the reference stops the dialog from keeping the caller's listener alive and
        // from calling it later.
        listener = null;
    }

    /**
     * One method runs per button press: onConfirm for the OK button, onCancel for the disagree
     * button.
     */
    public interface Listener {
        void onCancel();

        void onConfirm();
    }
}
