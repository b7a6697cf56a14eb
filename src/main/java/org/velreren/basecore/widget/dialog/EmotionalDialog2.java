/*
 * A two-button emotional alert with cancel and confirm buttons. Its builder applies the n2 title,
 * message and button-area styles, with a black cancel and a green confirm by default, and it
 * creates EmotionalDialog2 instances. Both neutral button setters are swallowed, while the
 * negative setters are not overridden and keep the base builder's behaviour.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Title + Message + Cancel button + Confirm button.
 * The neutral button is ignored.
 */
public class EmotionalDialog2 extends AbstractAlertDialog {

    /**
     * Cancel and confirm keys come in matching colour sets, so a caller can pair any cancel colour
     * with any confirm colour.
     */
    public static final String CSS_CANCEL_BTN_BLACK     = "base_view_alert_q2_cancel_black";
    public static final String CSS_CANCEL_BTN_GREEN     = "base_view_alert_q2_cancel_green";
    public static final String CSS_CANCEL_BTN_GOLD      = "base_view_alert_q2_cancel_gold";
    public static final String CSS_CANCEL_BTN_WHITE     = "base_view_alert_q2_cancel_white";
    public static final String CSS_CANCEL_BTN_GRAY      = "base_view_alert_q2_cancel_gray";

    public static final String CSS_CONFIRM_BTN_BLACK    = "base_view_alert_q2_confirm_black";
    public static final String CSS_CONFIRM_BTN_GREEN    = "base_view_alert_q2_confirm_green";
    public static final String CSS_CONFIRM_BTN_GOLD     = "base_view_alert_q2_confirm_gold";
    public static final String CSS_CONFIRM_BTN_WHITE    = "base_view_alert_q2_confirm_white";
    public static final String CSS_CONFIRM_BTN_GRAY     = "base_view_alert_q2_confirm_gray";

    public EmotionalDialog2(Context context) {
        super(context);
    }

    public EmotionalDialog2(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends AbstractAlertDialog.Builder<EmotionalDialog2> {

        public Builder(Activity context) {
            super(context, 0, true);
        }

        @Override
        public void configDefaultCss() {
            this.titleCss = "base_view_alert_n2_title";
            this.messageCss = "base_view_alert_n2_message";
            this.cancelCss = CSS_CANCEL_BTN_BLACK;
            // Confirm defaults to green while cancel stays black, so the two buttons look
            // different without any extra setup.
            this.confirmCss = CSS_CONFIRM_BTN_GREEN;
            this.horizontalButtonAreaCss = "base_view_alert_n2_button_area";
        }

        @Override
        public EmotionalDialog2 createDialog(Activity activity, int themeId) {
            return new EmotionalDialog2(activity, themeId);
        }

        @Override
        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return this;
        }

        @Override
        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return this;
        }

    }
}
