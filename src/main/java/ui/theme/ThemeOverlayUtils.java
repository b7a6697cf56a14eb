/*
 * Builds a themed Context for a view from its XML attributes. It wraps the context in the style
 * named by materialThemeOverlay, then applies the view's own android:theme or app theme on top so
 * those attributes win. If there is no overlay, or the context already carries it, the input
 * context is returned unchanged.
 */
package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.R;

import androidx.appcompat.view.ContextThemeWrapper;

public class ThemeOverlayUtils {

    /**
     * Index 0 reads android:theme and index 1 reads the app-level theme attribute;
     * getThemeResourceId depends on this order.
     */
    public static final int[] THEME_ATTRS = new int[] {android.R.attr.theme, R.attr.theme};
    public static final int[] OVERLAY_ATTRS = new int[] {R.attr.materialThemeOverlay};

    public static int getThemeResourceId(Context context, AttributeSet attrs) {
        TypedArray themeAttrs = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int themeId = themeAttrs.getResourceId(0, 0);
        int appCompatThemeId = themeAttrs.getResourceId(1, 0);
        // The values are read before recycle, since the TypedArray must not be used after it is
        // returned.
        themeAttrs.recycle();
        // Prefers android:theme. For example, 0 and X gives X, and when both are 0 the result is
        // 0, so no style is applied.
        return themeId == 0 ? appCompatThemeId : themeId;
    }

    public static int getOverlayThemeId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // defStyleAttr and defStyleRes let the overlay come from the view's default style when the
        // XML does not set it.
        TypedArray a = context.obtainStyledAttributes(attrs, OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int themeId = a.getResourceId(0, 0);
        a.recycle();
        return themeId;
    }

    public static Context wrapWithOverlayTheme(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int overlayId = getOverlayThemeId(context, attrs, defStyleAttr, defStyleRes);
        // Skip wrapping when no overlay is set or the context already carries it
        boolean alreadyWrapped = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == overlayId;
        if (overlayId == 0 || alreadyWrapped) {
            return context;
        }
        Context wrappedContext = new ContextThemeWrapper(context, overlayId);
        // The theme is read from the original context, not the wrapped one.
        int themeId = getThemeResourceId(context, attrs);
        if (themeId != 0) {
            // applyStyle with force true lets the view's theme override values the overlay already
            // set.
            wrappedContext.getTheme().applyStyle(themeId, true);
        }
        return wrappedContext;
    }
}
