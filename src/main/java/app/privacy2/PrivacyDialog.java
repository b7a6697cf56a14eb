/*
 * Shows a modal dialog whose body is a web view loading either the user agreement or a tips page,
 * picked by agreementMode. Title and page address are set in onCreate, which also tracks the show,
 * and show resizes the window every time it runs. Both buttons dismiss the dialog and then call
 * the optional PrivacyListener; only agree is tracked as a click.
 */
package app.privacy2;

import app.update.DisplayUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.ishow.web.js.QXJsSpecialUiImpl;
import com.iqiyi.ishow.web.view.QXWebView;
import com.iqiyi.melmetor.R;

import app.config6.RuntimeUtils;
import tracking.EventTracker;

public class PrivacyDialog extends AlertDialog implements DialogInterface.OnDismissListener {

    /**
     * Set through setListener or directly; it is cleared in onDismiss, so it must be set again
     * before each reuse of the dialog.
     */
    public PrivacyListener listener;

    // 显示 agreement 还是 tips
    public boolean agreementMode = true;
    public TextView titleView = null;

    public PrivacyDialog(Context context) {
        super(context);
    }

    /**
     * Passing false makes onCreate show the tips title and page instead of the agreement.
     */
    public PrivacyDialog(Context context, boolean agreementMode) {
        super(context);
        this.agreementMode = agreementMode;
    }

    public void setListener(PrivacyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View statementView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_user_privacy_statement, null);
        titleView = (TextView) statementView.findViewById(R.id.dialog_title);

        statementView.findViewById(R.id.dialog_view_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onAgree();
                }
                EventTracker.trackClick("private_pop", "qishow_contract","agree");
            }
        });

        statementView.findViewById(R.id.dialog_view_btn_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onDisagree();
                }
            }
        });

        QXWebView webView = (QXWebView) statementView.findViewById(R.id.webView);
        webView.initWebViewSetting(getContext(), new QXJsSpecialUiImpl() {

        }, new QXWebView.Builder());

        String url = "";
        // Both the title and the page follow agreementMode; the test-build flag only switches
        // between the staging and production host for the same page.
        if(agreementMode) {
            titleView.setText("用户协议与隐私保护");
            if (RuntimeUtils.getTestBuild())
                url = "https://staging.example/html/zt/pa_app_protocol.html";
            else
                url = "https://m.example/html/zt/app_protocol.html";
        } else {
            titleView.setText("温馨提示");
            if (RuntimeUtils.getTestBuild())
                url = "https://staging.example/html/zt/pa_app_tip1.html";
            else
                url = "https://m.example/html/zt/app_tip1.html";
        }

        webView.loadUrl(url);

        getWindow().setBackgroundDrawableResource(R.drawable.corner_radius_10dp_white);
        // Together with the key listener below, this keeps outside taps and back presses from
        // closing the dialog.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                 // Returning true marks a back event with zero repeat count as handled, so the
                 // default back handling that would cancel the dialog does not run.
                 return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0; // 屏蔽返回键
            }
        });
        setContentView(statementView);

        EventTracker.trackShow("private_pop", "qishow_contract");

    }

    @Override
    public void show() {
        super.show();
        // Attributes are changed after super.show, so each show resizes the window to 300 by 400
        // dp converted to pixels.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DisplayUtils.dpToPx(getContext(), 300);  //设置宽度
        lp.height = DisplayUtils.dpToPx(getContext(), 400);  //设置高度
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dropping the reference stops the dialog from holding the caller's listener after it
        // closes.
        listener = null;
    }

    public interface PrivacyListener {
        /**
         * 用户点击同意按钮的回调
         */
        void onAgree();

        /**
         * 用户点击不同意按钮的回调
         */
        void onDisagree();
    }
}
