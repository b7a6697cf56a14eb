/*
 * Builds RelativeLayout parameters with a size and four margins, converting all six values from dp
 * to px first when data2Px is set.
 */
package app.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public class LayoutParamsFactory {

    public static RelativeLayout.LayoutParams createLayoutParams(Context context, int width, int height, int leftMargin,
                                                                 int topMargin, int rightMargin, int bottomMargin, boolean data2Px){
        // Each value is rounded to the nearest px, e.g. 10 dp at density 2.75 gives 28. The
        // constants MATCH_PARENT (-1) and WRAP_CONTENT (-2) would be converted too, so they need
        // data2Px false.
        if(data2Px){
            width = DensityUtils.dpToPx(context, width);
            height = DensityUtils.dpToPx(context, height);

            leftMargin = DensityUtils.dpToPx(context, leftMargin);
            topMargin = DensityUtils.dpToPx(context, topMargin);
            rightMargin = DensityUtils.dpToPx(context, rightMargin);
            bottomMargin = DensityUtils.dpToPx(context, bottomMargin);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        return params;
    }
}
