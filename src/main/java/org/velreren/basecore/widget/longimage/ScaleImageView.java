package org.velreren.basecore.widget.longimage;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * One slice of a long image, drawn at a given scale from its top left corner.
 */
public class ScaleImageView extends ImageView {

    public ScaleImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public void zoomTo(float scale) {
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }
}
