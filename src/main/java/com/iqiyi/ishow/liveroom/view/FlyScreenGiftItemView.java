/*
 * Renders one fly-screen gift banner from a ChatMessageFlyScreen message in one of two layouts,
 * plain or fan style, picked once at construction. bindScreen turns the message's description
 * template list into one spanned string of styled text runs and inline 24dp images. It then loads
 * the left, foreground and background images, sets a gradient behind the text in fan style, and
 * shows or hides the action label. The finished text goes to the auto-scrolling text view last.
 * The container reaches the parts it animates or makes clickable through the FlyScreenItem
 * getters.
 */
package com.iqiyi.ishow.liveroom.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.chat.ChatMessageFlyScreen;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.AutoScrollDraweeSpanTextView;

import app.widget.DensityUtils;

import com.facebook.drawee.span.DraweeSpanStringBuilder;

import image3.ImageHelper;
import image3.ImageOptions;

public class FlyScreenGiftItemView extends RelativeLayout implements FlyScreenGiftView.FlyScreenItem {

    public SimpleDraweeView leftImage, foregroundImage, backgroundImage;
    public AutoScrollDraweeSpanTextView spanText;
    public View contentView;
    public View textBackground;
    public TextView actionText;

    /**
     * Fixed by initView; bindScreen reads it to choose which left-image views and colors to use.
     */
    public boolean fansStyle = false;

    /**
     * These three views are looked up only for the fan layout, so they stay null in plain style;
     * bindScreen touches them only when fansStyle is true.
     */
    public FrameLayout leftImageLayout;
    public SimpleDraweeView jalsaRiaImage;
    public SimpleDraweeView markImage;

    public FlyScreenGiftItemView(Context context, boolean isFanStyle) {
        super(context);
        initView(context, isFanStyle);
    }

