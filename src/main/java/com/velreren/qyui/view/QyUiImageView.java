/*
 * Displays images through Fresco as a SimpleDraweeView. The static init runs Fresco setup before
 * the superclass constructor, and every Uri load then goes through setImageURI. That method builds
 * a resized ImageRequest and a controller whose listener starts animated images and ties them to
 * the host Lifecycle, so they start on resume and stop on other events. A
 * DelegatingControllerListener keeps a weak reference to the last final ImageInfo and forwards
 * callbacks to an optional delegate. The view also switches to pressAlpha while pressed and lets
 * sibling ShadowViews draw marks on its canvas.
 */
package com.velreren.qyui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.controller.ForwardingControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.lang.ref.WeakReference;

import environment.AppEnv;
import mark.ShadowView;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.imageloader.ListenerHolder;

public class QyUiImageView extends SimpleDraweeView implements LifecycleEventObserver {
    /**
     * Held weakly so the view does not keep image data or animations alive; readers may find null
     * after collection.
     */
    public WeakReference<ImageInfo> imageInfoRef;
    public WeakReference<Animatable> animatableRef;
    public DelegatingControllerListener controllerListener;

    public String imageUriString;
    /**
     * Matched against the current drawable state in drawableStateChanged.
     */
    public int[] pressedStateSet = {android.R.attr.state_pressed};
    public float pressAlpha = 1.0f;
    public float normalAlpha = 1.0f;
    /**
     * Set only while an animated final image is running; it decides whether onAttachedToWindow
     * registers for lifecycle events.
     */
    public boolean animationEnabled;
    /**
     * Both stay 0 until setMaxWidth or setMaxHeight is called.
     */
    public int maxWidthPx;
    public int maxHeightPx;
    public DisplayMetrics displayMetrics;

    public QyUiImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QyUiImageView(Context context, AttributeSet attrs, int defStyle) {
        super(init(context, attrs), attrs, defStyle);
        initListener();
    }

    /**
     * Computes the decode size. A positive layout-param width wins; otherwise maxWidthPx is capped
     * at the screen width, so maxWidthPx 4000 on a 1080-pixel-wide screen gives 1080. Height
     * likewise takes a positive layout-param height first. WRAP_CONTENT and MATCH_PARENT are
     * negative, so they fall through to the max values.
     */
    private ResizeOptions getResizeOption() {
        ViewGroup.LayoutParams params = this.getLayoutParams();
        // displayMetrics is filled in initListener; zero dimensions trigger a fresh read from
        // resources.
        if (displayMetrics.widthPixels == 0 || displayMetrics.heightPixels == 0) {
            displayMetrics = this.getResources().getDisplayMetrics();
        }
        int width = params != null && params.width > 0 ? params.width :
                (maxWidthPx > displayMetrics.widthPixels ? displayMetrics.widthPixels : maxWidthPx);
        int height = params != null && params.height > 0 ? params.height :
                (maxHeightPx > displayMetrics.heightPixels ? 1 : maxHeightPx);
        return new ResizeOptions(width, height);
    }

