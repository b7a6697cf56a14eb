/*
 * Shows rocket notices on a track view and shows their text toasts one at a time on a separate
 * root, queuing the rest. showRocket finds or inflates the track container, hands the notice to
 * RoomRocketTrackView, and passes the attached toast to showToastTip when the toast targets
 * everyone or the current user. Each toast runs showToast (a 500 ms fade-in), then startFadeOut (a
 * delayed 500 ms fade-out); the end of the fade-out calls showNextToast, which pops the next
 * queued toast. A non-null currentToast marks a toast as on screen, and when the track view
 * reports idle, hideAll tears everything down.
 */
package com.iqiyi.ishow.liveroom.effect.rocket;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.RocketNoticeItem;
import com.iqiyi.ishow.beans.liveroom.CommonToast;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.R.ViewIds;

import app.account2.ServiceConfig;
import device.DisplayUtils;
import app.download4.DownloadUtils;
import app.log10.DrawableUtils;
import effect.EffectShowManager;
import image3.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class RocketNoticeOverlay implements RoomRocketTrackView.RocketTrackListener {
    public ViewGroup container;
    public RoomRocketTrackView trackView;

    public View tipView;
    public TextView tipText;
    public SimpleDraweeView tenBgView;

    /**
     * The toast that is fading in or being shown; null means no toast is active, so showToastTip
     * shows a new one at once instead of queuing it.
     */
    public CommonToast currentToast;
    /**
     * FIFO queue of toasts waiting for currentToast to finish; created on first use.
     */
    public List<CommonToast> pendingToasts;

    /**
     * Whichever fade animator is running on tipView, fade-in or fade-out; hideAll cancels it.
     */
    public ObjectAnimator fadeAnim;

    public void showRocket(Context context, ViewGroup noticeRoot, ViewGroup toastRoot, RocketNoticeItem item) {
        if (item == null || noticeRoot == null || toastRoot == null) {
            return;
        }
        if (container == null) {
            // A container already in the layout is reused before inflating a new one, so repeated
            // calls do not stack copies.
            container = noticeRoot.findViewById(ViewIds.id_rocket_container);
        }
        if (container == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_rocket_trace, noticeRoot, false);
            container = view.findViewById(ViewIds.id_rocket_container);
            // Index 0 puts the inflated track behind the root's other children in drawing order.
            noticeRoot.addView(view, 0);
        }
        DrawableUtils.setVisibilityCompat(container, true);
        if (trackView == null) {
            trackView = new RoomRocketTrackView(container.getContext());
            // The track is wrap-content and pinned to the right edge of the RelativeLayout
            // container; it is built and registered as listener only once.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            trackView.setRocketTraceListener(this);
            container.addView(trackView, lp);
        }
        if (trackView != null) {
            trackView.addNotice(item);
        }
        if (item.getCommon_toast() != null) {
            // An empty visible user id means the toast is for every viewer; otherwise it shows
            // only when the id matches the logged-in user's id.
            if (TextUtils.isEmpty(item.getCommon_toast().getVisible_user_id()) || DownloadUtils.equalsValue(item.getCommon_toast().getVisible_user_id(), ServiceConfig.getInstance().getUserInfo().getUserId())) {
                showToastTip(context, toastRoot, item.getCommon_toast());
            }
        }

    }

    public void hideAll() {
        if (trackView != null) {
            trackView.hideAll();
        }
        DrawableUtils.setVisibilityCompat(container, false);
        if (pendingToasts != null)
            pendingToasts.clear();

        currentToast = null;
        if (tipView != null)
            tipView.clearAnimation();
        DrawableUtils.setVisibilityCompat(tipView, false);
        // Listeners are removed before cancel because cancel also delivers onAnimationEnd, which
        // would otherwise start the fade-out or show the next toast after everything was hidden.
        if (fadeAnim != null) {
            fadeAnim.removeAllListeners();
            fadeAnim.cancel();
        }
        fadeAnim = null;
    }

    public final void startFadeOut() {
        // The animator being replaced is the finished fade-in; its listeners are dropped before
        // the field is reassigned.
        if (fadeAnim != null) {
            fadeAnim.removeAllListeners();
        }
        // Without a current toast the delay falls back to 3000, and it is never below 3000 ms:
        // getDuration 1000 gives 3000, and 5000 gives 5000, followed by a 500 ms fade to zero
        // alpha.
        int duration = currentToast == null ? 3000 : currentToast.getDuration();
        fadeAnim = ObjectAnimator.ofFloat(tipView, "alpha", 1, 0).setDuration(500);
        fadeAnim.setStartDelay(Math.max(3000, duration));
        fadeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end of the fade-out hands control to the queue.
                showNextToast();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        fadeAnim.start();
    }

    public final void showToastTip(Context context, ViewGroup noticeRoot, CommonToast toast) {
        // A toast with no items is ignored entirely, neither shown nor queued.
        if (toast == null || toast.getItems() == null || toast.getItems().size() <= 0) {
            return;
        }
        // The tip view is inflated and added only once; if context or root is null on the first
        // call it stays unbuilt and the toast is dropped.
        if (tipView == null && context != null && noticeRoot != null) {
            tipView = LayoutInflater.from(context).inflate(R.layout.layout_rocket_tip, noticeRoot, false);
            tipText = tipView.findViewById(ViewIds.id_rocket_tip_text);
            tenBgView = tipView.findViewById(ViewIds.id_rocket_ten_bg);
            noticeRoot.addView(tipView);
        }
        if (tipView == null)
            return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
        // Integer division, so on a 2340 px tall screen the margin is 2340 / 7 = 334, times 3 =
        // 1002 px, about three sevenths of the way down.
        params.topMargin = DisplayUtils.getScreenHeight(noticeRoot.getContext()) / 7 * 3;
        tipView.setLayoutParams(params);
        // Keeps the tip above views added to the root after it.
        tipView.bringToFront();
        if (currentToast == null) {
            showToast(toast);
        } else {
            if (pendingToasts == null) {
                pendingToasts = new ArrayList<>();
            }
            pendingToasts.add(toast);
        }
    }


    public final void showNextToast() {
        // Hides the finished tip and clears currentToast before taking the next one, so an empty
        // queue leaves the overlay idle and ready to show the next incoming toast at once.
        DrawableUtils.setVisibilityCompat(tipView, false);
        currentToast = null;
        if (pendingToasts != null && pendingToasts.size() > 0) {
            CommonToast toast = pendingToasts.remove(0);
            showToast(toast);
        }
    }

    /**
     * Expects tipView, tipText and tenBgView to be bound by showToastTip; currentToast is set
     * first so toasts arriving during the animation are queued.
     */
    public final void showToast(CommonToast toast) {
        currentToast = toast;
        if (toast.getBg() != null) {
            ImageHelper.displayUrl(tenBgView, toast.getBg().getUrl());
        }
        tipText.setText(toast.getText());
        tipView.clearAnimation();

        fadeAnim = ObjectAnimator.ofFloat(tipView, "alpha", 0, 1).setDuration(500);
        fadeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is switched on only when the fade-in actually begins from zero alpha.
                DrawableUtils.setVisibilityCompat(tipView, true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Chains into the delayed fade-out, which in turn advances the queue.
                startFadeOut();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        fadeAnim.start();
    }

    public void hideIfRequested(boolean hide) {
        if (hide) {
            hideAll();
        }

    }


    @Override
    public void onRocketStart(RocketNoticeItem item) {

    }

    @Override
    public void onRocketEnd(RocketNoticeItem item) {
        // A rocket that finishes with a non-empty nuke resource id triggers the warning effect
        // through EffectShowManager.
        if (item != null && !TextUtils.isEmpty(item.getNuke_res_id())) {
            EffectShowManager.getInstance().showWarningEffect(item);
        }
    }

    @Override
    public void onIdle() {
        // The track has no more rockets, so the container, the toast queue and any running
        // animation are cleared.
        hideAll();
    }
}
