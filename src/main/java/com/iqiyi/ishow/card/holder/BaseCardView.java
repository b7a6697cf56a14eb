/*
 * Base for room cards. A subclass supplies the layout, and the shared code binds a CardItem's
 * texts, top-left label, top-right pendants, border and anchor level icon to whichever of those
 * views the layout contains. initViews inflates the layout during construction and looks up each
 * view by id. An id the layout lacks leaves its field null, and each binding step checks for that.
 * Pendant image views are recycled through a small bounded pool between setData calls instead of
 * being created anew each time.
 */
package com.iqiyi.ishow.card.holder;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.beans.CornerItem;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import app.util4.BoundedQueue;
import app.widget.DensityUtils;

import app.log10.Logger2;

import image3.ImageHelper;
import image3.ImageOptions;

import device.DisplayUtils;

public abstract class BaseCardView extends FrameLayout {
    public SimpleDraweeView coverImage;
    public SimpleDraweeView labelImage;//左上角标签
    public LinearLayout pendantLayout;//右上角挂件
    public AppCompatTextView anchorNameText;
    public AppCompatTextView roomNameText;
    public AppCompatTextView locationText;
    public AppCompatTextView heatText;
    public SimpleDraweeView borderImage;

    public SimpleDraweeView anchorLevelIcon;
    /**
     * Holds pendant views taken out of pendantLayout so later setData calls can reuse them.
     * setData adds to it only while size is below getCapacity().
     */
    public BoundedQueue<SimpleDraweeView> imagePool = new BoundedQueue<>(5);

    public BaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BaseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Static bridge used from the label image's load listener; it only forwards to
     * resizeCoverView.
     */
    public static void resizeView(BaseCardView baseCardView, SimpleDraweeView imageView, int width, int height) {
        baseCardView.resizeCoverView(imageView, width, height);
    }

    /**
     * 调整左上角标签大小
     */
    public final void resizeCoverView(SimpleDraweeView imageView, int width, int height) {
        ViewGroup.LayoutParams viewLayoutParams = imageView.getLayoutParams();
        // Fixes the height at 34dp and scales the width by the image's aspect ratio. For example,
        // a 120x60 image with 34dp equal to 102px gives a width of 120*(102/60)=204px and a height
        // of 102px.
        viewLayoutParams.width = (int) (width * (DisplayUtils.dpToPx(getContext(), 34) / (float) height));
        viewLayoutParams.height = DisplayUtils.dpToPx(getContext(), 34);
        imageView.setLayoutParams(viewLayoutParams);
    }

    public void initViews(Context context) {
        // Runs from both constructors, so it runs before any subclass field initializers.
        // getLayoutId therefore must not rely on subclass fields.
        inflate(context, getLayoutId(), this);
        coverImage = (SimpleDraweeView) findViewById(R.ViewIds.iv_room_card_cover);
        labelImage = (SimpleDraweeView) findViewById(R.ViewIds.iv_room_card_label);
        pendantLayout = (LinearLayout) findViewById(R.ViewIds.ll_room_card_pendant);
        anchorNameText = (AppCompatTextView) findViewById(R.ViewIds.tv_room_card_anchor_name);
        roomNameText = (AppCompatTextView) findViewById(R.ViewIds.tv_room_card_room_name);
        locationText = (AppCompatTextView) findViewById(R.ViewIds.tv_room_card_location);
        heatText = (AppCompatTextView) findViewById(R.ViewIds.tv_room_card_heat);
        borderImage = (SimpleDraweeView) findViewById(R.ViewIds.iv_room_card_border);
        anchorLevelIcon = (SimpleDraweeView) findViewById(R.ViewIds.iv_anchor_level_icon);
    }

    public void loadCoverImage(final String coverUrl, int defaultCoverRes) {
        // Does nothing when the layout has no cover view. The placeholder is set before the URL is
        // displayed, so it shows while the cover loads.
        if (coverImage == null) return;
        GenericDraweeHierarchy hierarchy = coverImage.getHierarchy();
        hierarchy.setPlaceholderImage(defaultCoverRes);
        ImageHelper.displayUrl(coverImage, coverUrl);
    }

    public abstract int getLayoutId();

    public void setData(HomeGroupItem item) {
        if (item == null) return;
        // Unwraps the group item and passes it to setData(CardItem); this class does not read the
        // group's type.
        setData(item.getCardItem());
    }

    public void setCardWithType(CardItem item, int type) {
        if (item == null) return;
        // Wraps a bare CardItem with the given type and sends it through setData(HomeGroupItem),
        // which subclasses may override. In this class it ends up in setData(CardItem).
        HomeGroupItem groupItem = new HomeGroupItem();
        groupItem.setType(type);
        groupItem.setCardItem(item);
        setData(groupItem);
    }

    public void setBorderUri(String url) {
        if (borderImage == null) return;
        // A null url is turned into an empty string before parsing. Animated borders start playing
        // automatically.
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setCallerContext(getContext())
                .setUri(Uri.parse(StringUtils.nullToEmpty(url)))
                .setAutoPlayAnimations(true)
                .build();
        borderImage.setController(draweeController);
    }

