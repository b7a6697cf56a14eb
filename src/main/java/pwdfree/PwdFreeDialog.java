package pwdfree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.iqiyi.basepay.R;

/**
 * Asks whether to turn on password-free payment for a pay type (type 1: Alipay). The listener
 * hears 1 when the user accepts and 0 when not.
 */
public class PwdFreeDialog {
    public interface OnChoiceListener {
        void onChoice(int type);
    }

    public final Context context;
    public final int type;
    public OnChoiceListener listener;

    public PwdFreeDialog(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setOnChoiceListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    public void showContent(String icon, String title, String content, String button) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choose(1);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choose(0);
                    }
                })
                .show();
    }

    public void choose(int choice) {
        if (listener != null) {
            listener.onChoice(choice);
        }
    }
}
