/*
 * Renders one live anchor card in a nearby list. Both constructors run initView, which inflates
 * the layout and caches its child views. setData then fills the cover, name and distance from a
 * CardItem, and loads a live badge when the item reports it is living.
 */
package com.iqiyi.ishow.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.liveroom.R;

import image3.ImageHelper;
import image3.ImageOptions;

public class NearbySquareCardView extends FrameLayout {
    public SimpleDraweeView coverImage;
    public AppCompatTextView anchorName;
    public AppCompatTextView distance;
    public SimpleDraweeView livingIcon;

    public NearbySquareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NearbySquareCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        inflate(context, R.layout.item_nearby_person_online_card, this);
        coverImage = findViewById(R.id.iv_room_card_cover);
        anchorName = findViewById(R.id.tv_room_card_anchor_name);
        distance = findViewById(R.id.tv_diatance);
        livingIcon = findViewById(R.id.sdv_living);
    }

    /**
     * A null item keeps the prior content. The name view is hidden for an empty name and shown
     * otherwise; the distance text is set as given.
     */
    public void setData(CardItem item) {
        if (item == null) {
            return;
        }

        coverImage.getHierarchy().setPlaceholderImage(R.drawable.home_btn_pic_p23x);
        ImageHelper.displayUrl(coverImage, item.getRec_image_1x1());

        if (anchorName != null) {
            String name = item.getAnchorName();
            if (!TextUtils.isEmpty(name)) {
                anchorName.setVisibility(VISIBLE);
                anchorName.setText(name);
            } else {
                anchorName.setVisibility(GONE);
            }
        }
        if (distance != null) {
            distance.setText(item.getDistanceDesc());
        }
        if (livingIcon != null) {
            if (item.getIsLiving() == 1) {
                // The badge is a fixed remote image fitted inside the icon view.
                ImageHelper.displayUrlWithOptions(livingIcon, "https://www.iqiyipic.com/ppsxiu/fix/sc/ic_fujin_living_3x.png", new ImageOptions.ImageOptionsBuilder()
                        .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
            }
        }

    }

    /**
     * Measurement is the plain FrameLayout behaviour; this override adds nothing to it.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
