/*
 * Builds rounded gradient drawables for rank badges, either from a color array or from the left
 * and right color strings of a message's background info.
 */
package app.ixnoza;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.iqiyi.ishow.beans.chat.ChatMessageHotRank;

import app.widget.DensityUtils;

public class RankDrawables {
    /**
     * A GradientDrawable passed in is recolored in place and keeps its own radius. Anything else,
     * null included, is replaced by a new drawable whose radius is clamped at 0. Null or empty
     * colors return it without setting colors or orientation.
     */
    public static GradientDrawable createGradient(Drawable drawable, int cornerRadius, int[] colors) {
        GradientDrawable drawable0 = null;
        if (drawable instanceof GradientDrawable) {
            drawable0 = (GradientDrawable) drawable;
        }

        if (drawable0 == null) {
            drawable0 = new GradientDrawable();
            drawable0.setCornerRadius(cornerRadius > 0 ? cornerRadius : 0);
        }
        if (colors == null || colors.length == 0) {
            return drawable0;
        }
        drawable0.setColors(colors);
        drawable0.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        return drawable0;
    }

    public static Drawable createBackground(Context context, ChatMessageHotRank.BackgroundInfo backgroundInfo) {
        // Returns null for missing or empty info, and also when either color fails to parse.
        if (backgroundInfo == null || backgroundInfo.isEmpty()) {
            return null;
        }
        try {
            // A missing leading # is added, so "00ff00" and "#00ff00" parse alike.
            int leftColor = Color.parseColor(backgroundInfo.left().startsWith("#") ? backgroundInfo.left() : "#" + backgroundInfo.left());
            int rightColor = Color.parseColor(backgroundInfo.right().startsWith("#") ? backgroundInfo.right() : "#" + backgroundInfo.right());
            return RankDrawables.createGradient(null, DensityUtils.dpToPx(context, 10.0F), new int[]{leftColor, rightColor});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
