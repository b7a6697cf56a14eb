/*
 * Shows a click count as up to three digit images followed by a badge image in one horizontal row,
 * then pulses the badge and fades the row out. updateView is the entry point: it picks digit
 * bitmaps and a background tier from IconResourceManager tables, then starts the scale animator on
 * the fourth child and the fade animator on the row. Both animators are built on first use and
 * reused, and each update shows the row at full alpha and starts the fade again.
 */
package org.velreren.basecore.widget.leonids.like;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import device.DisplayUtils;

public class LikeAnimationTextPartView extends LinearLayout {
    private ObjectAnimator hideAnimator;
    private AnimatorSet ivSizeSet;

    /**
     * Counts above 10, 30 and 100 pick background tiers 1, 2 and 3 for the badge; MAX limits digit
     * drawing to three digits, and counts at or below MIN are ignored.
     */
    private static int LEVEL_1 = 10;
    private static int LEVEL_2 = 30;
    private static int LEVEL_3 = 100;
    private static int MAX = 666;
    private static int MIN = 1;

    /**
     * Length of one badge pulse in milliseconds.
     */
    private Long sizeDuration = 133L;


    public LikeAnimationTextPartView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        setClipChildren(false);
        LinearLayout.LayoutParams layoutParamsNumber = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(36));
        LinearLayout.LayoutParams layoutParamsIcon = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParamsIcon.leftMargin = DisplayUtils.dip2px(5);
        layoutParamsIcon.rightMargin = DisplayUtils.dip2px(5);
        LinearLayout.LayoutParams layoutParams;
        removeAllViews();
        // Builds four children whose indices the other methods rely on: 0 and 1 are 36dp digit
        // slots, 2 is the units digit with a -5dp right margin that pulls the badge closer, and 3
        // is the badge, which fills the row height.
        for (int i = 0; i < 4; i++) {
            if (i < 3) {
                if (i == 2) {
                    layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(36));
                    layoutParams.rightMargin = DisplayUtils.dip2px(-5);
                    addView(new ImageView(context), layoutParams);
                } else {
                    addView(new ImageView(context), layoutParamsNumber);
                }
            } else {
                addView(new ImageView(context), layoutParamsIcon);
            }
        }
    }


    private void startHideAnimator() {
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0);
            hideAnimator.setDuration(200L);
            hideAnimator.setStartDelay(600);
            hideAnimator.setInterpolator(new LinearInterpolator());
        }
        // Either branch restarts from alpha 1, so a new count makes the row fully visible again
        // and schedules the 200ms fade after a fresh 600ms delay.
        if (!hideAnimator.isRunning()) {
            setAlpha(1f);
            hideAnimator.start();
        } else {
            hideAnimator.cancel();
            setAlpha(1f);
            hideAnimator.start();
        }
    }

    private void startIconAnimator() {
        if (ivSizeSet == null) {
            // Grows the badge to 1.2 times its size and back within one sizeDuration.
            ObjectAnimator ivScaleX = ObjectAnimator.ofFloat(getChildAt(3), "scaleX", 1.0f, 1.2f, 1.0f);
            ObjectAnimator ivScaleY = ObjectAnimator.ofFloat(getChildAt(3), "scaleY", 1.0f, 1.2f, 1.0f);
            ivSizeSet = new AnimatorSet();
            ivSizeSet.playTogether(ivScaleX, ivScaleY);
            ivSizeSet.setDuration(sizeDuration);
            ivSizeSet.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        if (!ivSizeSet.isRunning()) {
            ivSizeSet.start();
        } else {
            ivSizeSet.cancel();
            ivSizeSet.start();
        }
    }

    public void updateView(int count) {
        // A count of 1 or less changes no image and starts no animation.
        if (count <= MIN) {
            return;
        }
        // Above 666 the digits and background stay as they were last drawn, but both animators
        // still run.
        if (count <= MAX) {
            int index = count / 100;//百位，为第一个资源
            // Example: for 205, slot 0 gets 2, the tens digit 0 is still drawn because a hundreds
            // digit exists, and slot 2 gets 5; for 7 only slot 2 is set. A slot left unset keeps
            // the image it had before.
            if (index > 0) {
                ((ImageView) getChildAt(0)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ((ImageView) getChildAt(0)).setImageBitmap(IconResourceManager.likecountDrawables[index]);
            }
            //有百位时十位为0也显示，或十位不为0
            if (index > 0 && count % 100 / 10 == 0 || count % 100 / 10 > 0) {
                ((ImageView) getChildAt(1)).setImageBitmap(IconResourceManager.likecountDrawables[count % 100 / 10]);//十位，为第二个资源
            }
            ((ImageView) getChildAt(2)).setImageBitmap(IconResourceManager.likecountDrawables[count % 100 % 10]);//个位。为第三个资源
            // Traced: 45 is above 30 but not above 100, so it gets tier 2; 11 gets tier 1; 2 to 10
            // get tier 0.
            if (count > LEVEL_3) {//value大于某个值得时候就变一下背景
                Bitmap bitmap = IconResourceManager.like_count_bgDrawables[3];
                getChildAt(3).setBackground(new BitmapDrawable(getResources(), bitmap));
            } else if (count > LEVEL_2) {
                Bitmap bitmap = IconResourceManager.like_count_bgDrawables[2];
                getChildAt(3).setBackground(new BitmapDrawable(getResources(), bitmap));
            } else if (count > LEVEL_1) {
                Bitmap bitmap = IconResourceManager.like_count_bgDrawables[1];
                getChildAt(3).setBackground(new BitmapDrawable(getResources(), bitmap));
            } else {
                Bitmap bitmap = IconResourceManager.like_count_bgDrawables[0];
                getChildAt(3).setBackground(new BitmapDrawable(getResources(), bitmap));
            }
        }

        // Runs for every count above 1, including counts beyond MAX.
        startIconAnimator();
        startHideAnimator();
    }

}
