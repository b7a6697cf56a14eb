/*
 * Plays a chip-conversion animation once and then shows ChipResultFragment for the converted chip.
 * The constructors inflate the layout and register the view for app-to-background notifications.
 * bindData must run before playEffect, which reads chipConvert, picUri and fragmentManager. When
 * Fresco sets an animated image, its listener shows the result at most once, guarded by
 * resultShown. If the app goes to the background instead, the view unregisters and dispatches id
 * 2131 with chipConvert; both paths go through removeBackgroundObserver, which first refreshes
 * dialogFragment when one is set.
 */
package com.iqiyi.ishow.consume.gift.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import app.gift.BagEntityListener;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.ishow.beans.ChipConvert;
import com.iqiyi.ishow.liveroom.R;

import app.notify.NotificationCenter;

import imageloader.ImageLoader2;

import app.liveroom2.CountedAnimationBackend;

import app.chip.ChipResultFragment;

import app.log10.Logger2;

public class CompositeFragmentEffectView extends RelativeLayout implements NotificationCenter.Observer {
    public FragmentManager fragmentManager;
    public SimpleDraweeView effectView;
    public ImageView chipIcon;
    public String picUri;
    public ChipConvert chipConvert;
    public BagEntityListener dialogFragment;
    public AnimatedDrawable2 animDrawable;
    public DraweeController controller;
    /**
     * Reset by playEffect and set when the result is shown, so the frame and stop callbacks
     * together show it at most once per play.
     */
    private boolean resultShown;
    public CompositeFragmentEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    public CompositeFragmentEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Only the background notification is handled; other ids are ignored.
        if (id == R.id.appToBackground) {
            Logger2.logOff("ChipEffect", "appToBackground " + CompositeFragmentEffectView.this.toString());
            removeBackgroundObserver();
            NotificationCenter.getInstance().dispatch(2131,chipConvert);
        }
    }

    /**
     * Can run twice for one play, once on going to the background and again when the result is
     * shown; removeObserver is called each time.
     */
    public final void removeBackgroundObserver() {
        if (dialogFragment != null) {
            dialogFragment.onRefresh();
        }
        Logger2.logOff("ChipEffect", "removeObserver appToBackground ");
        NotificationCenter.getInstance().removeObserver(CompositeFragmentEffectView.this, R.id.appToBackground);
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.composite_fragment_effect_view,this,true);
        effectView=(SimpleDraweeView) findViewById(R.id.composite_effect_view);

        chipIcon = findViewById(R.id.chip_icon_iv);

        // An empty listener still makes the view clickable, so taps are consumed here and do not
        // reach views beneath it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        Logger2.logOff("ChipEffect", "addObserver appToBackground ");
        // Registered once per instance, in the constructors; only removeBackgroundObserver removes
        // it.
        NotificationCenter.getInstance().addObserver(CompositeFragmentEffectView.this, R.id.appToBackground);
    }



    /**
     * Only stores the values; playEffect uses them later.
     */
    public void bindData(FragmentManager fragmentManager, String picUri, ChipConvert chipConvert){
        this.picUri=picUri;
        this.chipConvert=chipConvert;
        this.fragmentManager=fragmentManager;
    }

    public void playEffect(){
        // Cleared so that a replayed effect can show its result again.
        resultShown = false;
        // chipConvert must be set by bindData before this call.
        ImageLoader2.with(getContext()).load(chipConvert.pic).into(chipIcon);
        controller = Fresco.newDraweeControllerBuilder()
                .setCallerContext(getContext())
                .setUri(picUri)
                .setAutoPlayAnimations(true)
                .setControllerListener(new ControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(final String id, final Object callerContext) {
                    }

                    @Override
                    public void onFinalImageSet(final String id, final ImageInfo imageInfo, final Animatable anim) {
                        // For a still image no listener is attached, so no result fragment is
                        // shown.
                        if (anim instanceof AnimatedDrawable2) {
                            animDrawable=(AnimatedDrawable2) anim;
                            // The existing backend is wrapped in a CountedAnimationBackend built
                            // with 1 before the listener is attached.
                            animDrawable.setAnimationBackend(new CountedAnimationBackend(animDrawable.getAnimationBackend(),1));
                            ((AnimatedDrawable2) anim).setAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationStart(AnimatedDrawable2 drawable) {}

                                @Override
                                public void onAnimationStop(AnimatedDrawable2 drawable) {
                                    // A fallback for when the frame callback has not already shown
                                    // the result before playback stops.
                                    if (resultShown) {
                                        return;
                                    }
                                    resultShown = true;
                                    removeBackgroundObserver();
                                    Logger2.logOff("ChipEffect", "show ChipConvertResultFragment ");
                                    ChipResultFragment chipResultFragment = new ChipResultFragment();
                                    chipResultFragment.setChip(chipConvert);
                                    chipResultFragment.show(fragmentManager, "ChipConvertResultFragment");
                                }
                                @Override
                                public void onAnimationReset(AnimatedDrawable2 drawable) {}

                                @Override
                                public void onAnimationRepeat(AnimatedDrawable2 drawable) {

                                }

                                @Override
                                public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                                    // Shows the result once, at the second-to-last frame: with 30
                                    // frames, at frameNumber 28. onAnimationStop then does nothing.
                                    if(!resultShown && animDrawable.getFrameCount()<=frameNumber+2){
                                        resultShown = true;
                                        removeBackgroundObserver();
                                        Logger2.logOff("ChipEffect", "show ChipConvertResultFragment ");
                                        ChipResultFragment chipResultFragment = new ChipResultFragment();
                                        chipResultFragment.setChip(chipConvert);
                                        chipResultFragment.show(fragmentManager, "ChipConvertResultFragment");
                                    }
                                }
                            });
                            ((AnimatedDrawable2) anim).start(); // Start animation when the image is set.
                        }
                    }



                    @Override
                    public void onIntermediateImageSet(final String id, final ImageInfo imageInfo) {
                    }

                    @Override
                    public void onIntermediateImageFailed(final String id, final Throwable throwable) {
                    }

                    @Override
                    public void onFailure(final String id, final Throwable throwable) {
                    }

                    @Override
                    public void onRelease(final String id) {
                    }
                })
                .build();
        // Setting the controller starts the load; the listener above handles the rest.
        effectView.setController(controller);
    }

    /**
     * Optional; when set, it is refreshed each time the background observer is removed.
     */
    public void setDialogFragment(BagEntityListener dialogFragment) {
        this.dialogFragment = dialogFragment;
    }
}
