/*
 * Draws a circular avatar under a decorative frame. While the anchor is live, it also shows a
 * pulsing ring behind the avatar and a text tag. XML attributes give the initial sizes, but
 * onMeasure recomputes them from the view's own layout params on every pass: it calls updateSize,
 * then layoutViews and layoutTag, which rewrite each child's params before the FrameLayout
 * measures them. setLiving shows or hides the ring and tag and starts or cancels the shared
 * AnimatorSet that setupAnimators wires to scale the ring. The setters return this so calls can be
 * chained.
 */
package com.iqiyi.ishow.personalspace.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;

import app.widget.DensityUtils;

import image3.ImageHelper;
import image3.ImageOptions;

public class LivingAnchorAvatar extends FrameLayout {

    /**
     * Gap in px between the avatar and the ring edge on each side; the ring diameter is avatarSize
     * plus twice this.
     */
    public float margin;
    public String tagText;
    public float tagHeight;
    public float tagWidth;
    /**
     * Avatar diameter in px. It is the positive layout width, or 65 dp when the width is not
     * positive.
     */
    public float avatarSize;
    /**
     * With scaleEnd this sets the ring's pulse range, which defaults to 1.02 to 1.06 of the ring
     * size.
     */
    public float scaleStart;
    public float scaleEnd;
    /**
     * Tag gravity, chosen in updateSize from the sign of the layout height.
     */
    public int gravity;

    public AppCompatImageView ringView;
    public SimpleDraweeView avatarView;
    public SimpleDraweeView frameView;
    public AppCompatTextView tagView;

    /**
     * Starts false. Ring and tag are still visible from construction but do not pulse until
     * setLiving(true). setupAnimators also reads this to decide whether to restart the pulse.
     */
    public boolean living = false;
    public AnimatorSet animatorSet = new AnimatorSet();
    public ObjectAnimator scaleXAnimator = new ObjectAnimator();
    public ObjectAnimator scaleYAnimator = new ObjectAnimator();

