/*
 * A variant of the AlertDialog1 alert whose builder supplies its own default style keys and
 * creates an AlertDialog4; all other behaviour comes from the AlertDialog1 types.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;

public class AlertDialog4 extends AlertDialog1 {

    /**
     * Style keys a caller can choose for the confirm button; configDefaultCss starts from the
     * black one.
     */
    public static final String CSS_CONFIRM_BTN_BLACK   = "base_view_alert_n4_confirm_black";
    public static final String CSS_CONFIRM_BTN_GREEN   = "base_view_alert_n4_confirm_green";
    public static final String CSS_CONFIRM_BTN_GOLD    = "base_view_alert_n4_confirm_gold";

    public AlertDialog4(Context context) {
        super(context);
    }

    public AlertDialog4(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends AlertDialog1.Builder {

        public Builder(Activity context) {
            super(context);
        }

        @Override
        public void configDefaultCss() {
            this.titleCss = "base_view_alert_n2_title";
            this.messageCss = "base_view_alert_n2_message";
            this.confirmCss = CSS_CONFIRM_BTN_BLACK;
            this.horizontalButtonAreaCss = "base_view_alert_n2_button_area";
        }

        /**
         * Narrows the return type, so this builder yields an AlertDialog4 built with the given
         * activity and theme id.
         */
        @Override
        public AlertDialog4 createDialog(Activity activity, int themeId) {
            return new AlertDialog4(activity, themeId);
        }
    }
}
