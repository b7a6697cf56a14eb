/*
 * Shows a short-video cover loaded through Fresco and switches between loading, success and
 * failure layouts as the load moves on. setImageViewcontroller builds a controller whose listener
 * drives those layouts: on submission it calls updateLoadState with the loading code, on the final
 * image it shows the success layout, and on failure it calls updateLoadState with the failure
 * code. setCoverParams, or setWidthAndShowType which forwards to it, has to run before loading,
 * because the loading image's size is read from coverWidth when the request is submitted.
 */
package com.iqiyi.ishow.shortvideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.ishow.liveroom.R;

public class ShortVideoCover extends RelativeLayout {

    /**
     * Kept from init; its resources build the drawee hierarchy.
     */
    public Context context;
    public LinearLayout loadingLayout = null;
    public FrameLayout successLayout = null;
    public LinearLayout failLayout = null;
    public SimpleDraweeView gridCover = null;
    public ImageView inloadingImage = null;
    /**
     * Zero or less leaves the loading image at wrap_content.
     */
    public int coverWidth = 0;
    public String coverTag = "2";

    public ShortVideoCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShortVideoCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // With this view as parent, View.inflate attaches the layout and returns this view, so the
        // lookups below search the inflated children.
        View rootView = View.inflate(context, R.layout.shortvideo_cover_layout, this);
        loadingLayout = (LinearLayout) rootView.findViewById(R.ViewIds.layout_shortvideo_inloading);
        successLayout = (FrameLayout) rootView.findViewById(R.ViewIds.layout_shortvideo_loading_success);
        failLayout = (LinearLayout) rootView.findViewById(R.ViewIds.layout_shortvideo_loading_fail);
        gridCover = (SimpleDraweeView) rootView.findViewById(R.ViewIds.item_shortvideo_grid_cover);
        inloadingImage = (ImageView) rootView.findViewById(R.ViewIds.shortvideo_inloading_image);
        this.context = context;
    }

    // 1000: loading started, 1003: loading failed
    public void updateLoadState(int state, Bitmap bitmap) {
        // Only the two codes are handled, and any other state leaves the layouts unchanged. The
        // loading case does not touch successLayout, so a success layer shown earlier keeps its
        // visibility.
        switch (state) {
            case 1003:
                loadingLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
                break;
            case 1000:
                // New params are made on each call, so a size set earlier does not stay once
                // coverWidth is zero; e.g. coverWidth 120 makes the loading image 120 by 120.
                LinearLayout.LayoutParams inloadingImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (coverWidth > 0) {
                    inloadingImageParams.width = coverWidth;
                    inloadingImageParams.height = coverWidth;
                }
                inloadingImage.setLayoutParams(inloadingImageParams);
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                break;
        }
    }

    public void setCoverParams(int coverWidth, String coverTag) {
        this.coverWidth = coverWidth;
        this.coverTag = coverTag;
    }

    /** setCoverParams under the name that shortvideo/feed/ShortVideoAdapter calls. */
    public void setWidthAndShowType(int coverWidth, String showType) {
        setCoverParams(coverWidth, showType);
    }

    public void setImageViewcontroller(android.net.Uri uri) {
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onSubmit(String id, Object callerContext) {
                // Submission comes before any image arrives, so the loading layout shows while the
                // request is in flight.
                updateLoadState(1000, null);
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // Success is handled here rather than in updateLoadState, which has no success
                // case.
                loadingLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                updateLoadState(1003, null);
            }
        };

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setControllerListener(controllerListener)
                .build();

        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(false);
        // Rounds the corners by a dimension resource instead of clipping to a circle.
        roundingParams.setCornersRadius(getResources().getDimension(R.dimen.home_cover_corner));

        // A new hierarchy is built and set on every call, replacing the one the drawee had before,
        // including any settings it took from the layout.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        GenericDraweeHierarchy hierarchy = builder.build();
        hierarchy.setRoundingParams(roundingParams);

        gridCover.setHierarchy(hierarchy);
        gridCover.setController(controller);
    }

    public SimpleDraweeView getGridCover() {
        return gridCover;
    }
}
