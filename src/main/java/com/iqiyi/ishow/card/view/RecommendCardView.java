/*
 * Binds a home recommend card from the CardItem inside a HomeGroupItem. It fills the text fields,
 * an optional top-left label sized from its corner item, a row of top-right pendant images, and a
 * square cover. Pendant views are recycled between binds through a pool of at most 5. setData also
 * resets rtmpUrl and aspectRatio and then derives them from query parameters of the item's action
 * URI. They stay at null and 1920/1080 when a parameter is absent or invalid.
 */
package com.iqiyi.ishow.card.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.beans.CornerItem;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;

import app.util4.BoundedQueue;

import app.log10.TextFormat;

import image3.ImageHelper;
import image3.ImageOptions;

import java.util.List;

public class RecommendCardView extends FrameLayout {

    /**
     * Holds up to 5 detached pendant views for reuse in the next setData call.
     */
    public BoundedQueue<SimpleDraweeView> viewPool = new BoundedQueue<>(5);

    public SimpleDraweeView coverImage;
    public SimpleDraweeView labelImage;
    public LinearLayout pendantLayout;
    public AppCompatTextView anchorName;
    public AppCompatTextView roomName;
    public AppCompatTextView location;

    public String rtmpUrl = null;
    /**
     * The default is 1920/1080, about 1.778 (16:9). It is kept whenever the action carries no
     * valid ratio.
     */
    public float aspectRatio = 1920 * 1.0f / 1080;

    public RecommendCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        inflate(context, R.layout.item_home_recommend_card, this);
        coverImage = findViewById(R.id.iv_room_card_cover);
        labelImage = findViewById(R.id.iv_room_card_label);
        pendantLayout = findViewById(R.id.ll_room_card_pendant);
        anchorName = findViewById(R.id.tv_room_card_anchor_name);
        roomName = findViewById(R.id.tv_room_card_room_name);
        location = findViewById(R.id.tv_room_card_location);
    }

    /**
     * Returns early, leaving the prior content, when the group item or its card item is null.
     */
    public void setData(final HomeGroupItem groupItem) {
        if (groupItem == null) {
            return;
        }

        final CardItem item = groupItem.getCardItem();
        if (item == null) {
            return;
        }

        final Context context = getContext();
        anchorName.setText(item.getAnchorName());
        roomName.setText(item.getRoomName());
        location.setText(item.getCity());

        List<CornerItem> leftCornerList = item.getLeftAbove();
        // Only the first left-above corner item is used. Its width and height, in dp, size the
        // label, and its image is loaded fitted inside. An absent or empty list clears the label
        // to transparent.
        if (leftCornerList != null && !leftCornerList.isEmpty()) {
            if (leftCornerList.get(0) != null) {
                CornerItem headCornerItem = leftCornerList.get(0);
                ViewGroup.LayoutParams layoutParams = labelImage.getLayoutParams();
                layoutParams.width = DensityUtils.dp2px(context, headCornerItem.getWidth());
                layoutParams.height = DensityUtils.dp2px(context, headCornerItem.getHeight());
                labelImage.setLayoutParams(layoutParams);
                ImageOptions imageOptions = (new ImageOptions.ImageOptionsBuilder()).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build();

                ImageHelper.displayUrlWithOptions(labelImage, headCornerItem.getUrl(), imageOptions);
            }
        } else {
            labelImage.setImageResource(R.color.transparent);
        }

        // recycle the current pendant views into the pool before rebuilding
        for (int i = 0; i < pendantLayout.getChildCount() && viewPool.size() < viewPool.getCapacity(); i++) {
            viewPool.add(((SimpleDraweeView) pendantLayout.getChildAt(i)));
        }
        pendantLayout.removeAllViews();

        List<CornerItem> rightAboveList = item.getRightAbove();
        if (rightAboveList != null) {
            for (CornerItem cornerItem : rightAboveList) {
                // Takes a pooled view when one is available and creates a new one otherwise.
                SimpleDraweeView temp = viewPool.poll();
                LinearLayout.LayoutParams layoutParams = null;
                if (temp == null) {
                    temp = new SimpleDraweeView(context);
                }
                temp.setScaleType(ImageView.ScaleType.CENTER_CROP);

                if (temp.getLayoutParams() == null) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    // A pooled view keeps the LinearLayout params from its previous placement, so
                    // those are reused and only their width and height are reset below.
                    layoutParams = (LinearLayout.LayoutParams) temp.getLayoutParams();
                }
                // Non-positive sizes fall back to 40dp. For example, a width of 0 gives 40dp in
                // pixels, and a width of 24 gives 24dp in pixels.
                layoutParams.width = cornerItem.getWidth() <= 0 ? DensityUtils.dp2px(context, 40) : DensityUtils.dp2px(context, cornerItem.getWidth());
                layoutParams.height = cornerItem.getHeight() <= 0 ? DensityUtils.dp2px(context, 40) : DensityUtils.dp2px(context, cornerItem.getHeight());
                // Each view is inserted at index 0, so later items go before earlier ones and the
                // row shows the list in reverse order.
                pendantLayout.addView(temp, 0, layoutParams);

                ImageHelper.displayUrlWithOptions(temp, cornerItem.getUrl(), new ImageOptions.ImageOptionsBuilder()
                        .setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP).build());

            }
        }

        // The cover uses the 1x1 image and shows the video placeholder both while loading and on
        // failure.
        ImageHelper.displayUrlWithOptions(coverImage, item.getRec_image_1x1(), new ImageOptions.ImageOptionsBuilder()
                .setPlaceholderResId(R.drawable.home_video_placeholder)
                .setFailureResId(R.drawable.home_video_placeholder)
                .setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build());

        // Reset before parsing so that values from a previous item never carry over when this
        // item's action lacks them.
        rtmpUrl = null;
        aspectRatio = 1920 * 1.0f / 1080;
        if (!TextUtils.isEmpty(item.getAction())) {
            try {
                Uri uri = Uri.parse(item.getAction());
                // Null when the action has no rtmp parameter.
                rtmpUrl = uri.getQueryParameter("rtmp");

                // aspect ratio is given as "width:height"
                String aspectRatioStr = Uri.parse(item.getAction()).getQueryParameter("aspect_ratio");
                // For example, "9:16" gives 9/16 = 0.5625. A value that does not split into
                // exactly two parts, such as "16:9:1", keeps the default, as does any pair with a
                // non-positive part.
                if (!TextUtils.isEmpty(aspectRatioStr) && aspectRatioStr.contains(":")) {
                    String[] split = aspectRatioStr.split(":");
                    if (split.length == 2) {
                        float width = TextFormat.parseFloatOrZero(split[0]);
                        float height = TextFormat.parseFloatOrZero(split[1]);
                        if (width > 0 && height > 0) {
                            aspectRatio = width / height;
                        }
                    }
                }
            } catch (Exception e) {
                // A parse failure is only printed. Anything set before it stays, so rtmpUrl may be
                // filled while aspectRatio keeps its default.
                e.printStackTrace();
            }
        }

    }
}
