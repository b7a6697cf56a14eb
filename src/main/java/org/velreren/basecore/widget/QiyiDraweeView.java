package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * The app's image view. An animated image that it loads plays at once and is handed to a host
 * that is an {@link IAnimatable}, which stops and starts it with its own pause and resume.
 */
public class QiyiDraweeView extends SimpleDraweeView {

    public QiyiDraweeView(Context context) {
        super(context);
        init(context, null);
    }

    public QiyiDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QiyiDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Reads the view's own attributes; subclasses add theirs after calling this.
     */
    public void init(Context context, AttributeSet attrs) {
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        setController(Fresco.newDraweeControllerBuilder()
                .setCallerContext(callerContext)
                .setUri(uri)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (animatable != null) {
                            animatable.start();
                            if (getContext() instanceof IAnimatable) {
                                ((IAnimatable) getContext()).collectAnimatables(animatable);
                            }
                        }
                    }
                })
                .build());
    }

    /**
     * A host that keeps the animations its images play.
     */
    public interface IAnimatable {
        void collectAnimatables(Animatable animatable);
    }
}
