/*
 * Image slot that stacks three children: a rounded background image for placeholders and local
 * bitmaps, a rounded image view for URL loads, and a centered 20 dp add icon. loadImage and
 * setImageBitmap switch which of the two image layers is visible. Each also records a source
 * string that getImageUrl returns. A registered listener is told when a URL load delivers its
 * final image.
 */
package com.iqiyi.ishow.report.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.RoundCornerImageView;

import app.widget.DensityUtils;
import image3.ImageHelper;
import image3.ImageOptions;
import app.imageresize.ResizingControllerListener;

public class PlaceHolderImageView extends FrameLayout {
    public RoundCornerImageView bgImageView;
    public SimpleDraweeView frescoView;
    public AppCompatImageView addIcon;
    /**
     * Holds the last URI passed to loadImage, or a marker string: one before any load, another
     * after setImageBitmap.
     */
    public String imageUrl = "URL_PLACEHOLDER";

    public PlaceHolderImageView(@NonNull Context context) {
        this(context, null);
    }

    public PlaceHolderImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaceHolderImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        bgImageView = new RoundCornerImageView(getContext());
        bgImageView.setRadius(DensityUtils.dpToPx(getContext(), 5));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Until an image arrives, the background layer shows this color behind the add icon.
        bgImageView.setImageResource(R.color.color_e6e6e6_tran40);
        bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.addView(bgImageView, params);
        frescoView = new SimpleDraweeView(getContext());
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frescoView.setImageResource(R.drawable.bg_66e6e6e6_corner_5dp);
        // Makes sure a hierarchy exists before rounding params are set, because the following
        // lines call getHierarchy directly.
        if (null == frescoView.getHierarchy()) {
            frescoView.setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).build());
        }
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(DensityUtils.dpToPx(getContext(), 5));
        frescoView.getHierarchy().setRoundingParams(roundingParams);
        this.addView(frescoView, params);
        // Stays hidden until loadImage runs, so the background layer is what shows first.
        frescoView.setVisibility(GONE);
        addIcon = new AppCompatImageView(getContext());
        params = new LayoutParams(DensityUtils.dpToPx(getContext(), 20), DensityUtils.dpToPx(getContext(), 20));
        params.gravity = Gravity.CENTER;
        addIcon.setImageResource(R.drawable.ic_placeholder_add);
        addView(addIcon, params);
    }

    /**
     * The add icon stays visible only for a blank uri. Even then the URL layer is shown, the
     * background is hidden and imageUrl takes the blank value.
     */
    public void loadImage(String uri) {
        addIcon.setVisibility(StringUtils.isBlank(uri) ? VISIBLE : GONE);
        imageUrl = uri;
        ImageHelper.displayUrlWithOptions(frescoView, uri, new ImageOptions.ImageOptionsBuilder()
                .setListener(new ResizingControllerListener() {
                    // Calls the listener once the image loader reports a final image. The field is
                    // read at that moment, so a listener set after loadImage but before the load
                    // finishes is still called.
                    @Override
                    public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        if (null != imageListener) {
                            imageListener.onImageReady(PlaceHolderImageView.this, frescoView);
                        }
                    }
                })
                .build());
        frescoView.setVisibility(VISIBLE);
        bgImageView.setVisibility(GONE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap changes nothing and leaves the earlier image and imageUrl in place.
        if (null == bitmap) {
            return;
        }
        addIcon.setVisibility(GONE);
        frescoView.setVisibility(GONE);
        bgImageView.setVisibility(VISIBLE);
        bgImageView.setImageBitmap(bitmap);
        imageUrl = "URL_FROM_BITMAP";
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public FrescoImageListener imageListener;

    public void setFrescoImageListener(FrescoImageListener listener) {
        imageListener = listener;
    }

    public interface FrescoImageListener {
        public void onImageReady(PlaceHolderImageView imageView, SimpleDraweeView frescoImageView);
    }
}
