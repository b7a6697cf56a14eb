/*
 * Two-button alert variant with positive and negative buttons: its builder drops neutral button
 * calls and defaults the title, message, button area, confirm and cancel styles to the n2 names
 * below, using the black pair. The green and gold pairs are alternatives for setPositiveBtnCss and
 * setNegativeBtnCss.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog2 extends AbstractAlertDialog {

    public static final String CSS_TITLE = "base_view_alert_n2_title";
    public static final String CSS_MESSAGE = "base_view_alert_n2_message";
    public static final String CSS_HORIZONTAL_BUTTON_AREA = "base_view_alert_n2_button_area";

    public static final String CSS_CONFIRM_BTN_GREEN = "base_view_alert_n2_confirm_green";
    public static final String CSS_CANCEL_BTN_GREEN = "base_view_alert_n2_cancel_green";

    public static final String CSS_CONFIRM_BTN_BLACK = "base_view_alert_n2_confirm_black";
    public static final String CSS_CANCEL_BTN_BLACK = "base_view_alert_n2_cancel_black";

    public static final String CSS_CONFIRM_BTN_GOLD = "base_view_alert_n2_confirm_gold";
    public static final String CSS_CANCEL_BTN_GOLD = "base_view_alert_n2_cancel_gold";

    public AlertDialog2(Context context) {
        super(context);
    }

    public AlertDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends AbstractAlertDialog.Builder<AlertDialog2> {

        public Builder(Activity activity) {
            super(activity);
        }

        /**
         * Neutral button calls are accepted for chaining but store nothing; negative button calls,
         * not overridden here, still reach the base builder.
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
        public void configDefaultCss() {
            horizontalButtonAreaCss = CSS_HORIZONTAL_BUTTON_AREA;
            titleCss = CSS_TITLE;
            messageCss = CSS_MESSAGE;
            // Set from the builder's constructor; setter calls made afterwards replace these
            // defaults.
            confirmCss = CSS_CONFIRM_BTN_BLACK;
            cancelCss = CSS_CANCEL_BTN_BLACK;
        }

        /**
         * The theme id comes from the base builder.
         */
        @Override
        public AlertDialog2 createDialog(Activity activity, int themeResId) {
            return new AlertDialog2(activity, themeResId);
        }

        @Override
        public AlertDialog2 create() {
            return super.create();
        }
    }
}
