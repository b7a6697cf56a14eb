package payutil;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;

import dialog.LoadingDialog2;

/** The card pages' notice dialogs: a titled two-point notice with an "I know" button, and a plain message. */
public final class DialogUtil {
    private DialogUtil() {
    }

    /** Shows the notice in view (the f_p_w_special_security_notice_layout) with the title and two points. */
    public static LoadingDialog2 showNoticeDialogWithView(Activity activity, String title, String first, String second, View view) {
        ((TextView) view.findViewById(R.id.p_dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.p_dialog_content1)).setText(first);
        ((TextView) view.findViewById(R.id.p_dialog_content2)).setText(second);
        final LoadingDialog2 dialog = LoadingDialog2.create(activity, view);
        view.findViewById(R.id.p_i_known).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    public static LoadingDialog2 showNoticeDialog(Activity activity, String title, String first, String second) {
        View view = LayoutInflater.from(activity).inflate(R.layout.f_p_w_special_security_notice_layout, null);
        return showNoticeDialogWithView(activity, title, first, second, view);
    }

    /** A message with one button that closes it; the title line shows when given. */
    public static LoadingDialog2 showMessageDialog(Activity activity, String message, String title) {
        LoadingDialog2 dialog = LoadingDialog2.create(activity).setTitleText(title);
        dialog.setMessage(message).setPositiveButton(activity.getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /** Hears the confirm button of showDialog with the dialog it closes. */
    public interface OnConfirmListener {
        void onConfirm(LoadingDialog2 dialog);
    }

    /**
     * A titled message with a confirm button (its text, or "OK" when empty, in positiveColor when
     * not 0) and, when negativeText is given, a second button.
     */
    public static LoadingDialog2 showDialog(Activity activity, String title, String message, String negativeText, String positiveText,
                                            int positiveColor, DialogInterface.OnClickListener negativeListener,
                                            final OnConfirmListener confirmListener) {
        final LoadingDialog2 dialog = LoadingDialog2.create(activity).setTitleText(title);
        dialog.setMessage(message);
        if (negativeText != null && !negativeText.isEmpty()) {
            dialog.setNegativeButton(negativeText, negativeListener);
        }
        String confirm = positiveText == null || positiveText.isEmpty() ? activity.getString(R.string.p_ok) : positiveText;
        DialogInterface.OnClickListener onConfirm = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(dialog);
                } else {
                    d.dismiss();
                }
            }
        };
        if (positiveColor != 0) {
            dialog.setPositiveButtonWithColor(confirm, positiveColor, onConfirm);
        } else {
            dialog.setPositiveButton(confirm, onConfirm);
        }
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