    public LivingAnchorAvatar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivingAnchorAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LivingAnchorAvatar, defStyleAttr, 0);

        // Each dimension falls back to a dp default converted to px: margin 2, tag height 14, tag
        // width 50.
        margin = array.getDimension(R.styleable.LivingAnchorAvatar_living_anchor_avatar_margin, DensityUtils.dip2px(getContext(), 2));
        tagHeight = array.getDimension(R.styleable.LivingAnchorAvatar_living_anchor_tag_height, DensityUtils.dip2px(getContext(), 14));
        tagWidth = array.getDimension(R.styleable.LivingAnchorAvatar_living_anchor_tag_width, DensityUtils.dip2px(getContext(), 50));

        // Null when the attribute is absent, which leaves the tag empty until setTagText is
        // called.
        tagText = array.getString(R.styleable.LivingAnchorAvatar_living_anchor_tag_text);

        scaleStart = array.getFloat(R.styleable.LivingAnchorAvatar_living_anchor_scale_start, 1.02f);
        scaleEnd = array.getFloat(R.styleable.LivingAnchorAvatar_living_anchor_scale_end, 1.06f);

        // The raw layout_width and layout_height may be MATCH_PARENT (-1) or WRAP_CONTENT (-2).
        // Both are not positive, so they give the 65 dp avatar and a centered tag, and each
        // onMeasure recomputes these anyway.
        updateSize(array.getLayoutDimension(R.styleable.LivingAnchorAvatar_android_layout_width, ViewGroup.LayoutParams.WRAP_CONTENT), array.getLayoutDimension(R.styleable.LivingAnchorAvatar_android_layout_height, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Must come after the last read from the array.
        array.recycle();

        removeAllViews();

        // Children are added as ring, avatar, frame, tag, so later ones draw over earlier ones:
        // the frame overlays the avatar and the tag sits on top.
        ringView = new AppCompatImageView(getContext());
        ringView.setImageResource(R.drawable.bg_follow_living_circle);
        addView(ringView);

        avatarView = new SimpleDraweeView(getContext());
        avatarView.setImageResource(R.drawable.icon_user_default_avatar);
        // Builds a default hierarchy if none exists, so the circular rounding below has something
        // to apply to.
        if (avatarView.getHierarchy() == null) {
            avatarView.setHierarchy(GenericDraweeHierarchyBuilder.newInstance(getResources()).build());
        }

        avatarView.getHierarchy().setRoundingParams(RoundingParams.asCircle());

        addView(avatarView);

        frameView = new SimpleDraweeView(getContext());
        addView(frameView);

        tagView = new AppCompatTextView(getContext());
        tagView.setBackgroundResource(R.drawable.bg_9a8cff_bd67ff_corner_13dp);

        tagView.setGravity(Gravity.CENTER);
        tagView.setTextColor(Color.WHITE);
        tagView.setTextSize(10);
        addView(tagView);

        // Turning clipping off lets the ring scale above 1.0 and lets the larger frame and the tag
        // extend past the bounds without being cut.
        setClipChildren(false);

        // Called last because the animators target ringView, which must already exist.
        setupAnimators();
    }

    // A positive height moves the tag to the bottom of the view
    public final void updateSize(int width, int height) {
        // For example, a layout width of 180 px gives avatarSize 180, while -1, -2 or the -1000
        // from onMeasure give 65 dp. For the height only its sign matters.
        this.avatarSize = width <= 0 ? DensityUtils.dip2px(getContext(), 65) : width;
        this.gravity = height <= 0 ? Gravity.CENTER_HORIZONTAL : (Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    public final void setupAnimators() {
        // A running set is cancelled before the animators are reconfigured. On the first call it
        // is not running.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        scaleXAnimator.setTarget(ringView);
        scaleXAnimator.setPropertyName("scaleX");
        // Both axes share this range and the 600 ms duration. REVERSE with INFINITE repeats makes
        // the ring grow and shrink until the set is cancelled.
        scaleXAnimator.setFloatValues(scaleStart, scaleEnd);
        scaleXAnimator.setDuration(600L);
        scaleXAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);

        scaleYAnimator.setTarget(ringView);
        scaleYAnimator.setPropertyName("scaleY");
        scaleYAnimator.setFloatValues(scaleStart, scaleEnd);
        scaleYAnimator.setDuration(600L);
        scaleYAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);

        if (living) {
            animatorSet.start();
        }
    }

    /**
     * Keeps the existing rounding, which is the circle set in the constructor, and only adds the
     * border. A fresh circle is used if none is set.
     */
    public void setBorder(int borderWidthPx, int borderColor) {
        if (avatarView.getHierarchy() == null) {
            avatarView.setHierarchy(GenericDraweeHierarchyBuilder.newInstance(getResources()).build());
        }

        RoundingParams roundingParams = avatarView.getHierarchy().getRoundingParams();

        if (roundingParams == null) {
            roundingParams = RoundingParams.asCircle();
        }

        roundingParams
                .setBorder(borderColor, borderWidthPx);

        avatarView.getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * Existing params are reused so other fields survive, but gravity, size and top margin are
     * always overwritten from the current fields.
     */
    public final void layoutTag() {
        LayoutParams placeHolderTagLayoutParams;

        if (tagView.getLayoutParams() == null) {
            placeHolderTagLayoutParams = new LayoutParams((int)tagWidth, (int)tagHeight);
        } else {
            placeHolderTagLayoutParams = (LayoutParams) tagView.getLayoutParams();
        }

        placeHolderTagLayoutParams.gravity = gravity;
        placeHolderTagLayoutParams.width = (int)tagWidth;
        placeHolderTagLayoutParams.height = (int)tagHeight;

        if (gravity == (Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM)) {
            // With bottom gravity the tag rests on the view's bottom edge and needs no offset.
            placeHolderTagLayoutParams.topMargin = 0;
        } else {
            // With the defaults (avatar 65 dp, margin 2 dp, tag 14 dp) this is 65 + 4 - 14 + 4 =
            // 59 dp. The tag spans 59 to 73 dp, overlapping the 69 dp ring's lower edge by 10 dp
            // and hanging 4 dp below it.
            placeHolderTagLayoutParams.topMargin = (int) (avatarSize + margin * 2 - tagHeight + DensityUtils.dip2px(getContext(), 4));
        }

        tagView.setLayoutParams(placeHolderTagLayoutParams);
        tagView.setText(tagText);
    }

    public final void layoutViews() {
        // For example, a 65 dp avatar with a 2 dp margin gives a 69 dp ring.
        int ringSize = (int)(avatarSize + margin * 2);

        LayoutParams ringLayoutParams;
        if (ringView.getLayoutParams() == null) {
            ringLayoutParams = new LayoutParams(ringSize, ringSize);
        } else {
            ringLayoutParams = (LayoutParams) ringView.getLayoutParams();
        }

        ringLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        ringLayoutParams.width = ringSize;
        ringLayoutParams.height = ringSize;

        ringView.setLayoutParams(ringLayoutParams);

        // The frame is 14 px wider than the ring and is lifted 2.5 dp, so it overhangs the ring's
        // top and sides.
        int avatarFrameSize = (int)(avatarSize + margin * 2 + 14f);

        LayoutParams frameLayoutParams;
        if (frameView.getLayoutParams() == null) {
            frameLayoutParams = new LayoutParams(avatarFrameSize, avatarFrameSize);
        } else {
            frameLayoutParams = (LayoutParams) frameView.getLayoutParams();
        }

        frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        frameLayoutParams.setMargins(0, DensityUtils.dpToPx(getContext(), -2.5f), 0, 0);
        frameLayoutParams.width = avatarFrameSize;
        frameLayoutParams.height = avatarFrameSize;

        frameView.setLayoutParams(frameLayoutParams);

        LayoutParams avatarViewLayoutParams;
        if (avatarView.getLayoutParams() == null) {
            avatarViewLayoutParams = new LayoutParams((int)avatarSize, (int)avatarSize);
        } else {
            avatarViewLayoutParams = (LayoutParams) avatarView.getLayoutParams();
        }

        avatarViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        avatarViewLayoutParams.width = (int)avatarSize;
        avatarViewLayoutParams.height = (int)avatarSize;

        // The ring is top-aligned at ringSize, and a margin of margin on each side puts the avatar
        // concentric inside it.
        avatarViewLayoutParams.bottomMargin = (int)margin;
        avatarViewLayoutParams.leftMargin = (int)margin;
        avatarViewLayoutParams.topMargin = (int)margin;
        avatarViewLayoutParams.rightMargin = (int)margin;

        avatarView.setLayoutParams(avatarViewLayoutParams);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams viewLayoutParams = getLayoutParams();

        // Used when the view has no layout params yet; the value is not positive, so updateSize
        // falls back to its defaults.
        int w = -1000;
        int h = -1000;

        if (viewLayoutParams != null) {
            w = viewLayoutParams.width;
            h = viewLayoutParams.height;
        }

        // Recomputed on every pass, so new layout params take effect at the next layout. Child
        // params must be set before super.onMeasure, because the FrameLayout measures the children
        // from them.
        updateSize(w, h);

        layoutViews();

        layoutTag();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public LivingAnchorAvatar setAvatar(String url) {
        return setAvatarWithPlaceholder(url, R.drawable.blank_avatar);
    }

    public LivingAnchorAvatar setAvatarWithPlaceholder(String url, int placeholder) {
        ImageOptions options = new ImageOptions.ImageOptionsBuilder().setDisplayDelay(placeholder).build();
        ImageHelper.displayUrlWithOptions(avatarView, url, options);
        return this;
    }

    public LivingAnchorAvatar setFrame(String url) {
        ImageHelper.displayUrl(frameView, url);
        return this;
    }

    public LivingAnchorAvatar setTagText(String text) {
        tagText = text;
        tagView.setText(text);
        return this;
    }

    // The setters above under the names that ShortVideoAdapter2 and FeedItemViewHolder use.
    public LivingAnchorAvatar loadIcon(String url, int placeholder) {
        return setAvatarWithPlaceholder(url, placeholder);
    }

    public LivingAnchorAvatar setAvatarUrl(String url) {
        return setAvatar(url);
    }

    public LivingAnchorAvatar setRankIconUrl(String url) {
        return setFrame(url);
    }

    public LivingAnchorAvatar setLiveText(String text) {
        return setTagText(text);
    }

    /**
     * Only the ring and tag follow the flag; the avatar and frame stay visible either way.
     */
    public void setLiving(boolean living) {
        this.living = living;

        if (living) {
            tagView.setVisibility(VISIBLE);
            ringView.setVisibility(VISIBLE);
            animatorSet.start();
        } else {
            tagView.setVisibility(GONE);
            ringView.setVisibility(GONE);
            animatorSet.cancel();
        }
    }
}
