/*
 * Shows an award number as digit images over a rotating background and reveals the digits after a
 * delay. showAward sets the rotating and background images, calls updateDigits, restarts the
 * rotation and posts a runnable that makes numView visible 600 ms later. stopAnimation removes
 * that runnable and hides all three views. updateDigits fills six position slots, starting from
 * the rightmost digit, using digitAt and the awardDrawables table.
 */
package com.iqiyi.ishow.liveroom.effect.small;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.R.ViewIds;
import com.iqiyi.ishow.view.CustomBaseViewLinear;

import app.lanvino.LanviNoLoader;
import image3.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class RoomAwardBigView extends CustomBaseViewLinear {

    public ImageView rotateView;
    public SimpleDraweeView bgView;
    public View numView;
    /**
     * Six digit slots in the order pos1 to pos6; slot 0 holds the units digit, slot 1 the tens,
     * and so on.
     */
    public List<ImageView> posViews;
    /**
     * Bound to the main looper so the reveal runnable changes views on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable hideNumRunnable;
    /**
     * The last value drawn by updateDigits; it starts at 0.
     */
    public int currentAward;

    public RoomAwardBigView(Context context) {
        super(context);
    }

    public RoomAwardBigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomAwardBigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.room_award_big;
    }

    @Override
    public void initViews() {
        rotateView = findViewById(ViewIds.id_awrad_big_rotate);
        bgView = findViewById(ViewIds.id_awrad_big_bg);
        numView = findViewById(ViewIds.id_award_num);
        if (posViews == null) {
            posViews = new ArrayList<>();
            ImageView posView1 = findViewById(ViewIds.id_iv_pos1);
            ImageView posView2 = findViewById(ViewIds.id_iv_pos2);
            ImageView posView3 = findViewById(ViewIds.id_iv_pos3);
            ImageView posView4 = findViewById(ViewIds.id_iv_pos4);
            ImageView posView5 = findViewById(ViewIds.id_iv_pos5);
            ImageView posView6 = findViewById(ViewIds.id_iv_pos6);
            posViews.add(posView1);
            posViews.add(posView2);
            posViews.add(posView3);
            posViews.add(posView4);
            posViews.add(posView5);
            posViews.add(posView6);
        }

    }

    public void stopAnimation() {
        // The pending reveal is removed first so it cannot make numView visible again after the
        // hide.
        removeRunnable(handler, hideNumRunnable);
        if (rotateView != null) {
            rotateView.clearAnimation();
        }
        setViewVisible(numView, false);
        setViewVisible(rotateView, false);
        setViewVisible(bgView, false);
    }


    /**
     * Drawable for each digit, indexed by the digit's value from 0 to 9.
     */
    public int[] awardDrawables = {R.drawable.award_0,
            R.drawable.award_1,
            R.drawable.award_2,
            R.drawable.award_3,
            R.drawable.award_4,
            R.drawable.award_5,
            R.drawable.award_6,
            R.drawable.award_7,
            R.drawable.award_8,
            R.drawable.award_9};

    /**
     * pos counts from the right: for 305, pos 0 gives 5, pos 2 gives 3 and pos 3 gives -1 as out
     * of range; a minus sign also yields -1 from Character.digit.
     */
    public final int digitAt(int number, int pos) {
        String num = String.valueOf(number);
        int len = num.length();
        if (pos < 0 || pos >= len)
            return -1;
        return Character.digit(num.charAt(len - pos - 1), 10);
    }

    public void showAward(int award, String awardBgUrl, int awardResId, String resType) {
        LanviNoLoader.setImageFromResource(rotateView, awardBgUrl, "gift_award_bg.png");
        Uri awardBgUri = null;
        if (!TextUtils.isEmpty(awardBgUrl)) {
            awardBgUri = LanviNoLoader.resolveResourceUri(awardBgUrl, resType);
        }
        setViewVisibility(bgView, View.VISIBLE);
        // bgView is made visible even when no URI was resolved, keeping whatever image it had.
        if (awardBgUri != null) {
            ImageHelper.displayUri(bgView, awardBgUri);
        }
        updateDigits(award);
        // Clearing first restarts the rotation from the beginning when awards arrive back to back.
        rotateView.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_signin_rotate);
        rotateView.startAnimation(animation);
        setViewVisibility(rotateView, View.VISIBLE);
        // The digits stay hidden while the rotation begins and appear 600 ms later; the runnable
        // is created once and reused.
        setViewVisibility(numView, View.INVISIBLE);
        if (hideNumRunnable == null) {
            hideNumRunnable = new Runnable() {
                @Override
                public void run() {
                    setViewVisibility(numView, View.VISIBLE);
                }
            };
        }
        postDelayedRunnable(handler, hideNumRunnable, 600);
    }

    public final void updateDigits(int award) {
        // A repeated value skips redrawing, including 0 while currentAward still holds its initial
        // value.
        if (currentAward == award) {
            return;
        }
        currentAward = award;
        // For 305 the slots show 5, 0 and 3 and the three upper slots are hidden; a value over six
        // digits shows only its lower six.
        for (int i = 0; i < posViews.size(); i++) {
            int digit = digitAt(award, i);
            if (digit < 0) {
                posViews.get(i).setImageResource(awardDrawables[0]);
                posViews.get(i).setVisibility(View.INVISIBLE);
            } else if (digit >= 0 && digit < awardDrawables.length) {
                posViews.get(i).setImageResource(awardDrawables[digit]);
                posViews.get(i).setVisibility(View.VISIBLE);
                posViews.get(i).bringToFront();
            }
        }
    }


}
