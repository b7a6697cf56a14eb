package com.iqiyi.ishow.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.finance.ClickThrottle;
import app.widget.DensityUtils;

/**
 * The view package's size helpers: the conversions and screen sizes of DensityUtils, plus the few
 * view helpers that its callers read from here.
 */
public class DimenUtils extends DensityUtils {

    public static int dimenToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dpToPixel(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    /**
     * A banner's position is its distance from the bottom, in dp.
     */
    public static int getPositionPx(Context context, int position) {
        return dpToPx(context, (float) position);
    }

    /**
     * True when called again within 300 ms of the previous click.
     */
    public static boolean isFastClick() {
        return ClickThrottle.isFastClick();
    }

    public static boolean isFastDoubleClick() {
        return ClickThrottle.isFastClick();
    }

    public static boolean isFragmentAdded(Fragment fragment) {
        return fragment != null && fragment.isAdded();
    }

    /**
     * A text view of the given text and colour; size is in sp.
     */
    public static TextView createTextView(Context context, String text, int color, float size) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(size);
        return textView;
    }

    /**
     * Where a popup of contentView goes beside anchor, in screen coordinates: under the anchor,
     * or above it when the space below is too short; its right edge stays on the screen.
     */
    public static int[] getPopupLocation(View anchor, View contentView) {
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        int screenWidth = getScreenWidth(anchor.getContext());
        int screenHeight = getScreenHeight(anchor.getContext());
        int x = Math.max(0, Math.min(anchorLocation[0], screenWidth - popupWidth));
        int below = anchorLocation[1] + anchor.getHeight();
        int y = below + popupHeight > screenHeight ? anchorLocation[1] - popupHeight : below;
        return new int[]{x, y};
    }
}
