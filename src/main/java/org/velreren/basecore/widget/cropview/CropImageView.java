/*
 * Shows a bitmap scaled to fit and centred in the view, with a CropHighLightView child stacked
 * over it, and cuts the chosen region out of the bitmap. setImageBitmap stores the image and its
 * bounds in bitmap pixels and seeds the child's crop rectangle. The first layout after that builds
 * the image matrix and moves both rectangles into view pixels. getCropImage then maps the crop
 * rectangle back to bitmap pixels, so mImageRect, mCropRect and mScale are the state these steps
 * share.
 */
package org.velreren.basecore.widget.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import app.log3.Logger2;

/**
 * Use this view when you want to crop a region of an image. It displays a
 * ImageView and allow the user to adjust a cropping region.
 */
public class CropImageView extends ViewGroup {
    private static final String TAG = "CropImageView";

    private Context mContext;
    private Matrix mImageMatrix;
    private CropHighLightView mCropHighLightView;
    private Bitmap mImage;
    private Paint mPaint;
    /**
     * True only while getCropImage is building the cropped bitmap; callers read it through
     * isSaving.
     */
    private boolean mSaving = false;
    /**
     * Set once computeImageMatrix has run; nothing in this class clears it, so later layouts keep
     * the first matrix and rectangles.
     */
    private boolean mHaveMeasured = false;
    // scale mapping image to view
    private float mScale = 1.0f;
    /**
     * Bitmap bounds, held in bitmap pixels after setImageBitmap and in view pixels after
     * computeImageMatrix maps them in place.
     */
    private RectF mImageRect;
    /**
     * Crop rectangle in view pixels, taken from the highlight view; null until the matrix has been
     * computed.
     */
    private RectF mCropRect;

    public CropImageView(Context context) {
        super(context);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        mImageMatrix = new Matrix();
        mPaint = new Paint();
        mCropHighLightView = new CropHighLightView(mContext);
        // -1 is MATCH_PARENT for width and height, so the highlight layer covers the whole view.
        addView(mCropHighLightView, -1, -1);
    }

    /**
     * compute matrix and crop area
     */
    private void computeImageMatrix() {
        if (mImage != null && !mHaveMeasured) {
            int imageWidth = mImage.getWidth();
            int imageHeight = mImage.getHeight();
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            // Uniform fit scale: a 2000x1000 image in a 1000x800 view gives min(0.5, 0.8) = 0.5,
            // so the image is drawn at 1000x500.
            float scale = Math.min(1.0f * viewWidth / imageWidth, 1.0f * viewHeight / imageHeight);
            mScale = scale;
            // Centres the scaled image; with the numbers above x = 0 and y = (800 - 500) / 2 =
            // 150, and max keeps both offsets from going negative.
            float x = Math.max((viewWidth - imageWidth * scale) / 2, 0);
            float y = Math.max((viewHeight - imageHeight * scale) / 2, 0);
            Logger2.logValues(TAG,  "viewWidth = ", viewWidth,",viewHeight = " , viewHeight , ",imageWidth = ",imageWidth, ",imageHeight = ", imageHeight);
            mImageMatrix.reset();
            mImageMatrix.postScale(scale, scale);
            mImageMatrix.postTranslate(x, y);
            // mapRect rewrites mImageRect in place, giving (0, 150, 1000, 650) in the example;
            // mapping it twice would compound the transform, which the mHaveMeasured check
            // prevents.
            mImageMatrix.mapRect(mImageRect);
            mHaveMeasured = true;

            if (null != mCropHighLightView) {
                mCropRect = mCropHighLightView.getCropRect();
                if (null != mCropRect) {
                    mImageMatrix.mapRect(mCropRect);
                    mCropHighLightView.setImageRect(mImageRect);
                }
            }
            Logger2.logValues(TAG, "scale = ", scale, ",deltaX = ", x, ",deltaY = ", y, "imageRect = ", mCropRect);
        }
    }

    public boolean isSaving() {
        return mSaving;
    }

    /**
     * The bitmap is recycled but the reference is kept, so onDraw relies on its isRecycled check
     * to skip it.
     */
    public void clear() {
        if (mImage != null) {
            mImage.recycle();
        }
        this.mImageMatrix.reset();
    }

    public Bitmap getCropImage() {
        // Before the first layout there is no view-space crop rectangle, so the whole bitmap is
        // returned uncropped.
        if(mCropRect == null) {
            return mImage;
        }
        mSaving = true;
        // Undoes the matrix by subtracting the image origin and dividing by the scale: a crop of
        // (100, 200, 500, 400) in the example gives x = 200, y = (200 - 150) / 0.5 = 100 and a
        // size of 800x400.
        float deltaX = mCropRect.left - mImageRect.left;
        int deltaY = (int)((mCropRect.top - mImageRect.top) / mScale);
        int cropWidth = (int) (mCropRect.width() / mScale);
        int cropHeight = (int) (mCropRect.height() / mScale);
        // Bitmap.createBitmap rejects a zero width or height, so a crop that truncates below one
        // pixel is widened to 1.
        if(cropWidth <= 0) {
            cropWidth = 1;
        }
        if(cropHeight <= 0) {
            cropHeight = 1;
        }
        deltaX = deltaX / mScale;
        Bitmap image = Bitmap.createBitmap(mImage, (int) deltaX, deltaY, cropWidth, cropHeight);

        mSaving = false;
        return image;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
	    if (mImage == null || mImage.isRecycled() || mImageMatrix == null) {
	        return;
	    }
	    canvas.drawBitmap(mImage, mImageMatrix, mPaint);
	    Logger2.log(TAG, "onDraw");
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The matrix needs the final size from getWidth and getHeight, so it is built at layout
        // time rather than in setImageBitmap.
        computeImageMatrix();
        mCropHighLightView.layout(l, t, l + mCropHighLightView.getMeasuredWidth(), t
                + mCropHighLightView.getMeasuredHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The highlight child is measured with this view's own specs.
        mCropHighLightView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setImageBitmap(Bitmap bitmap) {
	    // Passing the same bitmap again changes nothing; a new one resets mImageRect and
	    // re-initialises the highlight's crop rectangle from its size.
	    if (mImage != bitmap) {
	        mImage = bitmap;
            mImageRect = new RectF(0, 0, mImage.getWidth(), mImage.getHeight());
            mCropHighLightView.initCropRect(mImage.getWidth(), mImage.getHeight());
	    }
    }
}
