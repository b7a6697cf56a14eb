package com.iqiyi.ishow.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A message with a negative and a positive button, shown as a dialog fragment. It is made with
 * DialogBuilderImpl (or Builder, the same builder): either button closes the dialog after its
 * listener has run.
 */
public class AlertDialogBuilder extends DialogFragment {

    private Context context;
    private CharSequence message;
    private int negativeText;
    private int positiveText;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = getContext() != null ? getContext() : context;
        float density = ctx.getResources().getDisplayMetrics().density;
        int padding = Math.round(20 * density);
        LinearLayout content = new LinearLayout(ctx);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding / 2);
        TextView messageView = new TextView(ctx);
        messageView.setText(message);
        messageView.setGravity(Gravity.CENTER);
        content.addView(messageView);
        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setGravity(Gravity.END);
        content.addView(buttons);
        if (negativeText != 0) {
            buttons.addView(button(ctx, negativeText, negativeListener));
        }
        if (positiveText != 0) {
            buttons.addView(button(ctx, positiveText, positiveListener));
        }
        return new AlertDialog.Builder(ctx).setView(content).create();
    }

    private Button button(Context ctx, int text, final View.OnClickListener listener) {
        Button button = new Button(ctx);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismissAllowingStateLoss();
            }
        });
        return button;
    }

    public static class DialogBuilderImpl {

        private final AlertDialogBuilder dialog = new AlertDialogBuilder();

        public DialogBuilderImpl(Context context) {
            dialog.context = context;
        }

        public DialogBuilderImpl setMessage(int messageRes) {
            return setMessage(dialog.context.getText(messageRes));
        }

        public DialogBuilderImpl setMessage(CharSequence message) {
            dialog.message = message;
            return this;
        }

        public DialogBuilderImpl setNegativeButton(int textRes, View.OnClickListener listener) {
            dialog.negativeText = textRes;
            dialog.negativeListener = listener;
            return this;
        }

        public DialogBuilderImpl setPositiveButton(int textRes, View.OnClickListener listener) {
            dialog.positiveText = textRes;
            dialog.positiveListener = listener;
            return this;
        }

        public AlertDialogBuilder create() {
            return dialog;
        }

        public AlertDialogBuilder build() {
            return dialog;
        }
    }

    public static class Builder extends DialogBuilderImpl {

        public Builder(Context context) {
            super(context);
        }
    }
}
