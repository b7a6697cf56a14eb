/*
 * Builds chat nameplate banners for users going online or offline from the nameplate info on a
 * ChatMessageOnlineOffline. The abstract base inflates the layout a subclass names, looks up the
 * shared views, and fills whichever of them the layout actually contains. Three subclasses add a
 * charm level icon. The charm subclass instead rewrites the name text and resizes itself depending
 * on whether a star-shine icon is present. That subclass also offers an effect image and a light
 * sweep over its icon, meant to be triggered after setData. ShimmerDraweeView draws that sweep by
 * compositing a moving bitmap over its own rendered image.
 */
package com.iqiyi.ishow.liveroom.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.chat.ChatMessageOnlineOffline;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import device.DisplayUtils;
import image3.ImageHelper;
import image3.ImageOptions;

public abstract class NameplateTypeView extends RelativeLayout {

    public SimpleDraweeView backgroundImage;
    public SimpleDraweeView userLevelImage;
    public TextView nameText;
    public SimpleDraweeView guardLevelImage;

    /**
     * Called from the base constructor before subclass fields exist, so implementations must
     * return a constant and not read instance state.
     */
    public abstract int getLayoutResourceId();

    public NameplateTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this);
        // In the layout editor the view fields stay null; every later null check on a view also
        // tolerates layouts that lack that id.
        if (isInEditMode()) {
            return;
        }

        backgroundImage = (SimpleDraweeView) findViewById(R.id.noble_image_bg);
        userLevelImage = (SimpleDraweeView) findViewById(R.id.noble_user_level_img);
        nameText = (TextView) findViewById(R.id.noble_name);
        guardLevelImage = (SimpleDraweeView) findViewById(R.id.guard_user_level_img);
    }

    public NameplateTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Expects entity, opInfo and nameplateInfo to be non-null, since they are dereferenced without
     * checks.
     */
    public void setData(ChatMessageOnlineOffline entity) {
        if (backgroundImage != null && entity.opInfo.nameplateInfo.app_bg_url != null) {
            ImageHelper.displayUrlWithOptions(backgroundImage, entity.opInfo.nameplateInfo.app_bg_url,
                    new ImageOptions.ImageOptionsBuilder()
                            .setActualScaleType(ScalingUtils.ScaleType.FIT_XY)
                            .setFadeDirection(false)
                            .build());
        }
        if (userLevelImage != null) {
            if (TextUtils.isEmpty(entity.opInfo.nameplateInfo.app_before_icon)) {
                // GONE removes the icon's space, while the guard icon below uses INVISIBLE and
                // keeps its slot in the layout.
                userLevelImage.setVisibility(View.GONE);
            } else {
                userLevelImage.setVisibility(View.VISIBLE);
                ImageHelper.displayUrlWithOptions(userLevelImage, entity.opInfo.nameplateInfo.app_before_icon,
                        new ImageOptions.ImageOptionsBuilder()
                                .setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                                .setFadeDirection(false)
                                .build());
            }
        }
        if (nameText != null) {
            // Name and copywriting are joined with one space, and the text is set only when both
            // are present; otherwise any earlier text stays.
            if (entity.opInfo.nameplateInfo.app_copywriting != null && entity.opInfo.nameplateInfo.nick_name != null) {
                nameText.setText(String.format("%s %s", StringUtils.ellipsizeGbk(12, entity.opInfo.nameplateInfo.nick_name), entity.opInfo.nameplateInfo.app_copywriting));
            }
            if (entity.opInfo.nameplateInfo.app_font_color != null) {
                // Colors the whole name text, not just the copywriting part.
                nameText.setTextColor(StringUtils.parseColorSafe(entity.opInfo.nameplateInfo.app_font_color));
            }
        }
        if (guardLevelImage != null) {
            String guardTagUrl = entity.opInfo.nameplateInfo.new_app_guard_url;
            if (TextUtils.isEmpty(guardTagUrl)) {
                guardLevelImage.setVisibility(View.INVISIBLE);
            } else {
                guardLevelImage.setVisibility(View.VISIBLE);
                ImageHelper.displayUrl(guardLevelImage, guardTagUrl);
            }
        }
    }

    public static class NameplateSpecialView extends NameplateTypeView {

        public SimpleDraweeView charmLevelImage;

        public NameplateSpecialView(Context context, AttributeSet attrs) {
            super(context, attrs);
            if (isInEditMode()) {
                return;
            }
            charmLevelImage = (SimpleDraweeView) findViewById(R.id.noble_charm_level_img);
        }

        public NameplateSpecialView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            if (isInEditMode()) {
                return;
            }
            charmLevelImage = (SimpleDraweeView) findViewById(R.id.noble_charm_level_img);
        }

        @Override
        public int getLayoutResourceId() {
            return R.layout.view_nameplate_special;
        }

        @Override
        public void setData(ChatMessageOnlineOffline entity) {
            super.setData(entity);
            // Visibility is set on every call, so a recycled view loses an old icon when the new
            // entity has none.
            if (!TextUtils.isEmpty(entity.opInfo.nameplateInfo.levelIcon)) {
                charmLevelImage.setVisibility(View.VISIBLE);
                ImageHelper.displayUrl(charmLevelImage, entity.opInfo.nameplateInfo.levelIcon);
            } else {
                charmLevelImage.setVisibility(INVISIBLE);
            }
        }
    }

    public static class NameplateCharmView extends NameplateTypeView {

        public SimpleDraweeView effectImage;
        public ShimmerDraweeView shimmerView;
        /**
         * Replaced by setData with the entity's star-shine icon or null, so this initial value
         * only matters if loadEffectImage runs before any setData.
         */
        public String starShineUrl = "http://static.example/static/webp/star_2480MS.webp";

        public NameplateCharmView(Context context, AttributeSet attrs) {
            super(context, attrs);
            if (isInEditMode()) {
                return;
            }
            // The layout must declare the icon as a ShimmerDraweeView, or this cast throws;
            // shimmerView and userLevelImage are the same object.
            shimmerView = (ShimmerDraweeView) userLevelImage;
            effectImage = (SimpleDraweeView) findViewById(R.id.effect_img);
        }

        public NameplateCharmView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            if (isInEditMode()) {
                return;
            }
            shimmerView = (ShimmerDraweeView) userLevelImage;
            effectImage = (SimpleDraweeView) findViewById(R.id.effect_img);
        }

        @Override
        public int getLayoutResourceId() {
            return R.layout.view_nameplate_charm;
        }

        @Override
        public void setData(ChatMessageOnlineOffline entity) {
            // Runs the base fill first, then overwrites the name text with its own truncation and
            // coloring.
            super.setData(entity);

            CharSequence charSequence;
            // Names longer than five characters keep their first six, e.g. "abcdefgh" becomes
            // "abcdef...", and a six-character name gets "..." appended whole.
            if (!TextUtils.isEmpty(entity.opInfo.nameplateInfo.nick_name) && entity.opInfo.nameplateInfo.nick_name.length() > 5) {
                charSequence = entity.opInfo.nameplateInfo.nick_name.substring(0, 6) + "...";
            } else {
                charSequence = entity.opInfo.nameplateInfo.nick_name == null ? "" : entity.opInfo.nameplateInfo.nick_name;
            }
            if (!TextUtils.isEmpty(entity.opInfo.nameplateInfo.app_copywriting)) {
                // Unlike the base, no space separates the name from the copywriting.
                charSequence = charSequence + entity.opInfo.nameplateInfo.app_copywriting;
                if (!TextUtils.isEmpty(entity.opInfo.nameplateInfo.app_font_color)) {
                    SpannableString colorSpan = new SpannableString(charSequence);
                    // The span covers only the appended copywriting: for "abcdef..." (9 chars)
                    // plus a 2-char copywriting, it spans 9 to 11.
                    colorSpan.setSpan(new ForegroundColorSpan(StringUtils.parseColorSafe(entity.opInfo.nameplateInfo.app_font_color)),
                            charSequence.length() - entity.opInfo.nameplateInfo.app_copywriting.length(), charSequence.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    charSequence = colorSpan;
                }
            }
            nameText.setText(charSequence);

            // Requires layout params from a parent that supplies MarginLayoutParams; before the
            // view is attached, or under another params type, these calls fail.
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
            ViewGroup.MarginLayoutParams iconLayoutParams = (MarginLayoutParams) userLevelImage.getLayoutParams();
            // Same params object as iconLayoutParams because shimmerView is userLevelImage, so the
            // margin is simply written twice with one value.
            ViewGroup.MarginLayoutParams shimmerLayoutParams = (MarginLayoutParams) shimmerView.getLayoutParams();
            ViewGroup.MarginLayoutParams bgLayoutParams = (MarginLayoutParams) backgroundImage.getLayoutParams();
            // The star-shine case uses the tall variant: 16sp text, 32dp icon height and the high
            // dimensions. Otherwise it uses 14sp, 20dp and the low ones.
            if (hasStarShine(entity)) {
                nameText.setTextSize(16);
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.nameplate_charm_high_width);

                iconLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.nameplate_charm_icon_high_width);
                iconLayoutParams.height = DisplayUtils.dp2px(getContext(), 32.0F);
                iconLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.nameplate_charm_icon_high_margin_left);

                shimmerLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.nameplate_charm_icon_high_margin_left);
                bgLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.nameplate_charm_bg_level_high_height);

                effectImage.setVisibility(View.VISIBLE);
                // The effect view becomes visible here, which is what lets loadEffectImage proceed
                // later.
                starShineUrl = entity.opInfo.nameplateInfo.star_shine_icon;
            } else {
                nameText.setTextSize(14);
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.nameplate_charm_low_width);

                iconLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.nameplate_charm_icon_low_width);
                iconLayoutParams.height = DisplayUtils.dp2px(getContext(), 20.0F);
                iconLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.nameplate_charm_icon_low_margin_left);

                shimmerLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.nameplate_charm_icon_low_margin_left);
                bgLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.nameplate_charm_bg_level_low_height);

                effectImage.setVisibility(View.GONE);
                starShineUrl = null;
            }
            // Reapplying each params object makes the new sizes take effect at the next layout
            // pass.
            setLayoutParams(layoutParams);
            userLevelImage.setLayoutParams(iconLayoutParams);
            shimmerView.setLayoutParams(shimmerLayoutParams);
            backgroundImage.setLayoutParams(bgLayoutParams);
        }

        public void loadEffectImage() {
            // Skips unless both this view and the effect image are showing, which after setData
            // means the entity had a star-shine icon.
            if (getVisibility() != VISIBLE || effectImage == null || effectImage.getVisibility() != VISIBLE) {
                return;
            }
            if (TextUtils.isEmpty(starShineUrl)) {
                return;
            }
            // Autoplay lets an animated star-shine image run as soon as it loads.
            ImageHelper.displayUrlWithOptions(effectImage, starShineUrl,
                    new ImageOptions.ImageOptionsBuilder()
                            .setAutoPlayEnabled(true)
                            .setFadeDirection(false)
                            .build());
        }

        public void startShimmerAnimation() {
            // The userLevelImage visibility check stops the sweep when the base hid the icon for
            // an empty icon URL.
            if (getVisibility() != VISIBLE || shimmerView == null || userLevelImage == null || userLevelImage.getVisibility() != VISIBLE) {
                return;
            }
            // Sweeps the bundled highlight drawable across the icon once in 800 ms.
            shimmerView.startShimmer(R.drawable.sweep_light_noble_and_car1, 800);
        }

        public boolean isSpecialType(ChatMessageOnlineOffline entity) {
            // Returns true only when every link of the chain is non-null and nameplate_type equals
            // 3.
            return entity != null
                    && entity.opInfo != null
                    && entity.opInfo.nameplateInfo != null
                    && entity.opInfo.nameplateInfo.nameplate_type == 3;
        }

        public boolean hasStarShine(ChatMessageOnlineOffline entity) {
            try {
                // Returns true only for a non-empty star_shine_icon; any null link gives false,
                // and an exception is caught and also yields false.
                if (entity == null || entity.opInfo == null || entity.opInfo.nameplateInfo == null
                        || TextUtils.isEmpty(entity.opInfo.nameplateInfo.star_shine_icon)) {
                    return false;
                }
                return true;
            } catch (Exception e) {
            }
            return false;
        }
    }

    @Deprecated
    public static class NameplateGuardView extends NameplateTypeView {

        public NameplateGuardView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public NameplateGuardView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public int getLayoutResourceId() {
            // Uses only the base behaviour; it adds no fields or overrides beyond its layout.
            return R.layout.view_nameplate_guard;
        }
    }

    public static class NameplateNoticeView extends NameplateTypeView {

        public SimpleDraweeView charmLevelImage;

        public NameplateNoticeView(Context context, AttributeSet attrs) {
            super(context, attrs);
            if (isInEditMode()) {
                return;
            }
            charmLevelImage = (SimpleDraweeView) findViewById(R.id.noble_charm_level_img);
        }

        public NameplateNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            if (isInEditMode()) {
                return;
            }
            charmLevelImage = (SimpleDraweeView) findViewById(R.id.noble_charm_level_img);
        }

        @Override
        public int getLayoutResourceId() {
            return R.layout.view_nameplate_notice;
        }

        @Override
        public void setData(ChatMessageOnlineOffline entity) {
            super.setData(entity);
            if (!TextUtils.isEmpty(entity.opInfo.nameplateInfo.levelIcon)) {
                charmLevelImage.setVisibility(View.VISIBLE);
                ImageHelper.displayUrl(charmLevelImage, entity.opInfo.nameplateInfo.levelIcon);
            } else {
                charmLevelImage.setVisibility(INVISIBLE);
            }
        }
    }

    public static class NameplateNormalView extends NameplateTypeView {

        public SimpleDraweeView charmLevelImage;

        public NameplateNormalView(Context context, AttributeSet attrs) {
            super(context, attrs);
            if (isInEditMode()) {
                return;
            }
            charmLevelImage = (SimpleDraweeView) findViewById(R.id.noble_charm_level_img);
        }

        public NameplateNormalView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            if (isInEditMode()) {
                return;
            }
            charmLevelImage = (SimpleDraweeView) findViewById(R.id.noble_charm_level_img);
        }

        @Override
        public int getLayoutResourceId() {
            return R.layout.view_nameplate_normal;
        }

        @Override
        public void setData(ChatMessageOnlineOffline entity) {
            super.setData(entity);

            if (!TextUtils.isEmpty(entity.opInfo.nameplateInfo.levelIcon)) {
                charmLevelImage.setVisibility(View.VISIBLE);
                ImageHelper.displayUrl(charmLevelImage, entity.opInfo.nameplateInfo.levelIcon);
            } else {
                charmLevelImage.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * While shimmerBitmap is non-null, each frame renders the image into an offscreen mask and
     * paints the highlight only where that image has pixels. Otherwise it draws normally.
     */
    public static class ShimmerDraweeView extends SimpleDraweeView {
        public Xfermode xfermode;
        public Paint paint;
        public int shimmerOffset;
        public Matrix matrix;
        public Canvas canvas;
        public Bitmap shimmerBitmap;
        public Bitmap maskBitmap;
        /**
         * Held so a new sweep can cancel one that is still running.
         */
        private ValueAnimator shimmerAnimator;

        public ShimmerDraweeView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ShimmerDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void startShimmer(int drawableId, int duration) {
            if (shimmerAnimator != null) {
                // Cancelling here, before decoding the new bitmap, matters: cancel() on a running
                // animator also fires onAnimationEnd, which recycles and clears shimmerBitmap and
                // maskBitmap. Decoding first would lose the new bitmap.
                shimmerAnimator.cancel();
            }
            // Before the first layout the width is 0 and there is nothing to sweep across, so no
            // animation starts.
            if (getWidth() <= 0) {
                return;
            }
            shimmerBitmap = BitmapFactory.decodeResource(getResources(), drawableId);
            if (null == shimmerBitmap) {
                return;
            }
            // offset
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, getWidth());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    shimmerOffset = (int) animation.getAnimatedValue();
                    ShimmerDraweeView.this.invalidate();
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (shimmerBitmap != null) {
                        if (!shimmerBitmap.isRecycled()) {
                            shimmerBitmap.recycle();
                        }
                        shimmerBitmap = null;
                    }
                    if (maskBitmap != null) {
                        if (!maskBitmap.isRecycled()) {
                            maskBitmap.recycle();
                        }
                        maskBitmap = null;
                    }
                }
            });
            valueAnimator.setDuration(duration);
            shimmerAnimator = valueAnimator;
            valueAnimator.start();
        }

        @Override
        public void onDraw(Canvas canvas) {
            // No sweep in progress, so the image draws straight to the screen canvas.
            if (shimmerBitmap == null) {
                super.onDraw(canvas);
                return;
            }
            // mask
            if (maskBitmap == null && getWidth() > 0 && getHeight() > 0) {
                maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                if (null == this.canvas) {
                    this.canvas = new Canvas();
                }
                this.canvas.setBitmap(maskBitmap);
            }
            if (maskBitmap == null) {
                // With a zero-size view there is no mask, and nothing at all is drawn this frame.
                return;
            }
            // Clearing each frame stops earlier highlight positions from leaving trails before the
            // image is redrawn into the mask.
            maskBitmap.eraseColor(Color.TRANSPARENT);
            super.onDraw(this.canvas);
            // Draw Src using Mask
            if (null == paint) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            if (null == xfermode) {
                // SRC_ATOP keeps the destination's alpha, so the highlight appears only over
                // opaque pixels of the image just drawn.
                xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
                paint.setXfermode(xfermode);
            }
            if (null == matrix) {
                matrix = new Matrix();
            }
            this.canvas.save();
            matrix.reset();
            matrix.postTranslate(shimmerOffset, 0);
            // Stretches the highlight to the view height: a 60 px tall mask and a 30 px tall
            // highlight give scaleY 2. The x scale of 1 leaves the translation unchanged.
            float scaleY = (float) maskBitmap.getHeight() / shimmerBitmap.getHeight();
            matrix.postScale(1f, scaleY);
            this.canvas.drawBitmap(shimmerBitmap, matrix, paint);
            this.canvas.restore();
            // The composited mask, image plus highlight, is copied to the real canvas in place of
            // a normal draw.
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }
    }
}