    /**
     * Lets each ShadowView among the parent's children draw onto this view's canvas after the
     * image. Exceptions in the loop are caught, so a failing mark does not interrupt drawing.
     */
    public final void drawMarkDrawableList(Canvas canvas) {
        if (this.getParent() != null && this.getParent() instanceof ViewGroup) {
            ViewGroup decorView = (ViewGroup) this.getParent();

            try {
                int count = decorView.getChildCount();

                for (int i = 0; i < count; ++i) {
                    View view = decorView.getChildAt(i);
                    if (view instanceof ShadowView) {
                        ((ShadowView) view).drawMark(canvas);
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * On entering the pressed state, saves the current alpha as the normal value and applies
     * pressAlpha; otherwise restores the saved value. With both alphas at their default 1.0,
     * nothing visibly changes.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        int[] state = this.getDrawableState();
        if (StateSet.stateSetMatches(pressedStateSet, state)) {
            normalAlpha = getAlpha();
            setAlpha(pressAlpha);
        } else {
            setAlpha(normalAlpha);
        }
    }

    /**
     * Clears the recorded URI and the animation flag, but not the controller or the lifecycle
     * observer.
     */
    public void resetState() {
        imageUriString = null;
        animationEnabled = false;
    }

    public ImageInfo getImageInfo() {
        return imageInfoRef == null ? null : imageInfoRef.get();
    }

    /**
     * Runs after the super constructor, so displayMetrics is ready before any request computes
     * resize options.
     */
    public final void initListener() {
        controllerListener = createListener();
        if (displayMetrics == null) {
            displayMetrics = this.getContext().getResources().getDisplayMetrics();
        }
    }

    /**
     * Fresco is initialized before the drawee setup of the super constructor can use it (the
     * served SimpleDraweeView runs its own private init there, so this runs in its argument).
     */
    public static Context init(Context context, AttributeSet attrs) {
        ListenerHolder.getListener().initialize();
        ImageLoader.initFresco(context);
        return context;
    }

    /**
     * Registers for lifecycle events only while an animation is running and the context is a
     * LifecycleOwner.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animationEnabled && getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) getContext()).getLifecycle();
            if (lifecycle != null) {
                lifecycle.removeObserver(this);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMarkDrawableList(canvas);
    }

    /**
     * ON_RESUME restarts the animation and every other event stops it. ON_DESTROY also
     * unregisters, so the lifecycle no longer holds this view.
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (animatableRef != null) {
            Animatable animatable = animatableRef.get();
            if (animatable != null) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    animatable.start();
                } else {
                    animatable.stop();
                }
            }
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
        }
    }

    /**
     * Records the string after loading so getImageUriString can report it.
     */
    @Override
    public void setImageURI(String imageUri) {
        super.setImageURI(imageUri);
        imageUriString = imageUri;
    }

    /**
     * Recorded for getResizeOption, which falls back to it when the layout height is not positive.
     */
    @Override
    public void setMaxHeight(int maxHeight) {
        super.setMaxHeight(maxHeight);
        this.maxHeightPx = maxHeight;
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        super.setMaxWidth(maxWidth);
        this.maxWidthPx = maxWidth;
    }

    /**
     * Mirrors the ImageView scale type onto the Fresco hierarchy; the hasHierarchy check covers
     * calls made before a hierarchy exists.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
        if (hasHierarchy() && getHierarchy() != null) {
            getHierarchy().setActualImageScaleType(transformScaleType(scaleType));
        }
    }

    /**
     * CENTER_CROP, MATRIX and null all become CENTER_CROP.
     */
    public final ScalingUtils.ScaleType transformScaleType(ScaleType scaleType) {
        ScalingUtils.ScaleType result = ScalingUtils.ScaleType.CENTER_CROP;
        if (scaleType == null) {
            return result;
        }
        switch (scaleType) {
            case FIT_XY:
                result = ScalingUtils.ScaleType.FIT_XY;
                break;
            case FIT_START:
                result = ScalingUtils.ScaleType.FIT_START;
                break;
            case FIT_CENTER:
                result = ScalingUtils.ScaleType.FIT_CENTER;
                break;
            case FIT_END:
                result = ScalingUtils.ScaleType.FIT_END;
                break;
            case CENTER:
                result = ScalingUtils.ScaleType.CENTER;
                break;
            case CENTER_INSIDE:
                result = ScalingUtils.ScaleType.CENTER_INSIDE;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Routes the two-argument load through the shared DelegatingControllerListener, so
     * getImageInfo and any delegate see the result.
     */
    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        setImageURI(uri, callerContext, controllerListener);
    }

    public void setImageURI(Uri uri, Object callerContext, ControllerListener<ImageInfo> listener) {
        setImageURI(uri, callerContext, listener, false);
    }

    /**
     * Clears animationEnabled before each load; the listener sets it again only if the final image
     * is animated. A null uri builds a controller with no request, and setOldController lets
     * Fresco reuse the current controller.
     */
    public void setImageURI(Uri uri, Object callerContext, ControllerListener<ImageInfo> listener, boolean progressiveRendering) {
        animationEnabled = false;
        // A local forwarding listener, separate from the controllerListener field. The caller's
        // listener is added to it below and gets each callback after the animation handling.
        ForwardingControllerListener controllerListener = new ForwardingControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // The "fluency"/"qyui-image-anim" switch defaults to true and also decides
                // auto-play on the controller below.
                if (animatable != null && AppEnv.getInstance().getBoolean("fluency", "qyui-image-anim", true)) {
                    animationEnabled = true;
                    animatable.start();
                    animatableRef = new WeakReference<Animatable>(animatable);
                    // Registers only when attached; otherwise onAttachedToWindow registers later
                    // because animationEnabled is now true.
                    if (getContext() instanceof LifecycleOwner && isAttachedToWindow()) {
                        ((LifecycleOwner) getContext()).getLifecycle().addObserver(QyUiImageView.this);
                    }
                } else {
                    animationEnabled = false;
                    if (animatableRef != null) {
                        animatableRef = null;
                        if (getContext() instanceof LifecycleOwner) {
                            ((LifecycleOwner) getContext()).getLifecycle().removeObserver(QyUiImageView.this);
                        }
                    }
                }
                super.onFinalImageSet(id, imageInfo, animatable);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
            }
        };
        if (listener != null) {
            controllerListener.addListener(listener);
        }
        ImageRequest request = null;
        if (uri != null) {
            // Resize options make Fresco decode at the view's size rather than at full resolution;
            // setDecodePreviewFrame asks for the preview frame of animated images to be decoded.
            request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(getResizeOption()).setProgressiveRenderingEnabled(progressiveRendering)
                    .setImageDecodeOptions((ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true)).build()).build();
        }
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setImageRequest(request).setCallerContext(callerContext).
                setControllerListener(controllerListener)
                .setAutoPlayAnimations(AppEnv.getInstance().getBoolean("fluency", "qyui-image-anim", true))
                .setOldController(getController());
        setController(controllerBuilder.build());
    }

    public DelegatingControllerListener createListener() {
        return new DelegatingControllerListener();
    }

    /**
     * An inner, non-static class so onFinalImageSet can write the outer imageInfoRef. Each
     * callback goes to delegate when one is set, and is dropped when delegate is null.
     */
    public class DelegatingControllerListener implements ControllerListener<ImageInfo> {
        public ControllerListener delegate;

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            // Stored before forwarding, so a delegate can already read it through getImageInfo.
            imageInfoRef = new WeakReference<>(imageInfo);
            if (delegate != null) {
                delegate.onFinalImageSet(id, imageInfo, animatable);
            }
        }

        @Override
        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
            if (delegate != null) {
                delegate.onIntermediateImageSet(id, imageInfo);
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            if (delegate != null) {
                delegate.onFailure(id, throwable);
            }
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
            if (delegate != null) {
                delegate.onIntermediateImageFailed(id, throwable);
            }
        }

        @Override
        public void onRelease(String id) {
            if (delegate != null) {
                delegate.onRelease(id);
            }
        }

        @Override
        public void onSubmit(String id, Object callerContext) {
            if (delegate != null) {
                delegate.onSubmit(id, callerContext);
            }
        }

        public void setDelegate(ControllerListener delegate) {
            this.delegate = delegate;
        }
    }

    public String getImageUriString() {
        return imageUriString;
    }

    public float getPressAlpha() {
        return pressAlpha;
    }

    /**
     * Takes effect at the next pressed-state change.
     */
    public void setPressAlpha(float pressAlpha) {
        this.pressAlpha = pressAlpha;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
