/*
 * Shows a recommended-anchor card. The constructor inflates the layout into this view, and
 * initViews caches the children. bindData then fills a background, a title, a count and a row of
 * guest avatars, and installs the caller's click listener on the whole card. The avatar row and
 * both main icons are cleared and rebuilt on every bindData call.
 */
package com.iqiyi.ishow.card.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.liveroom.R;

import image3.ImageHelper;

import app.widget.DensityUtils;

import java.util.List;

/**
 * 系统推荐的主播卡片
 */

public class RecommendAnchorCardView extends ConstraintLayout {
    /**
     * The value returned by inflate; since this view is passed as root, it is this view itself.
     */
    public View rootView;

    public SimpleDraweeView background;
    public TextView cornerTitle;
    public TextView currentNum;
    public FrameLayout avatarList;
    public SimpleDraweeView mainIcon;
    public SimpleDraweeView mainIconBg;

    public RecommendAnchorCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        rootView = LayoutInflater.from(context).inflate(R.layout.item_home_card_hot_slide_common, this);
        initViews();
    }

    public final void initViews() {
        background = rootView.findViewById(R.id.sdv_bg);
        cornerTitle = rootView.findViewById(R.id.tv_corner_title);
        currentNum = rootView.findViewById(R.id.tv_num);
        avatarList = rootView.findViewById(R.id.rel_avatar_list);
        mainIcon = rootView.findViewById(R.id.sdv_main_icon);
        mainIconBg = rootView.findViewById(R.id.sdv_main_icon_bg);
    }

    /**
     * data must not be null, because it is read without a check. The background prefers the 4x1
     * image and falls back to the 16x9 image when the 4x1 one is empty.
     */
    public void bindData(CardItem data, OnClickListener listener) {

        if (!TextUtils.isEmpty(data.getRec_image_4x1())) {
            ImageHelper.displayUrl(background, data.getRec_image_4x1());
        } else {
            ImageHelper.displayUrl(background, data.getRec_image_16x9());
        }

        String title = data.getLiveTitle();
        // Titles longer than 6 characters are cut to 6 plus "...". For example, an 8-character
        // title is shown as 6 characters and an ellipsis.
        if (!TextUtils.isEmpty(title) && title.length() > 6) {
            title = title.substring(0, 6) + "...";
        }

        cornerTitle.setText(title);
        currentNum.setText(data.getCurrentNum());

        // Old avatars and the main icons are cleared first. As a result, a list with fewer than 5
        // entries leaves the row empty rather than showing the previous card's faces.
        avatarList.removeAllViews();
        mainIcon.setImageURI((String) null);
        mainIconBg.setImageURI((String) null);
        List<String> avatarUrlList = data.getGuestAvatarList();
        // Avatars appear only when there are at least 5 URLs, and any past the fifth are dropped.
        // Index 0 goes to the main icon over a fixed background image. Indices 1 to 4 each become
        // a newly created circular view.
        if (avatarUrlList != null && avatarUrlList.size() >= 5) {
            avatarUrlList = avatarUrlList.subList(0, 5);
            for (int i = 0; i < avatarUrlList.size(); i++) {
                if (i == 0) {
                    ImageHelper.displayUrl(mainIcon, avatarUrlList.get(i));

                    ImageHelper.displayUrl(mainIconBg, "https://www.iqiyipic.com/ppsxiu/fix/sc/jctzbzqq.webp");
                } else {
                    SimpleDraweeView draweeView = new SimpleDraweeView(rootView.getContext());

                    RoundingParams params = new RoundingParams();
                    // A 1.5dp white border is drawn around each circle-cropped avatar, with the
                    // image stretched to fill its bounds.
                    params.setBorder(Color.WHITE, DensityUtils.dp2px(rootView.getContext(), 1.5f));
                    params.setRoundAsCircle(true);
                    GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
                    hierarchy.setRoundingParams(params);
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);

                    // overlapping avatars, each shifted to the right of the previous one
                    FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(rootView.getContext(), 30), DensityUtils.dp2px(rootView.getContext(), 30));
                    // Each 30dp avatar starts 20dp after the previous one, so neighbours overlap
                    // by 10dp. Index 1 sits at 0dp, 2 at 20dp, 3 at 40dp and 4 at 60dp, so the row
                    // spans 90dp.
                    imageViewLayoutParams.leftMargin = DensityUtils.dp2px(rootView.getContext(), 20) * (i - 1);

                    ImageHelper.displayUrl(draweeView, avatarUrlList.get(i));
                    draweeView.getHierarchy().setRoundingParams(params);
                    draweeView.setLayoutParams(imageViewLayoutParams);
                    avatarList.addView(draweeView, imageViewLayoutParams);
                }
            }
        }

        // The caller's listener handles taps anywhere on the card.
        setOnClickListener(listener);
    }


}
