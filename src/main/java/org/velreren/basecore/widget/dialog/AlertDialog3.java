/*
 * Three-button alert variant whose builder keeps the neutral, negative and positive buttons and
 * gives defaults only for their styles, using the black n3 names. The title, message and button
 * area get no default style, so renderCss skips those views unless styles are set. The green and
 * gold sets are alternatives for the three button setters.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;

public class AlertDialog3 extends AbstractAlertDialog {

    public static final String CSS_CONFIRM_BTN_GREEN = "base_view_alert_n3_confirm_green";
    public static final String CSS_NEUTRAL_BTN_GREEN = "base_view_alert_n3_neutral_green";
    public static final String CSS_CANCEL_BTN_GREEN = "base_view_alert_n3_cancel_green";

    public static final String CSS_CONFIRM_BTN_BLACK = "base_view_alert_n3_confirm_black";
    public static final String CSS_NEUTRAL_BTN_BLACK = "base_view_alert_n3_neutral_black";
    public static final String CSS_CANCEL_BTN_BLACK = "base_view_alert_n3_cancel_black";

    public static final String CSS_CONFIRM_BTN_GOLD = "base_view_alert_n3_confirm_gold";
    public static final String CSS_NEUTRAL_BTN_GOLD = "base_view_alert_n3_neutral_gold";
    public static final String CSS_CANCEL_BTN_GOLD = "base_view_alert_n3_cancel_gold";

    public AlertDialog3(Context context) {
        super(context);
    }

    public AlertDialog3(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends AbstractAlertDialog.Builder<AlertDialog3> {

        public Builder(Activity activity) {
            // Passes theme 1 to the base builder, where the other variants use the one-argument
            // constructor.
            super(activity, 1);
        }

        @Override
        public void configDefaultCss() {
            cancelCss = CSS_CANCEL_BTN_BLACK;
            neutralCss = CSS_NEUTRAL_BTN_BLACK;
            // Set from the builder's constructor; later setter calls replace them.
            confirmCss = CSS_CONFIRM_BTN_BLACK;

        }

        @Override
        public AlertDialog3 createDialog(Activity activity, int themeResId) {
            return new AlertDialog3(activity, themeResId);
        }

        @Override
        public AlertDialog3 create() {
            // Only narrows the return type; the base create() copies the styles.
            return super.create();
        }
    }
}
