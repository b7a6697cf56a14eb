package com.iqiyi.ishow.view.fresco;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * An image view whose height follows the loaded image: once the image is in, the view takes
 * its aspect ratio, so its height fits its width.
 */
public class WrapHeightDraweeView extends SimpleDraweeView {

    public WrapHeightDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageFromStringURL(String url) {
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (imageInfo != null && imageInfo.getHeight() > 0) {
                            setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
                        }
                    }
                })
                .build());
    }
}
