/*
 * An ImageView whose height can follow its width by a ratio taken from the
 * KeepRatioImageView_ratio attribute or set later through setHeightRatio. Image loading is handed
 * to ImageLoader inside a UiTask.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.widget.R;

import parallel.task.UiTask;

public class IViewImageView extends ImageView {
    public final static String TAG = "IViewImageView";
    private float mRatio = 0;

    public IViewImageView(Context context) {
        super(context);
    }

    public IViewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a =
                context.getTheme().obtainStyledAttributes(
                        attrs,
                        R.styleable.KeepRatioImageView,
                        0, 0);

        try {
            mRatio = a.getFloat(R.styleable.KeepRatioImageView_ratio, 0f);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the spec's size whatever its mode, e.g. 400 with ratio 0.5 measures as 400
        // by 200; a ratio of 0 or less falls back to normal ImageView measuring.
        if (mRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * mRatio);    // scale the height
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setHeightRatio(float ratio) {
        // Changes smaller than 1e-6 are ignored so that repeated equal ratios don't request a new
        // layout.
        if (Math.abs(mRatio - ratio) > 1e-6f) {
            mRatio = ratio;
            requestLayout();
        }
    }

    public double getHeightRatio() {
        return mRatio;
    }

    /**
     * The task is bound to the context, made to depend on the task with id
     * task_main_app_init_image_loader, and posted to the UI thread; this view is not passed to
     * loadImage, so only the listener receives the result.
     */
    public void setImageURI(final Context context, final String url, final AbstractImageLoader.ImageLoadListener listener) {
        new UiTask("IViewImageView") {
            @Override
            public void doTask() {
                ImageLoader.loadImage(context, url, listener);
            }
        }.bind(context)
                .dependOn(new int[]{R.id.task_main_app_init_image_loader})
                .postUI();
    }
}