    public void setData(final CardItem item) {
        Logger2.logOff(BaseCardView.class.getSimpleName(), "##setData##CardItem=" +item);
        if (item == null) return;
        Context context = getContext();
        if (anchorNameText != null) {
            String anchorName = item.getAnchorName();
            // An empty anchor name hides its view instead of showing blank text. Room name,
            // location and heat are set as given.
            if (!TextUtils.isEmpty(anchorName)) {
                anchorNameText.setVisibility(View.VISIBLE);
                anchorNameText.setText(anchorName);
            } else {
                anchorNameText.setVisibility(View.GONE);
            }
        }
        if (roomNameText != null) {
            roomNameText.setText(item.getRoomName());
        }
        if (locationText != null) {
            locationText.setText(item.getBottomRightText());
        }
        if (heatText != null) {
            heatText.setText(item.getHeat());
        }
        if(labelImage!=null){
            if(item.getLeftAbove()!=null && !item.getLeftAbove().isEmpty()) {
                // Only the first left-top corner item is shown. It is decoded at its declared dp
                // size when one is given.
                CornerItem leftTopCornerData = item.getLeftAbove().get(0);
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(leftTopCornerData.getUrl())).setResizeOptions(leftTopCornerData.getWidth() > 0 && leftTopCornerData.getHeight() > 0 ? new ResizeOptions(device.DisplayUtils.dip2px(context,leftTopCornerData.getWidth()), device.DisplayUtils.dip2px(context,leftTopCornerData.getHeight())) : null).setLocalThumbnailPreviewsEnabled(true).build();

                // Once the final image arrives, resizeView sets the label to 34dp tall, with its
                // width following the image's ratio. The old controller is passed in so Fresco can
                // reuse it.
                PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                super.onFinalImageSet(id, imageInfo, animatable);
                                resizeView(BaseCardView.this, labelImage, imageInfo.getWidth(), imageInfo.getHeight());
                            }
                        })
                        .setOldController(labelImage.getController());
                GenericDraweeHierarchy hierarchy = labelImage.getHierarchy();
                // The transparent placeholder means nothing visible shows until the label image
                // has loaded.
                hierarchy.setPlaceholderImage(R.drawable.bg_transparent);
                labelImage.setHierarchy(hierarchy);
                labelImage.setController(controllerBuilder.build());
                labelImage.setVisibility(View.VISIBLE);
            }else{
                // With no label data the image is cleared to transparent. The view's visibility is
                // left unchanged.
                labelImage.setImageResource(R.color.transparent);
            }
        }
        if (pendantLayout != null) {
            //回收控件
            for (int i = 0; i < pendantLayout.getChildCount() && imagePool.size() < imagePool.getCapacity(); i++) {
                SimpleDraweeView child = (SimpleDraweeView) pendantLayout.getChildAt(i);
                imagePool.add(child);
            }
            pendantLayout.removeAllViews();
            if(item.getRightAbove()!=null) {
                for (CornerItem data : item.getRightAbove()) {
                    // Reuses a pooled view when one is available and otherwise creates one. A
                    // reused view keeps its existing LinearLayout params object, whose size is
                    // overwritten below.
                    SimpleDraweeView imageView = imagePool.poll();
                    if (imageView == null) {
                        imageView = new SimpleDraweeView(context);
                    }
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams layoutParams;
                    if (imageView.getLayoutParams() == null) {
                        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    }
                    // A zero or negative size falls back to 40dp. For example, width 0 and height
                    // 20 give a view 40dp wide and 20dp tall.
                    layoutParams.width = data.getWidth() <= 0 ? device.DisplayUtils.dip2px(context, 40) : device.DisplayUtils.dip2px(context, data.getWidth());
                    layoutParams.height = data.getHeight() <= 0 ? device.DisplayUtils.dip2px(context, 40) : device.DisplayUtils.dip2px(context, data.getHeight());
                    // Inserting at index 0 places each pendant before the ones already added, so
                    // they appear in reverse list order.
                    pendantLayout.addView(imageView, 0, layoutParams);
                    ImageHelper.displayUrlWithOptions(imageView, data.getUrl(), new ImageOptions.ImageOptionsBuilder().setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP).build());
                }
            }
        }
        if(borderImage!=null){
            // Only the border's scale type is set here; its image comes from setBorderUri.
            GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) ((DraweeView) borderImage).getHierarchy();
            if(hierarchy!=null){
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            }
        }

        if (this.anchorLevelIcon != null) {
            if (!TextUtils.isEmpty(item.getNewAnchorLevelIcon())) {
                this.anchorLevelIcon.setVisibility(View.VISIBLE);
                String newAnchorLevelIcon = item.getNewAnchorLevelIcon();
                if (!TextUtils.isEmpty(newAnchorLevelIcon)) {
                    // The icon is 16dp tall. scaleByImageSize takes the icon URL and that height
                    // to give the width, and FIT_CENTER keeps the whole icon inside that box.
                    int height = device.DisplayUtils.dpToPx(context, 16);
                    int width = device.DisplayUtils.scaleByImageSize(newAnchorLevelIcon, height);
                    ImageOptions options = new ImageOptions.ImageOptionsBuilder()
                            .setWidth(width)
                            .setHeight(height)
                            .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                            .build();
                    ImageHelper.displayUrlWithOptions(this.anchorLevelIcon, newAnchorLevelIcon, options);
                }
            } else {
                // Hiding the icon when no URL is given stops a reused card from showing the
                // previous card's icon.
                this.anchorLevelIcon.setVisibility(View.GONE);
            }
        }
    }
}
