/*
 * Keeps an image view's layout size in step with the aspect ratio of each image it finishes
 * loading. A mode value in showDeed decides whether the width follows a fixed height, the height
 * follows a fixed width, or, in mode 0, either of those or the raw image size. That mode comes
 * from the XML attribute, from setShowDeed, or from a recompute on every public setLayoutParams
 * call. The listener built by createListener records each final image's info and calls
 * adjustSizeToImage. That method rewrites the layout params through the superclass setter, so the
 * mode is not recomputed. The setImageURI overloads route every load through that listener,
 * chaining any caller listener as its delegate.
 */
package com.velreren.qyui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.velreren.qyui.view.autoresizeimageview.R;

import java.lang.ref.WeakReference;

import app.log3.Logger2;

/**
 * {@link ImageView} that resizes itself to match the aspect ratio of the
 * underlying image.
 */
public class AutoResizeImageView extends QyUiImageView {

    private static final String TAG = "AutoResizeImageView";

    /**
     * show image determine mode, Value could be one of:
     * HEIGHT ONLY
     * WIDTH ONLY
     * HEIGHT AND WIDTH
     * UNKNOWN
     */
    public int showDeed = 0;
    /**
     * Weak handle to this view; adjustSizeToImage returns without changes once it is cleared.
     */
    public final WeakReference<ImageView> viewRef;

    public AutoResizeImageView(Context context) {
        this(context, null);
    }

    public AutoResizeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyleAttrs(context, attrs);
        viewRef = new WeakReference<ImageView>(this);
    }

    public final void readStyleAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoResizeImageView);
            if (a != null) {
                // Attribute values 1 and 2 select a mode; 0 or any other value keeps the default
                // mode 0.
                int tmpShowDeed = a.getInt(R.styleable.AutoResizeImageView_showDeed, 0);
                switch (tmpShowDeed) {
                case 1:
                    setShowDeed(1);
                    break;
                case 2:
                    setShowDeed(2);
                    break;
                case 0:
                default:
                    break;

                }
                a.recycle();
            }
        }
    }

    /** The last image's size, kept so that resize can fit the view to it again. */
    private ImageInfo lastImageInfo;

    /** Fits the view to its last image again, after its layout params have changed. */
    public void resize() {
        if (lastImageInfo != null) {
            adjustSizeToImage(lastImageInfo, viewRef);
        }
    }

    @Override
    public DelegatingControllerListener createListener() {
        // Stored in the inherited field so the setImageURI overloads can pass it on and hang
        // caller listeners off it.
        controllerListener = new DelegatingControllerListener() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                // Kept before resizing so resize can repeat the fit later with the same image
                // dimensions.
                lastImageInfo = imageInfo;
                adjustSizeToImage(imageInfo, viewRef);
            }
        };
        return controllerListener;
    }

    public void adjustSizeToImage(final ImageInfo imageInfo, final WeakReference<ImageView> viewRef) {
        ImageView imageView = viewRef.get();
        if (imageView == null || imageInfo == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // In mode 0 this branch wins whenever a positive height is set, so the width branch is
        // reached only when the height is not positive or the mode is 2.
        if (layoutParams.height > 0 && (showDeed == 1 || showDeed == 0)) {
            // adjustWidthAccordingToHeight
            if (Float.compare(imageInfo.getHeight(), 0f) == 0) {
                return;
            }
            float height = layoutParams.height;
            float v = (imageInfo.getWidth() * 1.0f) / imageInfo.getHeight();
            Logger2.d(TAG, (layoutParams.height != 0 ? (layoutParams.width * 1.0f) / layoutParams.height : 0f), " " +
                    " v: ", v);
            // Only rewrites when the ratios differ by more than 0.1, so a view already close to
            // the image's ratio is not laid out again. Example: height 200, width WRAP_CONTENT
            // (-2), image 400x300 gives v 1.333 and a current ratio of -0.01, so the width becomes
            // (int)(266.67 + 0.5) = 267.
            if (Math.abs(v - ((layoutParams.height != 0 ? (layoutParams.width * 1.0f) / layoutParams.height : 0f))) >
                    0.1f) {
                layoutParams.width = (int) (height * v + 0.5);
                // Superclass setter, so showDeed keeps its current mode instead of being
                // recomputed from the new width.
                super.setLayoutParams(layoutParams);
            }
            return;
        }
        if (layoutParams.width > 0 && (showDeed == 2 || showDeed == 0)) {
            // adjustHeightAccordingToWidth
            if (Float.compare(imageInfo.getWidth(), 0f) == 0) {
                return;
            }
            float wd = layoutParams.width;
            float v = (imageInfo.getHeight() * 1.0f) / imageInfo.getWidth();
            Logger2.d(TAG, (layoutParams.width != 0 ? (layoutParams.height * 1.0f) / layoutParams.width : 0f), " " +
                    " v: ", v);

            // Same 0.1 tolerance; for example width 300, height WRAP_CONTENT and image 400x200
            // give v 0.5 and a height of (int)(150 + 0.5) = 150.
            if (Math.abs(v - ((layoutParams.width != 0 ? (layoutParams.height * 1.0f) / layoutParams.width : 0f))) >
                    0.1) {
                layoutParams.height = (int) (wd * v + 0.5);
                super.setLayoutParams(layoutParams);
            }
            return;
        }

        // Otherwise, we just set size({width,height}) of image.
        if (showDeed == 0 && imageInfo.getWidth() != layoutParams.width && imageInfo.getHeight() != layoutParams
                .height) {
            // Reached in mode 0 only when neither dimension is positive. Both sides must differ
            // from the image for its pixel size to be applied, so a match on one side leaves the
            // params untouched.
            layoutParams.width = imageInfo.getWidth();
            layoutParams.height = imageInfo.getHeight();
            Logger2.d(TAG, layoutParams.width, " width:height ", layoutParams.height);
            super.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageURI(String uriString) {
        super.setImageURI(uriString);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // Passes the view's own listener, so the delegate check in the three-argument overload
        // changes nothing.
        setImageURI(uri, callerContext, controllerListener);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext, ControllerListener<ImageInfo>
            controllerListener) {
        // A different caller listener becomes the delegate of the view's own listener. The own
        // listener is always what reaches the superclass, so resizing runs whichever listener is
        // given.
        if (this.controllerListener != controllerListener) {
            this.controllerListener.setDelegate(controllerListener);
        }
        super.setImageURI(uri, callerContext, this.controllerListener);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
    }

    @Override
    public Drawable getDrawable() {
        return super.getDrawable();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Every external params change resets the mode from the new width and height, overriding
        // any choice made through XML or setShowDeed.
        this.showDeed = computeShowDeed(this, params.width, params.height);
    }

    public int getShowDeed() {
        return showDeed;
    }

    public void setShowDeed(int showDeed) {
        // Redraws only when the mode actually changes.
        if (this.showDeed != showDeed) {
            this.showDeed = showDeed;
            invalidate();
        }
    }

    public static int computeShowDeed(AutoResizeImageView view, int widthDef, int heightDef) {
        // Mode 1 is a fixed height with a wrapped width, and mode 2 the reverse. Both sizes fixed
        // gives -1, which matches no branch of adjustSizeToImage and so turns resizing off. Any
        // other mix, such as MATCH_PARENT with a fixed height, gives 0.
        if (heightDef > 0 && widthDef == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return 1;
        } else if (widthDef > 0 && heightDef == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return 2;
        } else if (widthDef > 0 && heightDef > 0) {
            return -1;
        }
        return 0;
    }
}
