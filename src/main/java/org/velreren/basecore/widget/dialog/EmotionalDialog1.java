/*
 * A single-button emotional alert. The builder sets the n2 title, message and button-area styles
 * with the q1 black confirm style, and it creates EmotionalDialog1 instances. It also turns every
 * negative and neutral button setter into a no-op that only returns the builder, so any text and
 * listener a caller passes for those buttons never reach the base builder.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Title + Message + Confirm button.
 * Only confirm button; negative and neutral buttons are ignored.
 */
public class EmotionalDialog1 extends AbstractAlertDialog {

    /**
     * Confirm styles callers may choose; configDefaultCss uses the black one.
     */
    public static final String CSS_CONFIRM_BTN_BLACK    = "base_view_alert_q1_confirm_black";
    public static final String CSS_CONFIRM_BTN_GREEN    = "base_view_alert_q1_confirm_green";
    public static final String CSS_CONFIRM_BTN_GOLD     = "base_view_alert_q1_confirm_gold";
    public static final String CSS_CONFIRM_BTN_WHITE    = "base_view_alert_q1_confirm_white";
    public static final String CSS_CONFIRM_BTN_TEEN     = "base_view_alert_q1_confirm_teen";
    public static final String CSS_CONFIRM_BTN_GRAY     = "base_view_alert_q1_confirm_gray";

    public EmotionalDialog1(Context context) {
        super(context);
    }

    public EmotionalDialog1(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends AbstractAlertDialog.Builder<EmotionalDialog1> {

        public Builder(Activity context) {
            // Passes 0 and true to the base builder, the same arguments EmotionalDialog2 uses,
            // while the three-button dialogs pass 1.
            super(context, 0, true);
        }

        @Override
        public void configDefaultCss() {
            this.titleCss = "base_view_alert_n2_title";
            this.messageCss = "base_view_alert_n2_message";
            this.confirmCss = CSS_CONFIRM_BTN_BLACK;
            this.horizontalButtonAreaCss = "base_view_alert_n2_button_area";
        }

        @Override
        public EmotionalDialog1 createDialog(Activity activity, int themeId) {
            return new EmotionalDialog1(activity, themeId);
        }

        @Override
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return this;
        }

        @Override
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return this;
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
