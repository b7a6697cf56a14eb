/*
 * Single-button alert variant: its builder drops neutral and negative button calls, and defaults
 * the title, message and button area to the n2 style names, with the black n1 confirm style. The
 * green and gold constants are alternatives a caller can pass to setPositiveBtnCss.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog1 extends AbstractAlertDialog {
    public static final String CSS_CONFIRM_BTN_GREEN = "base_view_alert_n1_confirm_green";
    public static final String CSS_CONFIRM_BTN_BLACK = "base_view_alert_n1_confirm_black";
    public static final String CSS_CONFIRM_BTN_GOLD = "base_view_alert_n1_confirm_gold";

    public AlertDialog1(Context context) {
        super(context);
    }

    public AlertDialog1(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends AbstractAlertDialog.Builder<AlertDialog1> {

        public Builder(Activity activity) {
            super(activity);
        }

        /**
         * Both neutral and both negative overloads return the builder without storing anything, so
         * those buttons are never configured through this builder.
         */
        @Override
        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return this;
        }

        @Override
        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return this;
        }

        @Override
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return this;
        }

        @Override
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return this;
        }

        @Override
        public void configDefaultCss() {
            horizontalButtonAreaCss = "base_view_alert_n2_button_area";
            titleCss = "base_view_alert_n2_title";
            messageCss = "base_view_alert_n2_message";
            // Set from the builder's constructor; later setter calls replace these defaults.
            confirmCss = CSS_CONFIRM_BTN_BLACK;
        }

        @Override
        public AlertDialog1 createDialog(Activity activity, int themeResId) {
            return new AlertDialog1(activity, themeResId);
        }

        /**
         * Only narrows the return type; the base create() copies the styles.
         */
        @Override
        public AlertDialog1 create() {
            return super.create();
        }
    }
}
