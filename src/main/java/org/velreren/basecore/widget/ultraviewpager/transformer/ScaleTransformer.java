/*
 * Shrinks ViewPager pages as they move away from the centre slot and shifts them toward it. The
 * shift closes the gap that scaling about the page centre leaves.
 */
package org.velreren.basecore.widget.ultraviewpager.transformer;

import android.view.View;

public class ScaleTransformer implements IBaseTransformer {

    private static final float MIN_SCALE = 0.942F;

    private float minScale = MIN_SCALE;

    public ScaleTransformer() {
    }

    public ScaleTransformer(float minScale) {
        this.minScale = minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View view, float position) {
        float scaleValue;

        // Only pages strictly between -1 and 1 scale by distance. The centred page keeps full
        // size, and any page at or beyond one page away stays at minScale.
        if (Float.compare(position, -1) > 0 && Float.compare(position, 1) < 0) {
            if (Float.compare(position, 0) == 0) {
                scaleValue = 1.0F;
            } else {
                // The scale is linear in distance, for example minScale 0.942 at position 0.5
                // gives 0.942 + 0.058 * 0.5 = 0.971.
                scaleValue = minScale + (1.0F - minScale) * (1.0F - Math.abs(position));
            }
        } else {
            scaleValue = minScale;
        }

        view.setScaleX(scaleValue);
        view.setScaleY(scaleValue);

        if (Float.compare(scaleValue, 1) != 0) {
            float pageWidth = view.getWidth();
            // This is half the width lost by scaling, for example width 1000 at scale 0.942 gives
            // 29 px, moved left for pages right of centre.
            int translateX = (int) ((pageWidth - scaleValue * pageWidth) / 2);
            view.setTranslationX(position > 0 ? -translateX : translateX);
        } else {
            view.setTranslationX(0F);
        }
    }
}
