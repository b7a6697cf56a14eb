/*
 * A three-button emotional alert with cancel, neutral and confirm buttons, each offered in black,
 * green, gold, white and gray styles. Its builder passes 1 and true to the base builder, defaults
 * all three buttons to black and creates EmotionalDialog3 instances. No button setter is
 * overridden, so all of them keep the base builder's behaviour.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * Title + Message + Neutral button + confirm button + cancel button.
 */
public class EmotionalDialog3 extends AbstractAlertDialog {

    /**
     * Each button role has five keys that differ only in their colour suffix. The q3 prefix keeps
     * them apart from the q2 and q4 sets that use the same colours.
     */
    public static final String CSS_CANCEL_BTN_BLACK = "base_view_alert_q3_cancel_black";
    public static final String CSS_CANCEL_BTN_GREEN = "base_view_alert_q3_cancel_green";
    public static final String CSS_CANCEL_BTN_GOLD = "base_view_alert_q3_cancel_gold";
    public static final String CSS_CANCEL_BTN_WHITE = "base_view_alert_q3_cancel_white";
    public static final String CSS_CANCEL_BTN_GRAY = "base_view_alert_q3_cancel_gray";

    public static final String CSS_CONFIRM_BTN_BLACK = "base_view_alert_q3_confirm_black";
    public static final String CSS_CONFIRM_BTN_GREEN = "base_view_alert_q3_confirm_green";
    public static final String CSS_CONFIRM_BTN_GOLD = "base_view_alert_q3_confirm_gold";
    public static final String CSS_CONFIRM_BTN_WHITE = "base_view_alert_q3_confirm_white";
    public static final String CSS_CONFIRM_BTN_GRAY = "base_view_alert_q3_confirm_gray";

    public static final String CSS_NEUTRAL_BTN_BLACK = "base_view_alert_q3_neutral_black";
    public static final String CSS_NEUTRAL_BTN_GREEN = "base_view_alert_q3_neutral_green";
    public static final String CSS_NEUTRAL_BTN_GOLD = "base_view_alert_q3_neutral_gold";
    public static final String CSS_NEUTRAL_BTN_WHITE = "base_view_alert_q3_neutral_white";
    public static final String CSS_NEUTRAL_BTN_GRAY = "base_view_alert_q3_neutral_gray";

    public EmotionalDialog3(Context context) {
        super(context);
    }

    public EmotionalDialog3(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends AbstractAlertDialog.Builder<EmotionalDialog3> {

        public Builder(Activity context) {
            super(context, 1, true);
        }

        @Override
        public void configDefaultCss() {
            // Only button styles are set here. titleCss, messageCss and horizontalButtonAreaCss
            // keep whatever the base builder holds, unlike the one- and two-button builders, which
            // assign n2 keys to them.
            this.cancelCss = CSS_CANCEL_BTN_BLACK;
            this.neutralCss = CSS_NEUTRAL_BTN_BLACK;
            this.confirmCss = CSS_CONFIRM_BTN_BLACK;
        }

        @Override
        public EmotionalDialog3 createDialog(Activity activity, int themeId) {
            return new EmotionalDialog3(activity, themeId);
        }
    }

}
