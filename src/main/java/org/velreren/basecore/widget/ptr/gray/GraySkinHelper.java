package org.velreren.basecore.widget.ptr.gray;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

/**
 * Gray mode of one view: a paint that draws with no saturation. With asLayer the view gets a
 * hardware layer drawn with that paint; without it the view draws through getPaint() itself while
 * isEnableGraySkin() holds.
 */
public class GraySkinHelper {

    private final Paint mPaint = new Paint();
    private boolean mEnabled;

    public GraySkinHelper() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        mPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public void enableGraySkin(View view) {
        enableGraySkin(view, true);
    }

    public void enableGraySkin(View view, boolean asLayer) {
        mEnabled = true;
        if (asLayer && view != null) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
        }
    }

    public void disableGraySkin(View view) {
        disableGraySkin(view, true);
    }

    public void disableGraySkin(View view, boolean asLayer) {
        mEnabled = false;
        if (asLayer && view != null) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    public boolean isEnableGraySkin() {
        return mEnabled;
    }

    public Paint getPaint() {
        return mPaint;
    }
}
