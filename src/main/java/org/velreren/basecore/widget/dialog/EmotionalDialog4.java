/*
 * A variant of the three-button emotional alert that also shows a close button and restyles the
 * negative button. The builder turns the close button on in its constructor, defaults cancel to
 * gray and neutral and confirm to black, and creates EmotionalDialog4 instances. Once the base
 * onCreate has run, the dialog sets the negative button's text to 15 dip in the normal style.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;

/**
 * Title + Message + Neutral button + confirm button 
 * + cancel button + close button.
 */
public class EmotionalDialog4 extends AbstractAlertDialog {

    /**
     * Same five-colour scheme per button role as EmotionalDialog3, under the q4 prefix.
     */
    public static final String CSS_CANCEL_BTN_BLACK = "base_view_alert_q4_cancel_black";
    public static final String CSS_CANCEL_BTN_GREEN = "base_view_alert_q4_cancel_green";
    public static final String CSS_CANCEL_BTN_GOLD = "base_view_alert_q4_cancel_gold";
    public static final String CSS_CANCEL_BTN_WHITE = "base_view_alert_q4_cancel_white";
    public static final String CSS_CANCEL_BTN_GRAY = "base_view_alert_q4_cancel_gray";

    public static final String CSS_CONFIRM_BTN_BLACK = "base_view_alert_q4_confirm_black";
    public static final String CSS_CONFIRM_BTN_GREEN = "base_view_alert_q4_confirm_green";
    public static final String CSS_CONFIRM_BTN_GOLD = "base_view_alert_q4_confirm_gold";
    public static final String CSS_CONFIRM_BTN_WHITE = "base_view_alert_q4_confirm_white";
    public static final String CSS_CONFIRM_BTN_GRAY = "base_view_alert_q4_confirm_gray";

    public static final String CSS_NEUTRAL_BTN_BLACK = "base_view_alert_q4_neutral_black";
    public static final String CSS_NEUTRAL_BTN_GREEN = "base_view_alert_q4_neutral_green";
    public static final String CSS_NEUTRAL_BTN_GOLD = "base_view_alert_q4_neutral_gold";
    public static final String CSS_NEUTRAL_BTN_WHITE = "base_view_alert_q4_neutral_white";
    public static final String CSS_NEUTRAL_BTN_GRAY = "base_view_alert_q4_neutral_gray";

    public EmotionalDialog4(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The size is in density-independent pixels, so 15 scales with screen density but not with
        // the user's font scale setting.
        mNegativeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // Requests the Typeface.NORMAL style on the button's current typeface rather than
        // switching to another family.
        mNegativeBtn.setTypeface(mNegativeBtn.getTypeface(), Typeface.NORMAL);

    }

    public EmotionalDialog4(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends AbstractAlertDialog.Builder<EmotionalDialog4> {

        public Builder(Activity context) {
            super(context, 1, true);
            // Called after super, so every builder of this class starts with the close button
            // enabled.
            setShowCloseButton(true);
        }

        @Override
        public void configDefaultCss() {
            // Cancel defaults to gray here, while the other emotional builders with a cancel
            // button default it to black.
            this.cancelCss = CSS_CANCEL_BTN_GRAY;
            this.neutralCss = CSS_NEUTRAL_BTN_BLACK;
            this.confirmCss = CSS_CONFIRM_BTN_BLACK;
        }

        @Override
        public EmotionalDialog4 createDialog(Activity activity, int themeId) {
            return new EmotionalDialog4(activity, themeId);
        }
    }
}
