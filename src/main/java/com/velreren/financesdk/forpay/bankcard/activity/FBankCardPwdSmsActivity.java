/*
 * Bottom-sheet style payment screen: it makes the status bar transparent, slides a rounded
 * container up from the bottom, then fades in a mask view behind it. The page shown inside comes
 * from the "page_type" extra; type 1 wires an SmsCodeFragment to an OrderPresenter and shows it,
 * and any other value leaves the container empty. finish is overridden so that every close,
 * whoever triggers it, first plays the slide-out animation and only then finishes the activity.
 * Subclasses inherit this entry and exit behaviour.
 */
package com.velreren.financesdk.forpay.bankcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.iqiyi.finance.commonforpay.widget.RoundFrameLayout;
import com.velreren.financesdk.forpay.R;

import util.ResourceUtil;
import app.util4.StatusBarUtil;

import app.payverify.SmsCodeFragment;

import pay.bindcard.OrderPresenter;

import paymentui.PayMainActivity;

public class FBankCardPwdSmsActivity extends PayMainActivity {

    public RoundFrameLayout mainContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.f_activity_transparent);
        // mainContainer must be assigned before showPageFromIntent, because a missing intent calls
        // finish, and the overridden finish animates this container.
        mainContainer = (RoundFrameLayout) findViewById(R.ViewIds.mainContainer);
        showPageFromIntent();
        slideInContainer();
    }

    public final void showPageFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            // finish here runs the animated exit and does not close the activity at once.
            finish();
            return;
        }
        int pageType = intent.getIntExtra("page_type", 0);
        switch (pageType) {
            case 1: {
                SmsCodeFragment smsFragment = new SmsCodeFragment();
                OrderPresenter presenter = new OrderPresenter(smsFragment);
                smsFragment.attachPresenter(presenter);
                showFragmentInMain(smsFragment, true, false);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNightModeChanged(boolean isOn) {
        super.onNightModeChanged(isOn);
        // Night mode changes reset the container background to the white color resource, so it
        // shows the value that resource has in the new mode.
        mainContainer.setBackgroundColor(ResourceUtil.getColor(this, R.color.white));
    }

    @Override
    public void finish() {
        // The real finish is deferred to the end of the exit animation; calling finish again while
        // it plays starts the animation over.
        exitWithSlideAnimation();
    }

    public final void slideInContainer() {
        // The container moves from one full height below its resting place (Y delta 1 relative to
        // itself) up to 0, with no horizontal movement.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f
                );
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mainContainer.setAlpha(1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fadeInMask();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Alpha 0 hides the container until the animation actually starts and onAnimationStart
        // sets it back to 1, so it never shows for a frame at its final position.
        mainContainer.setAlpha(0);
        mainContainer.startAnimation(translateAnimation);
    }

    public final void exitWithSlideAnimation() {
        Animation translateAnimation = AnimationUtils.loadAnimation(
                this,
                R.anim.f_animation_slide_exit_bottom_out
                );
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainContainer.setAlpha(0);
                // Qualified super call reaches Activity.finish directly; calling plain finish here
                // would start the exit animation again and never close.
                FBankCardPwdSmsActivity.super.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mainContainer.startAnimation(translateAnimation);
    }

    /**
     * Runs only after the slide-in ends, so the mask fades in over 300 ms once the container is in
     * place.
     */
    public final void fadeInMask() {
        View view = findViewById(R.ViewIds.view_mask);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        view.startAnimation(alphaAnimation);
    }
}
