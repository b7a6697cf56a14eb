/*
 * Registers day-to-night drawable pairs in ThemeResolver's shared drawableNightMap when this class
 * initialises, forwards drawable and colour lookups to ThemeResolver, and paints solid day or
 * night backgrounds on views. The pairs exist only after this class is loaded, so ThemeResolver
 * lookups made earlier cannot see them.
 */
package ui.night;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.velreren.financesdk.forpay.R;

import app.restrictions.PermissionChecker;
import ui.theme2.ThemeResolver;

import java.util.Map;

public class NightModeUtils extends ThemeResolver {

     // Day drawable -> night drawable
     static {
         // The map is owned by ThemeResolver and shared, so a put for a key that is already
         // present replaces its night drawable.
         Map<Integer,Integer> map = ThemeResolver.drawableNightMap;
         map.put(R.drawable.p_draw_10dp_rb_ff7e00, R.drawable.p_draw_10dp_rb_ff7e00_night);
         map.put(R.drawable.p_draw_10dp_white, R.drawable.p_draw_10dp_white_night);
         map.put(R.drawable.p_w_draw_45dp_ff7e00_ffd8b2_selector, R.drawable.p_w_draw_45dp_ff7e00_ffd8b2_selector_night);
         map.put(R.drawable.f_w_draw_radius45_ff7e00_ffd8b2, R.drawable.f_w_draw_radius45_ff7e00_ffd8b2_night);
         map.put(R.drawable.p_w_protocol_check_bg, R.drawable.p_w_protocol_check_bg_night);
         map.put(R.drawable.p_w_draw_3dp_right_selector, R.drawable.p_w_draw_3dp_right_selector_night);
         map.put(R.drawable.p_w_draw_oval_radius_19dp_selector, R.drawable.p_w_draw_oval_radius_19dp_selector_night);
         map.put(R.drawable.p_w_draw_3dp_left_selector, R.drawable.p_w_draw_3dp_left_selector_night);
         map.put(R.drawable.p_arrow_11, R.drawable.p_arrow_11_night);
         map.put(R.drawable.p_w_draw_circle_dot_d7d7d7, R.drawable.p_w_draw_circle_dot_d7d7d7_night);
         map.put(R.drawable.p_draw_10dp_ff7e00, R.drawable.p_draw_10dp_ff7e00_night);
     }

    public static Drawable getDrawable(Context context, int drawableId) {
        // Static methods are hidden rather than overridden, so these only forward. Calls through
        // ThemeResolver behave the same.
        return ThemeResolver.getDrawable(context, drawableId);
    }

    public static int getColor(Context context, int colorId) {
        return ThemeResolver.getColor(context, colorId);
    }

    public static void applyNightBackground(Context context, boolean isNightMode, View... views) {
        // Returns without effect when there is no context or no views.
        if (context == null || views == null || views.length == 0) return;

        for (View view : views) {
            // The mode comes from the caller and is not read from the configuration. Colours are
            // resolved through PermissionChecker.getColor for each view.
            if (isNightMode) {
                view.setBackgroundColor(PermissionChecker.getColor(context, R.color.f_dark_bg));
            } else {
                view.setBackgroundColor(PermissionChecker.getColor(context, R.color.white));
            }
        }
    }
}
