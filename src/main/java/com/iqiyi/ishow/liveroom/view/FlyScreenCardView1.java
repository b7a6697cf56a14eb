/*
 * Binds one fly-screen banner message into a card with an optional horn icon, side images, a
 * delayed animated foreground and auto-scrolling rich text on a two-color rounded gradient.
 * bindScreen builds the text piece by piece from the message's template list, mixing styled text
 * runs with inline images loaded through Fresco. It then applies the images, background, action
 * color and scroll interval. The FlyScreenView.FlyScreenCard methods expose the card's parts and
 * whether its text overflows to the right. Nothing is bound unless opInfo and its template list
 * are both present.
 */
package com.iqiyi.ishow.liveroom.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.AutoScrollDraweeSpanTextView;

import app.widget.DensityUtils;

import image3.ImageHelper;

import image3.ImageOptions;

import com.facebook.drawee.span.DraweeSpanStringBuilder;

public class FlyScreenCardView1 extends RelativeLayout implements FlyScreenView.FlyScreenCard {

    public ViewGroup rootLayout;

    public View contentView;
    public SimpleDraweeView iconView;
    public AutoScrollDraweeSpanTextView scrollText;
    public SimpleDraweeView leftImageView;
    public SimpleDraweeView rightImageView;
    public TextView actionText;

    public SimpleDraweeView foregroundView;

    public FlyScreenCardView1(Context context) {
        super(context);
        initViews(context);
    }

    public FlyScreenCardView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FlyScreenCardView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.view_fly_screen_1, this);
        iconView = (SimpleDraweeView) rootView.findViewById(R.id.icon);
        leftImageView = (SimpleDraweeView) rootView.findViewById(R.id.left_image);
        rightImageView = (SimpleDraweeView) rootView.findViewById(R.id.right_image);
        foregroundView = (SimpleDraweeView) rootView.findViewById(R.id.img_foreground);
        scrollText = (AutoScrollDraweeSpanTextView) rootView.findViewById(R.id.fs_text);
        rootLayout = (ViewGroup) rootView.findViewById(R.id.root_layout);
        contentView = rootView.findViewById(R.id.fs_content);
        actionText = rootView.findViewById(R.id.fs_action);

        // Each image view fits its picture inside its bounds without cropping.
        iconView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        leftImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        rightImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        foregroundView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
    }

    public void bindScreen(final ChatMessageFlyScreen message) {
        // A null opInfo or template list leaves every view as it was, showing any earlier content.
        if (message.opInfo != null && message.opInfo.desc_tpl_new != null) {
            if (!TextUtils.isEmpty(message.opInfo.horn_icon)) {
                iconView.setVisibility(VISIBLE);
                ImageHelper.displayUrl(iconView, message.opInfo.horn_icon);
            } else {
                iconView.setVisibility(GONE);
            }

            DraweeSpanStringBuilder highStringBuilder = new DraweeSpanStringBuilder();
            // Pieces are appended in list order; a type other than "text" or "pic" adds nothing.
            for (int i = 0; i < message.opInfo.desc_tpl_new.size(); i ++) {
                ChatMessageFlyScreen.OpInfoBean.DescTpl tpl = message.opInfo.desc_tpl_new.get(i);
                int size = tpl.size;
                int bold = tpl.bold;
                if ("text".equals(tpl.type)) {
                    SpannableString spannableString = new SpannableString(tpl.content);
                    // The true flag makes size a dp value applied to the whole piece, so 14 gives
                    // 14 dp text.
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size, true);
                    spannableString.setSpan(sizeSpan, 0, tpl.content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Only the value 1 turns on bold; any other value keeps normal weight.
                    if (bold == 1) {
                        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                        spannableString.setSpan(boldSpan, 0, tpl.content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    spannableString.setSpan(
                            new ForegroundColorSpan(StringUtils.parseColorOrWhite(tpl.color)), 0, tpl.content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    highStringBuilder.append(spannableString);
                } else if ("pic".equals(tpl.type)) {
                    if (!TextUtils.isEmpty(tpl.url)) {
                        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                                .build();
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setUri(tpl.url)
                                .build();
                        int iconSize = DensityUtils.dpToPx(getContext(), 20);
                        // A one-character "_" placeholder is appended and its index handed to
                        // setImageSpan, so the image replaces that character at 20 by 20 dp. A
                        // "pic" with an empty url adds nothing.
                        highStringBuilder.append("_");
                        highStringBuilder.setImageSpan(getContext(), hierarchy, controller,
                                highStringBuilder.length() - 1, iconSize, iconSize, true, 2);
                    }
                }
            }

            if (!TextUtils.isEmpty(message.opInfo.left_img)) {
                leftImageView.setVisibility(VISIBLE);
                ImageHelper.displayUrl(leftImageView, message.opInfo.left_img);
            } else {
                leftImageView.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(message.opInfo.right_img)) {
                rightImageView.setVisibility(VISIBLE);
                ImageHelper.displayUrl(rightImageView, message.opInfo.right_img);
            } else {
                rightImageView.setVisibility(GONE);
            }
            if (message.opInfo.dynamic_imgs != null && message.opInfo.dynamic_imgs.length > 0) {
                // Only the first dynamic image is used.
                final String imageUrl = message.opInfo.dynamic_imgs[0];
                foregroundView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed load is skipped when the view has no window token, so a card
                        // detached within the 1000 ms gets no load.
                        if (foregroundView == null || foregroundView.getWindowToken() == null) {
                            return;
                        }
                        ImageHelper.displayUrlWithOptions(foregroundView, imageUrl, new ImageOptions.ImageOptionsBuilder()
                                .setAutoPlayEnabled(true)
                                .setFadeDirection(false)
                                .build());
                    }
                }, 1000);
            }
            // bgc_new is indexed without checks, so it must hold at least two colors; the first is
            // the gradient's left end and the second its right end.
            int startColor = StringUtils.parseColorOrWhite(message.opInfo.bgc_new[0]);
            int endColor = StringUtils.parseColorOrWhite(message.opInfo.bgc_new[1]);
            int[] colors = {
                    startColor,
                    endColor};
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            // Corners round at 10 dp, converted to pixels for the current density.
            drawable.setCornerRadius(DensityUtils.dpToPx(getContext(), 10));
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            contentView.setBackgroundDrawable(drawable);

            if (!TextUtils.isEmpty(message.opInfo.getAction_new())) {
                // Only the action text's color and visibility are set here, and the color matches
                // the gradient's right end.
                actionText.setTextColor(endColor);
                actionText.setVisibility(VISIBLE);
            } else {
                actionText.setVisibility(GONE);
            }
            // dur is multiplied by 1000, so a dur of 3 passes 3000.
            scrollText.setInterval(message.opInfo.dur * 1000);
            scrollText.setText(highStringBuilder);
        }
    }

    @Override
    public boolean canShow() {
        // True while the text can still scroll to the right, that is, while it is wider than the
        // visible area.
        return scrollText.canScrollHorizontally(1);
    }

    @Override
    public View getBg() {
        // This card has no separate background view.
        return null;
    }

    @Override
    public View getContent() {
        return contentView;
    }

    @Override
    public View getIcon() {
        return iconView;
    }

    @Override
    public View getLeftImage() {
        return leftImageView;
    }

    @Override
    public View getFg() {
        return foregroundView;
    }
}
