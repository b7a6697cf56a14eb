/*
 * One rank slot: a circular avatar with a coloured border and a small tag image. setRankInfo fills
 * both views, and setPlaceholder shows a side-specific placeholder and hides the tag.
 */
package com.iqiyi.ishow.liveroom.pk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

import app.util4.ImageUrls;

import image3.ImageHelper;

public class PKRankItemView extends FrameLayout {
    public PKRankItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKRankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public SimpleDraweeView avatar;
    public SimpleDraweeView tagImage;

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_pk_image_text,
                this, true);
        avatar = findViewById(R.ViewIds.sdv_icon);
        tagImage = findViewById(R.ViewIds.sdv_tag);
    }

    /**
     * Makes the tag visible again, undoing setPlaceholder. On each call it applies fit-centre
     * scaling and circular rounding with the given border to the avatar's hierarchy. The avatar
     * URL goes through buildImageUrl without an emptiness check. The tag uses tagUrl when it is
     * non-empty, otherwise the resource id.
     */
    public void setRankInfo(String url, String tagUrl, int tagImgRes,
                            int strokeW, int strokeColor) {
        tagImage.setVisibility(View.VISIBLE);
        GenericDraweeHierarchy hierarchy = avatar.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        hierarchy.setRoundingParams(RoundingParams.asCircle()
                .setBorder(strokeColor, strokeW));
        ImageHelper.displayUrl(avatar, ImageUrls.buildImageUrl(url));
        if (!TextUtils.isEmpty(tagUrl)) {
            ImageHelper.displayUrl(tagImage, tagUrl);
        } else {
            ImageHelper.displayResource(tagImage, tagImgRes);
        }
    }

    /**
     * Only the image changes; rounding and border set by an earlier setRankInfo remain on the
     * avatar's hierarchy.
     */
    public void setPlaceholder(boolean isOur) {
        ImageHelper.displayResource(avatar,
                isOur ? R.drawable.pk_placeholder_our :
                        R.drawable.pk_placeholder_other);
        tagImage.setVisibility(View.GONE);
    }
}
