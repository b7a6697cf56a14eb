/*
 * A nameplate banner that plays in stages. bind() stores the info and prefetches every icon URL
 * and the label URL, then reports through LoadCallback once all of them have answered.
 * playAnimation() reads the stored info: icons pop in 350 ms apart, and each one then runs an
 * IconLoadRunnable that plays the label effect over it. After the last icon, the icons' own
 * animations start and TitleAnimationRunnable cycles the texts, ending with onAnimationsFinished.
 * hide() sets the idle flag, which every queued runnable checks, and fades the view out.
 */
package com.iqiyi.ishow.liveroom.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.ishow.liveroom.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.widget.DensityUtils;
import app.imageresize.FixedLoopBackend;
import app.imageresize.ResizingControllerListener;
import image3.ImageHelper;
import image3.ImageOptions;

public class NameplateTitleView extends LinearLayout {

    /**
     * Three icon slots from the inflated layout; playAnimation() reuses them by index and creates
     * new views for any icon beyond the third.
     */
    public SimpleDraweeView[] iconViews;
    /**
     * Exactly three text slots; TitleAnimationRunnable requires this count and reuses the slots
     * round-robin.
     */
    public TextView[] textViews;
    public View textBackground;
    /**
     * Effect overlays paired with iconViews by index, each laid out centred over its icon.
     */
    public SimpleDraweeView[] effectViews;
    public ConstraintLayout iconsContainer;

    public NameplateInfo info;

    public AnimationCallback animationListener;
    public LoadCallback loadCallback;

    /**
     * Starts true, becomes false in playAnimation() and true again in hide(). Posted runnables
     * check it and stop while it is set.
     */
    public boolean idle = true;

    /**
     * The running fade-out from hide(), kept so that playAnimation() can cancel it before showing
     * the view again.
     */
    private ObjectAnimator fadeAnim;

    public interface LoadCallback {
        void onLoaded();
    }

    public interface AnimationCallback {
        void onAnimationStart();

        void onAnimationsFinished();
    }

    /**
     * Lets the helper runnables in this package measure child views.
     */
    protected void measureChildWithSpecs(View child, int specWidth, int specHeight) {
        measureChild(child, specWidth, specHeight);
    }

    boolean isIdle() {
        return idle;
    }


    /**
     * Data for one playback. duration is how long each text stays shown, in ms, since it is added
     * to postDelayed delays. label is one effect URL shown over every icon. icons decides how many
     * icons animate and must be non-null for anything to play.
     */
    public static class NameplateInfo {
        /**
         * 动画时长
         */
        public long duration;
        /**
         * 特效图片地址
         */
        public String label;
        /**
         * 文本滚动播报
         */
        public String[] texts;
        /**
         * 图标图片地址
         */
        public String[] icons;

        public long getDuration() {
            return duration;
        }

        public String getLabel() {
            return label;
        }

        public String[] getTexts() {
            return texts;
        }

        public String[] getIcons() {
            return icons;
        }

        /**
         * The setters return this so that calls can be chained.
         */
        public NameplateInfo setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public NameplateInfo setLabel(String label) {
            this.label = label;
            return this;
        }

        public NameplateInfo setTexts(String[] texts) {
            this.texts = texts;
            return this;
        }

        public NameplateInfo setIcons(String[] icons) {
            this.icons = icons;
            return this;
        }
    }

    public NameplateTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NameplateTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view first, because the findViewById calls below read
        // from it.
        LayoutInflater.from(context).inflate(R.layout.view_nameplate_title, this);
        // In the layout editor the lookups are skipped and the arrays stay null.
        if (isInEditMode()) {
            return;
        }
        iconsContainer = (ConstraintLayout) findViewById(R.id.icons_container);
        int[] effectViewIds = {R.id.effect1, R.id.effect2, R.id.effect3};
        int[] iconViewIds = {R.id.icon1, R.id.icon2, R.id.icon3};
        int[] textViewIds = {R.id.text1, R.id.text2, R.id.text3};

