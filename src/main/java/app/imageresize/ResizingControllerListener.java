/*
 * After Fresco sets a final image, resizes the target view's layout params to fit that image and
 * configures animated results. The requested size comes from the SizeSpec given to setSize.
 * Without one, it comes from the view's current layout params, with MATCH_PARENT sides replaced by
 * measured sizes once the view has been measured. computeSize then fills wrap-content sides from
 * the forced aspect ratio or from the image's own ratio. The setters must run before the final
 * image arrives, because onFinalImageSet reads the fields only at that point. Other controller
 * events are ignored.
 */
package app.imageresize;

import android.graphics.drawable.Animatable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;

import java.lang.ref.WeakReference;

public class ResizingControllerListener implements ControllerListener {
    public WeakReference<ImageView> viewRef;
    public float aspectRatio = 0;// 宽、高比例
    public SizeSpec size;
    public NoOpAnimationListener animationListener;
    /**
     * Consulted only when loopCount is positive; without a loop count the animation is not started
     * here.
     */
    public boolean autoStart = true;
    /**
     * Zero or negative leaves the drawable's own backend and loop count in place.
     */
    public int loopCount;

    public ResizingControllerListener() {
    }

    public ResizingControllerListener(NoOpAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public ResizingControllerListener setSize(SizeSpec size) {
        this.size = size;
        return this;
    }

    public void setAspectRatio(float ratio) {
        this.aspectRatio = ratio;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setView(ImageView view) {
        if (view != null) {
            this.viewRef = new WeakReference<>(view);
        }
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /**
     * Returns {width, height}. Sides other than -2 are copied through unchanged, so exact sizes
     * and MATCH_PARENT pass as given.
     */
    public final int[] computeSize(SizeSpec size, ImageInfo imageInfo) {
        // Natural width over height of the decoded image; onFinalImageSet calls this only when
        // both are positive.
        float imageRatio = (float) imageInfo.getWidth() / imageInfo.getHeight();

        int[] result = new int[2];
        //设置width、height的值
        result[0] = size.width;
        result[1] = size.height;

        // -2 为 WRAP_CONTENT，按比例计算该边
        if (size.width == -2 && size.height == -2) {
            result[0] = imageInfo.getWidth();
            // With both sides wrapping, the image's own width is used and the height follows from
            // the forced ratio if one is set; for example, width 600 with ratio 2 gives height
            // 300.
            result[1] = aspectRatio > 0 ? (int) (result[0] / aspectRatio) : imageInfo.getHeight();
        } else if (size.width == -2) {
            // Only a positive fixed height can derive the width; if the height is also a special
            // value, the width stays -2.
            if (size.height > 0) {
                result[0] = (int) (aspectRatio > 0 ? size.height * aspectRatio : size.height * imageRatio);
            }
        } else if (size.height == -2) {
            if (size.width > 0) {
                // Example: width 300, no forced ratio and a 600x400 image give an image ratio of
                // 1.5, so the height is 300 / 1.5 = 200.
                result[1] = (int) (aspectRatio > 0 ? size.width / aspectRatio : size.width / imageRatio);
            }
        }

        return result;
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {

        ImageView view = null;
        if (null != viewRef) {
            view = viewRef.get();
        }

        boolean resize = null != view;
        if (resize) {
            if (imageInfo instanceof ImageInfo) {
                ImageInfo info = (ImageInfo) imageInfo;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

                // Nothing is resized when the image has no positive size or the view has no layout
                // params yet.
                resize = info.getWidth() > 0 && info.getHeight() > 0 && null != layoutParams;
                if (resize) {
                    SizeSpec realSize = null;
                    ViewGroup.LayoutParams viewLayoutParams = view.getLayoutParams();
                    // An explicit SizeSpec from setSize takes precedence over the view's layout
                    // params.
                    if (null != size) {
                        realSize = new SizeSpec(size.width, size.height);
                    } else {
                        realSize = new SizeSpec(viewLayoutParams.width, viewLayoutParams.height);
                        // MATCH_PARENT is replaced only once the view has a measured size; until
                        // then -1 reaches the layout params unchanged.
                        if (realSize.width == ViewGroup.LayoutParams.MATCH_PARENT && view.getMeasuredWidth() > 0) {
                            realSize.width = view.getMeasuredWidth();
                        }
                        if (realSize.height == ViewGroup.LayoutParams.MATCH_PARENT && view.getMeasuredHeight() > 0) {
                            realSize.height = view.getMeasuredHeight();
                        }
                    }

                    int[] result = computeSize(realSize, info);

                    layoutParams.width = result[0];
                    layoutParams.height = result[1];
                    view.setLayoutParams(layoutParams);
                }

            }
        }

        if (null != animatable && animatable instanceof AnimatedDrawable2) {
            AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2) animatable;
            if (null != animationListener) {
                animatedDrawable2.setAnimationListener(animationListener);
            }
            // Only a positive loop count swaps in FixedLoopBackend and may auto-start the
            // animation; otherwise only the listener is attached.
            if (loopCount > 0) {
                animatedDrawable2.setAnimationBackend(new FixedLoopBackend(animatedDrawable2.getAnimationBackend(), loopCount));
                if (autoStart) {
                    animatable.start();
                }
            }
        }
    }

    @Override
    public void onIntermediateImageSet(String id, Object imageInfo) {
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
    }

    @Override
    public void onRelease(String id) {

    }
}