    /**
     * Because the layout is inflated with this as root, the returned view is this item, and every
     * findViewById below searches the newly inflated children.
     */
    public final void initView(Context context, boolean isFanStyle) {
        this.fansStyle = isFanStyle;
        View view;
        if (!isFanStyle) {
            view = LayoutInflater.from(context).inflate(R.layout.view_fly_screen_gift, this);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.view_fly_screen_gift_v2, this);
        }
        leftImage = (SimpleDraweeView) view.findViewById(R.id.left_image);
        foregroundImage = (SimpleDraweeView) view.findViewById(R.id.img_foreground);
        backgroundImage = (SimpleDraweeView) view.findViewById(R.id.img_background);
        spanText = (AutoScrollDraweeSpanTextView) view.findViewById(R.id.fs_text);
        contentView = view.findViewById(R.id.fs_content);
        textBackground = view.findViewById(R.id.fs_text_bg);
        actionText = (TextView) view.findViewById(R.id.fs_action);
        if (isFanStyle) {
            leftImageLayout = (FrameLayout) view.findViewById(R.id.left_image_layout);
            jalsaRiaImage = (SimpleDraweeView) view.findViewById(R.id.left_image_jalsaria);
            markImage = (SimpleDraweeView) view.findViewById(R.id.left_image_mark);
            jalsaRiaImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            markImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        }
        leftImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        foregroundImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        backgroundImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);


    }

    /**
     * Does nothing if opInfo or its template list is null, so views keep whatever an earlier bind
     * set. Otherwise the text is built first and only applied at the end, after images, background
     * and action label are configured.
     */
    public void bindScreen(final ChatMessageFlyScreen screen) {
        if (screen.opInfo == null) {
            return;
        }
        if (screen.opInfo.desc_tpl_new == null) {
            return;
        }

        int size;
        int bold;
        DraweeSpanStringBuilder spanBuilder = new DraweeSpanStringBuilder();
        // Each template entry becomes one run in order. Types other than "text" and "pic" are
        // skipped.
        for (int i = 0; i < screen.opInfo.desc_tpl_new.size(); i++) {
            ChatMessageFlyScreen.OpInfoBean.DescTpl descTpl = screen.opInfo.desc_tpl_new.get(i);
            size = descTpl.size;
            bold = descTpl.bold;
            if ("text".equals(descTpl.type)) {
                // content must be non-null, since its length bounds every span.
                SpannableString spannableString = new SpannableString(descTpl.content);
                // The size is read as dp because the second argument is true, so size 14 gives
                // 14dp whatever the view's own text size.
                spannableString.setSpan(new AbsoluteSizeSpan(size, true), 0, descTpl.content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (bold == 1) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, descTpl.content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The color arrives without a leading '#', so "FFCC00" becomes "#FFCC00";
                // Color.parseColor throws IllegalArgumentException on a malformed value.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#" + descTpl.color)), 0, descTpl.content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.append(spannableString);
            } else if ("pic".equals(descTpl.type)) {
                // A "pic" entry with an empty url adds nothing, not even the placeholder
                // character.
                if (!TextUtils.isEmpty(descTpl.url)) {
                    GenericDraweeHierarchy descHierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                            .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                            .build();
                    AbstractDraweeController descController = Fresco.newDraweeControllerBuilder()
                            .setUri(descTpl.url)
                            .build();
                    // Inline images are drawn as a 24dp square.
                    int desSize = DensityUtils.dpToPx(getContext(), 24);
                    // Placeholder character that the image span replaces
                    spanBuilder.append("_");
                    // The index is the position of the "_" just appended, so the image replaces
                    // that single character; false turns off resizing and 2 is passed as the
                    // vertical alignment.
                    spanBuilder.setImageSpan(getContext(),
                            descHierarchy,
                            descController,
                            spanBuilder.length() - 1,
                            desSize, desSize, false, 2);
                }
            }
        }

        // Both styles set visibility explicitly in every case, so the state left by an earlier
        // bind is overwritten.
        if (this.fansStyle && TextUtils.isEmpty(screen.opInfo.fans_left_img)) {
            leftImageLayout.setVisibility(GONE);
            leftImage.setVisibility(GONE);
        } else if (!this.fansStyle && TextUtils.isEmpty(screen.opInfo.left_img)) {
            leftImage.setVisibility(GONE);
        }

        // In fan style the plain left image is hidden and the fan frame shows the left image with
        // the medal image laid over it.
        if (this.fansStyle && !TextUtils.isEmpty(screen.opInfo.fans_left_img)) {
            leftImageLayout.setVisibility(VISIBLE);
            leftImage.setVisibility(View.GONE);
            ImageHelper.displayUrl(jalsaRiaImage, screen.opInfo.fans_left_img);
            ImageHelper.displayUrl(markImage, screen.opInfo.fans_medal_url);
        } else if (!this.fansStyle && !TextUtils.isEmpty(screen.opInfo.left_img)) {
            leftImage.setVisibility(View.VISIBLE);
            ImageHelper.displayUrl(leftImage, screen.opInfo.left_img);
        }


        // Only the first dynamic image is used, and it loads 300 ms later; the window-token check
        // skips the load if the view has been detached by then.
        if (screen.opInfo.dynamic_imgs != null && screen.opInfo.dynamic_imgs.length > 0) {
            final String dynamicImage = screen.opInfo.dynamic_imgs[0];
            foregroundImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (foregroundImage != null && foregroundImage.getWindowToken() != null) {
                        ImageHelper.displayUrlWithOptions(foregroundImage, dynamicImage, new ImageOptions.ImageOptionsBuilder().setFadeDirection(false)
                                .setAutoPlayEnabled(true)
                                .build());
                    }
                }
            }, 300);
        }
        // The background image loads on the next pass of the main message queue, again only while
        // the view is still attached.
        backgroundImage.post(new Runnable() {
            @Override
            public void run() {
                if (backgroundImage != null && backgroundImage.getWindowToken() != null) {
                    ImageHelper.displayUrlWithOptions(backgroundImage, screen.opInfo.back_img, new ImageOptions.ImageOptionsBuilder().setFadeDirection(true)
                            .setAutoPlayEnabled(true)
                            .build());
                }
            }
        });

        // The gradient is applied only in fan style and only when exactly two colors are given,
        // running left to right with 16dp rounded corners; colors again come without '#'.
        if (screen.opInfo.bgc_new != null && screen.opInfo.bgc_new.length == 2 && this.fansStyle) {
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{screen.opInfo != null && screen.opInfo.bgc_new != null && screen.opInfo.bgc_new.length > 0 ? (Color.parseColor("#" + screen.opInfo.bgc_new[0])) : Color.parseColor("#FF0000"), screen.opInfo != null && screen.opInfo.bgc_new != null && screen.opInfo.bgc_new.length > 1 ? (Color.parseColor("#" + screen.opInfo.bgc_new[1])) : Color.parseColor("#000000"),}
            );

            gd.setCornerRadius(DensityUtils.dpToPx(getContext(),16));
            gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            textBackground.setBackgroundDrawable(gd);
        }
        // Only the label's color and visibility are set here, with a different color per style.
        if (!TextUtils.isEmpty(screen.opInfo.getAction_new())) {
            actionText.setTextColor(Color.parseColor(this.fansStyle ? "#944dd8" : "#df731a"));
            actionText.setVisibility(VISIBLE);
        } else {
            actionText.setVisibility(GONE);
            // With no action label, the text keeps a 40dp right margin; the layout params are
            // changed in place and take effect on the next layout pass.
            RelativeLayout.LayoutParams params = (LayoutParams) spanText.getLayoutParams();
            params.rightMargin = (int) getResources().getDimension(R.dimen.dp_40);
        }
        // dur is multiplied by 1000, so a dur of 5 passes 5000.
        spanText.setInterval(screen.opInfo.dur * 1000);
        // This sets the base size for characters without their own size span; text runs carry
        // their own dp size from the template.
        spanText.setTextSize(14);
        spanText.setText(spanBuilder);
    }


    public void reset() {
    }

    public void release() {

    }

    /**
     * The container receives the foreground image as the item's background view, the text backdrop
     * as the click area and the fs_content view as the content; getIcon returns null.
     */
    @Override
    public View getBg() {
        return this.foregroundImage;
    }

    @Override
    public View getClickAera() {
        return textBackground;
    }

    @Override
    public View getContent() {
        return contentView;
    }

    @Override
    public View getIcon() {
        return null;
    }

}
