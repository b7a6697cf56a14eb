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

    /**
     * A left-to-right gradient from startColor to endColor with corner radii in px.
     */
    public static void applyGradient(View view, int startColor, int endColor, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        if (view == null) {
            return;
        }
        android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable(
                android.graphics.drawable.GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        view.setBackground(drawable);
    }

    public static void setRoundedBackground(View view, int color, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        setRoundBackground(view, color, topLeft, topRight, bottomRight, bottomLeft);
    }
}
