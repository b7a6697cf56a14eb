package payutils;

import android.view.View;

import util.ViewStyleUtils;

/**
 * Rounded one-colour backgrounds for the cashier's buttons and panels (radii in dp, as
 * ViewStyleUtils takes them).
 */
public class ButtonStyler {
    public static void setRoundBackground(View view, int color, float radius) {
        ViewStyleUtils.setCornerBackground(view, color, color, radius, radius, radius, radius);
    }

    public static void setRoundBackground(View view, int color, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        ViewStyleUtils.setCornerBackground(view, color, color, topLeft, topRight, bottomRight, bottomLeft);
    }

    public static void setRoundedBackground(View view, int color, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        setRoundBackground(view, color, topLeft, topRight, bottomRight, bottomLeft);
    }
}
