/*
 * Two-button confirmation dialog that reports the user's choice to a ConfirmListener and then
 * closes. The constructor picks the layout and finds the title view and both buttons. setTitle,
 * setTitleText and setListener therefore work on views that already exist, and clicks on either
 * button go through onClick.
 */
package download.notification;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velreren.qyui.R;

import org.velreren.pluginlibrary.utils.ContextUtils;

public class DownloadConfirmDialog extends Dialog implements View.OnClickListener {
    public TextView titleView;
    public Button cancelButton;
    public Button okButton;
    public ConfirmListener listener;

    public DownloadConfirmDialog(Context context) {
        super(context, R.bool.abc_action_bar_embed_tabs);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // When the application package equals this hard-coded name, the layout and view ids are
        // looked up by resource name through the host resource tool instead of compiled R
        // constants. In that case touches outside the dialog do not cancel it.
        if ("com.velreren.gamecenter".equals(context.getApplicationContext().getPackageName())) {
            this.setCanceledOnTouchOutside(false);
            this.setContentView(ContextUtils.getHostResourceTool(context).getResourceIdForLayout("fw_common_dialog"));
            this.titleView = (TextView) this.findViewById(ContextUtils.getHostResourceTool(context).getResourceIdForID("fw_title"));
            this.cancelButton = (Button) this.findViewById(ContextUtils.getHostResourceTool(context).getResourceIdForID("fw_cancelBtn"));
            this.okButton = (Button) this.findViewById(ContextUtils.getHostResourceTool(context).getResourceIdForID("fw_okBtn"));
        } else {
            this.setContentView(R.layout.fw_common_dialog);
            this.titleView = (TextView) this.findViewById(R.id.fw_title);
            this.cancelButton = (Button) this.findViewById(R.id.fw_cancelBtn);
            this.okButton = (Button) this.findViewById(R.id.fw_okBtn);
        }

        // Both buttons share this dialog as their click handler, and onClick tells them apart by
        // object identity.
        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
    }

    @Override
    public void setTitle(int title) {
        try {
            if (this.titleView != null) {
                this.titleView.setText(title);
            }
        } catch (Exception e) {
        }

    }

    public void setTitleText(String title) {
        try {
            // Null or empty text is ignored, so the current title stays in place.
            if (TextUtils.isEmpty(title)) {
                return;
            }

            if (this.titleView != null) {
                this.titleView.setText(title);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed even when no listener is set, and any listener is notified
        // before the dismissal.
        if (view == this.cancelButton) {
            if (this.listener != null) {
                this.listener.onCancel();
            }

            this.dismiss();
        }

        if (view == this.okButton) {
            if (this.listener != null) {
                this.listener.onConfirm();
            }

            this.dismiss();
        }

    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