        // Each array gets three slots. Effects and icons start GONE; texts and the background
        // start INVISIBLE, so they still take layout space.
        effectViews = new SimpleDraweeView[3];
        iconViews = new SimpleDraweeView[3];
        textViews = new TextView[3];
        for (int i = 0; i < 3; i++) {
            effectViews[i] = (SimpleDraweeView) findViewById(effectViewIds[i]);
            effectViews[i].setVisibility(GONE);
        }
        for (int i = 0; i < 3; i++) {
            iconViews[i] = (SimpleDraweeView) findViewById(iconViewIds[i]);
            iconViews[i].setVisibility(GONE);
        }
        for (int i = 0; i < 3; i++) {
            textViews[i] = (TextView) findViewById(textViewIds[i]);
            textViews[i].setVisibility(INVISIBLE);
        }
        textBackground = findViewById(R.id.text_bg);
        textBackground.setVisibility(INVISIBLE);

    }

    /**
     * Downloads one image into Fresco's disk cache and calls the callback on success and on
     * failure alike, so a caller that counts callbacks is never left waiting on an error.
     */
    public final void prefetchImage(final String uri, final LoadCallback callback) {

        // Null or non-http URIs are not fetched; the callback runs at once so that counting
        // callers still reach their total.
        if (uri == null || !uri.startsWith("http")) {
            callback.onLoaded();
            return;
        }
        // FULL_FETCH lets the request go to the network instead of stopping at a cache lookup.
        ImageRequest imageRequest =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                        .setProgressiveRenderingEnabled(false)
                        .setRequestListener(new BaseRequestListener() {
                            @Override
                            public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
                                callback.onLoaded();
                            }

                            @Override
                            public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
                                callback.onLoaded();
                            }
                        })
                        .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.prefetchToDiskCache(imageRequest, getContext());
    }

    /**
     * Prefetches every icon URL plus the label URL and notifies loadCallback on the main thread
     * once all have reported. Example: 3 icons and a label give 4 URLs, and whichever onLoaded
     * arrives fourth posts notifyLoaded. A duplicated URL is counted twice, and each copy still
     * calls back.
     */
    public final void prefetchThenShow() {
        // loadCallback is read when this runs, not when it is created, so a callback replaced
        // meanwhile is the one notified.
        final Runnable notifyLoaded = new Runnable() {
            @Override
            public void run() {
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            }
        };
        // Requires info to be set, which bind() does before calling this.
        String[] icons = info.getIcons();
        String label = info.getLabel();
        final List<String> urls = new ArrayList<>();
        if (icons != null && icons.length > 0) {
            urls.addAll(Arrays.asList(icons));
        }
        if (!TextUtils.isEmpty(label)) {
            urls.add(label);
        }
        if (urls.size() > 0) {
            // The count is an AtomicInteger because callbacks can arrive from pipeline threads.
            // Only the call that brings it to urls.size() posts the notification.
            final AtomicInteger counter = new AtomicInteger();
            // The weak reference lets a detached view be collected while prefetches are pending;
            // in that case no notification is posted.
            final WeakReference<View> viewRef = new WeakReference<View>(this);
            for (String url : urls) {
                prefetchImage(url, new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        if (counter.incrementAndGet() == urls.size()) {
                            View view = viewRef.get();
                            if (view != null) {
                                view.post(notifyLoaded);
                            }
                        }
                    }
                });
            }
        } else {
            // With nothing to fetch, loading is still reported asynchronously, on a later pass of
            // the main loop.
            post(notifyLoaded);
        }

    }

    /**
     * Stops playback and fades the view out. Setting idle first makes every queued icon, effect
     * and text runnable return early.
     */
    public void hide() {
        this.idle = true;
        // The fade runs only when icons were bound, which is the same condition playAnimation()
        // needs; otherwise visibility is left unchanged.
        if (info != null && info.getIcons() != null) {
            fadeAnim = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
            fadeAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Set to GONE after the 600 ms fade, so the banner stops taking layout space.
                    NameplateTitleView.this.setVisibility(GONE);
                }
            });
            fadeAnim.setInterpolator(new DecelerateInterpolator());
            fadeAnim.setDuration(600);
            fadeAnim.start();
        }
        // Clearing info makes a later playAnimation() return early until bind() is called again.
        this.info = null;
    }

    /**
     * Stores the data and both callbacks, then starts prefetching; loadCallback fires once all
     * images are cached or have failed.
     */
    public void bind(NameplateInfo info, LoadCallback callback, AnimationCallback animationCallback) {
        this.info = info;
        this.loadCallback = callback;
        this.animationListener = animationCallback;
        prefetchThenShow();
    }

    public void playAnimation() {
        // With no info or no icons there is nothing to play, and idle keeps its current value.
        if (info == null || info.getIcons() == null) {
            return;
        }
        this.idle = false;
        // Cancelling a fade also runs its end listener, which sets the view GONE. That is why
        // visibility and alpha are reset only after the cancel.
        if (fadeAnim != null) {
            fadeAnim.cancel();
            fadeAnim = null;
        }
        NameplateTitleView.this.setVisibility(VISIBLE);
        setAlpha(1);

        String[] icons = info.getIcons();
        String[] texts = info.getTexts();
        String label = info.getLabel();
        long interval = info.getDuration();
        // onAnimationStart fires only when there is at least one icon.
        if (icons.length > 0 && animationListener != null) {
            animationListener.onAnimationStart();
        }
        // Passed down through TitleAnimationRunnable and run when the text phase ends.
        Runnable animationFinished = new Runnable() {
            @Override
            public void run() {
                if (animationListener != null) {
                    animationListener.onAnimationsFinished();
                }
            }
        };
        // texts may be null or empty; in that case TitleAnimationRunnable waits duration ms and
        // then finishes.
        TitleAnimationRunnable titleRunnable = new TitleAnimationRunnable(this,
                new WeakReference<View>(textBackground),
                new WeakReference<TextView[]>(textViews),
                texts,
                interval,
                animationFinished
        );
        // Filled by the icon image listeners as each final image is set, and read only when
        // animationStarter runs after the last icon's effect.
        final List<Animatable> animatables = new ArrayList<>();
        Runnable animationStarter = new Runnable() {
            @Override
            public void run() {
                if (idle) {
                    return;
                }
                // Static images add null, which the instanceof check skips.
                for (Animatable animatable : animatables) {
                    if (animatable instanceof AnimatedDrawable2) {
                        AnimatedDrawable2 target = (AnimatedDrawable2) animatable;
                        // Wraps each backend in FixedLoopBackend with a count of 1 before starting
                        // it; these icons were loaded with autoplay off.
                        target.setAnimationBackend(
                                new FixedLoopBackend(target.getAnimationBackend(), 1));
                        animatable.start();
                    }
                }

            }
        };
        int iconSize = getResources().getDimensionPixelSize(R.dimen.nameplate_title_icon_size);
        int effectSize = getResources().getDimensionPixelSize(R.dimen.nameplate_title_effect_size);
        int marginStart = getResources().getDimensionPixelSize(R.dimen.nameplate_title_icon_margin_left);
        // A 4 dp gap separates consecutive icons; the first icon instead uses marginStart from the
        // parent's left edge.
        int margin = DensityUtils.dpToPx(getContext(), 4f);

        // Clears the previous playback's views; the loop below adds back an icon view and an
        // effect view for each entry.
        iconsContainer.removeAllViews();

        for (int i = 0; i < icons.length; i++) {

            SimpleDraweeView iconView, effectView;
            // Beyond the three layout slots fresh views are created, so any number of icons can be
            // shown.
            iconView = i < iconViews.length ? iconViews[i] : new SimpleDraweeView(getContext());
            effectView = i < effectViews.length ? effectViews[i] : new SimpleDraweeView(getContext());

            ConstraintLayout.LayoutParams iconLayoutParams = new ConstraintLayout.LayoutParams(iconSize, iconSize);
            // Ids 1..n let each icon chain to the previous one and each effect anchor to its icon.
            // For example, i = 2 gets id 3 and sits right of id 2.
            int viewId = i + 1;
            iconView.setId(viewId);
            iconLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            iconLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            if (i == 0) {
                iconLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                iconLayoutParams.leftMargin = marginStart;
            } else {
                iconLayoutParams.leftToRight = viewId - 1;
                iconLayoutParams.leftMargin = margin;
            }
            iconView.setLayoutParams(iconLayoutParams);

            ConstraintLayout.LayoutParams effectLayoutParams = new ConstraintLayout.LayoutParams(effectSize, effectSize);
            // Constraining all four edges to the icon's id centres the larger effect on its icon.
            effectLayoutParams.topToTop = viewId;
            effectLayoutParams.leftToLeft = viewId;
            effectLayoutParams.rightToRight = viewId;
            effectLayoutParams.bottomToBottom = viewId;
            effectView.setLayoutParams(effectLayoutParams);
            iconsContainer.addView(iconView);
            // Index 0 puts each effect first in drawing order, beneath all the icons.
            iconsContainer.addView(effectView, 0);

            // Icons are staggered to match the 350 ms entrance: with 3 icons the animations begin
            // at 0, 350 and 700 ms.
            final long delay = i * 350;


            final String iconUrl = icons[i];
            iconView.setVisibility(VISIBLE);
            // scaleX 0 keeps the icon invisible until its delayed animator starts.
            iconView.setScaleX(0);

            // Autoplay is off, so animated icons stay still until animationStarter starts them
            // after the last icon.
            ImageHelper.displayUrlWithOptions(iconView, iconUrl, new ImageOptions.ImageOptionsBuilder()
                    .setAutoPlayEnabled(false)
                    .setFadeDirection(false)
                    .setListener(new ResizingControllerListener() {
                        @Override
                        public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                            animatables.add(anim);
                        }
                    }).build());

            final WeakReference<SimpleDraweeView> effectRef = new WeakReference<SimpleDraweeView>(effectView);
            // isLast is true only for the final icon, so only that icon posts the chained
            // follow-up.
            final Runnable iconRunnable = new IconLoadRunnable(this,
                    effectRef, animationStarter, titleRunnable, label, i == icons.length - 1);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // If the effect view has been collected, this icon's effect step is skipped.
                    final View effectView = effectRef.get();
                    if (effectView != null) {
                        effectView.post(iconRunnable);
                    }
                }

            });
            animatorSet.setDuration(350);
            // The entrance plays together over 350 ms: scale goes 5 to 0.6 to 1, rotation wobbles
            // 18 to 0 to 9 to 0, and alpha fades in.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(iconView, "scaleX", 5, 0.6f, 1),
                    ObjectAnimator.ofFloat(iconView, "scaleY", 5, 0.6f, 1),
                    ObjectAnimator.ofFloat(iconView, "rotation", 18, 0, 9, 0),
                    ObjectAnimator.ofFloat(iconView, "alpha", 0, 1));
            animatorSet.setStartDelay(delay);
            animatorSet.start();

        }
    }


}
