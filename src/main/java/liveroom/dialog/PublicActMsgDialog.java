/*
 * Full-screen message dialog that closes when its layout is tapped, when the user touches outside
 * it, or after a delay. show posts a delayed dismiss runnable on the message view, and dismiss
 * removes it, so a dialog closed early leaves no pending callback.
 */
package liveroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

public class PublicActMsgDialog extends Dialog {

    public TextView messageView;
    public Runnable dismissRunnable;

    public PublicActMsgDialog(Context context, String message) {
        super(context, R.style.PubActMsgDialog);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_public_act_msg);

        messageView = findViewById(R.id.public_act_msg);
        messageView.setText(message);
        findViewById(R.id.public_act_msg_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Kept in a field so dismiss can remove the same instance that show posted.
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };
    }

    /**
     * A blank message creates and shows no dialog.
     */
    public static void showMessage(Context context, String message) {
        if (StringUtils.isBlank(message)) {
            return;
        }
        new PublicActMsgDialog(context, message).show();
    }

    @Override
    public void show() {
        super.show();
        if (messageView != null) {
            // Closes itself after ten seconds.
            messageView.postDelayed(dismissRunnable, 10000);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (messageView != null) {
            messageView.removeCallbacks(dismissRunnable);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the window to fill both dimensions each time the dialog starts.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }
}
