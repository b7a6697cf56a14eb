/*
 * Shows a full-screen, top-aligned peak-season popup that moves through up to three states, driven
 * by one action button or by its effect animations ending. onCreate inflates the views and fires a
 * click at once, so the first state is showNextState: it shows the old description and effect.
 * Once that effect's final image is set, handler.h is called with type and 1000L, and the handler
 * callback runs animateIn on the text for message 1. showCloseState then hides the text and plays
 * the new effect. A second click triggers it, or, when canClose is false, the old effect stopping
 * does. The dialog closes on a third click, or on the new effect stopping when canClose is false.
 */
package com.iqiyi.ishow.liveroom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.badoo.mobile.WeakHandler;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.iqiyi.ishow.beans.chat.ChatMessageDianFeng;

import app.imageresize.NoOpAnimationListener;
import app.imageresize.ResizingControllerListener;
import image3.ImageHelper;
import image3.ImageOptions;

public class PeakSeasonPopDialog extends Dialog {

    /**
     * opInfo may be null; every read of it is guarded, and a missing URL or description leaves
     * that part of a state unchanged.
     */
    public ChatMessageDianFeng.OpInfoBean opInfo;
    public SimpleDraweeView animView;
    public ImageView actionButton;
    public TextView textView;
    /**
     * When true, the button is visible and the user advances the states. When false, the button is
     * hidden and the ends of the animations advance and close the dialog instead.
     */
    public boolean canClose;
    /**
     * Counts the synthetic click from onCreate too, so 1 means the first state, 2 the close state,
     * and 3 or more dismisses.
     */
    public int clickCount = 0;
    /**
     * type serves as the 1 ms fade duration in both states and as the first argument to handler.h.
     * It equals the what value that the handler callback tests.
     */
    public final int type = 1;

    public WeakHandler handler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1){
                // The text starts hidden or keeps whatever state the layout gives it, and only
                // becomes visible through animateIn.
                if (textView != null) {
                    animateIn(textView);
                }
            }
            return false;
        }
    });

    public PeakSeasonPopDialog(Context context, boolean canClose, ChatMessageDianFeng.OpInfoBean info) {
        super(context, R.style.Dialog_Normal);
        this.opInfo = info;
        this.canClose = canClose;
    }

    //1=旧版展示
    public final void showNextState() {
        // The button image switches to the "next" picture, and the button is hidden when canClose
        // is false, so the user cannot skip ahead.
        if (actionButton != null) {
            actionButton.setImageResource(R.drawable.dianfeng_next_btn);
            actionButton.setVisibility(canClose ? View.VISIBLE : View.GONE);
        }

        if (textView != null && opInfo != null && !TextUtils.isEmpty(opInfo.oldPeakSeasonDesc)) {
            textView.setText(opInfo.oldPeakSeasonDesc);
        }

        if (animView != null && opInfo != null && !TextUtils.isEmpty(opInfo.oldPeakEffectUrl)) {
            // When the old effect stops and canClose is false, the popup moves to the close state
            // by itself.
            NoOpAnimationListener listener = new NoOpAnimationListener() {
                @Override
                public void onAnimationStop(AnimatedDrawable2 animatedDrawable) {
                    super.onAnimationStop(animatedDrawable);
                    if (!canClose) {
                        showCloseState();
                    }
                }
            };
            ImageOptions options = new ImageOptions.ImageOptionsBuilder().
                    setAutoPlayEnabled(true).
                    setFadeDuration(type).
                    setListener(new ResizingControllerListener(listener) {
                        @Override
                        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                            // The delayed text animation is tied to the moment the final image is
                            // set, not to the show call, so the text appears only once the effect
                            // has loaded.
                            super.onFinalImageSet(id, imageInfo, animatable);
                            if (null != handler){
                                handler.h(type, 1000L);
                            }
                        }
                    }).
                    setActualScaleType(ScalingUtils.ScaleType.FIT_XY).
                    build();
            ImageHelper.displayUrlWithOptions(animView,opInfo.oldPeakEffectUrl,options);
        }

    }

    //2=新版展示
    public final void showCloseState() {
        // Both views are required; if either is null, the close state changes nothing, including
        // the new effect.
        if (actionButton != null && textView != null) {
            actionButton.setImageResource(R.drawable.dianfeng_close_btn);
            actionButton.setVisibility(canClose ? View.VISIBLE : View.GONE);
            textView.setVisibility(View.GONE);

            if(opInfo != null && !TextUtils.isEmpty(opInfo.newPeakEffectUrl)) {
                ImageOptions options = new ImageOptions.ImageOptionsBuilder().
                        setAutoPlayEnabled(true).
                        setFadeDuration(type).
                        setListener(new ResizingControllerListener(new NoOpAnimationListener() {
                            @Override
                            public void onAnimationStop(AnimatedDrawable2 animatedDrawable) {
                                super.onAnimationStop(animatedDrawable);
                                // With canClose false, the end of the new effect closes the
                                // dialog. With canClose true, the dialog stays until a third click
                                // or a tap outside.
                                if (!canClose) {
                                    dismiss();
                                }
                            }
                        } )).
                        build();
                ImageHelper.displayUrlWithOptions(animView,opInfo.newPeakEffectUrl,options);
            }
        }

    }

    public void animateIn(View view) {
        if (view == null) {
            return;
        }
        // Visibility is set first because the text may still be hidden. The four animators then
        // run together for 250 ms: the view rises 30 px into place, grows from half size and fades
        // in from fully transparent.
        view.setVisibility(View.VISIBLE);

        ObjectAnimator y = ObjectAnimator.ofFloat(view, "translationY", 30f, 0f);
        ObjectAnimator x = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f);
        ObjectAnimator yx = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(250);
        set.playTogether(y, x, yx, alpha);
        set.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_dianfeng_pop, null);
        setContentView(view);
        setCancelable(true);
        // Unlike RoomPopDialog, touching outside dismisses this popup.
        setCanceledOnTouchOutside(true);

        animView = view.findViewById(R.id.sv_anim);
        textView = view.findViewById(R.id.text);
        actionButton = view.findViewById(R.id.actionBtn);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;

                if (clickCount == 1) {
                    showNextState();
                } else if (clickCount == 2) {
                    showCloseState();
                } else {
                    dismiss();
                }
            }
        });

        // performClick runs the listener synchronously: clickCount becomes 1 and showNextState
        // runs. The views must therefore be looked up before this line.
        actionButton.performClick();

    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        window.setGravity(Gravity.TOP);

        WindowManager.LayoutParams lp = window.getAttributes();
        // The window fills the screen, aligned to the top, with 60% dimming behind it.
        lp.dimAmount = 0.6f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Dismisses only when the given condition is true, so callers can pass their own check inline.
     */
    public void dismissIf(boolean check) {
        if(check) {
            dismiss();
        }
    }
}
