/*
 * A larger variant of the share panel that slides its five platform buttons vertically in and out.
 * It keeps ShareView's click handling and sharing but inflates a different layout, and binds the
 * same button ids a second time under new field names. showButtons drops all five buttons from
 * above into place together. hideButtons lifts them back up one after another with staggered
 * delays. mHideSet lets a show cancel a hide that is still running.
 */
package com.iqiyi.melmetor.ui.custom_view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.iqiyi.melmetor.R;

import app.widget.DensityUtils;

public class BigShareView extends ShareView {

    @BindView(R.id.shareview_rootLy)
    public LinearLayout mShareViewRootLy;

    @BindView(R.id.share_wechat)
    public ImageView mWechatBtn;

    @BindView(R.id.share_wechat_timeline)
    public ImageView mTimelineBtn;

    @BindView(R.id.share_qq)
    public ImageView mQQBtn;

    @BindView(R.id.share_qzone)
    public ImageView mQzoneBtn;

    @BindView(R.id.share_weibo)
    public ImageView mWeiboBtn;

    /**
     * Twice 50dp in pixels. The shift doubles the int from dpToPx before it widens to float: at 3x
     * density, 150px becomes 300f. Every slide moves a button by this distance.
     */
    public float translationDistance = DensityUtils.dpToPx(getContext(), 50f) << 1;

    /**
     * Holds the most recent hide animation so showButtons can cancel it before it finishes; the
     * show animation is not kept.
     */
    private AnimatorSet mHideSet;

    public BigShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getContentViewId() {
        return R.layout.big_share_btns;
    }

    public void showButtons(){
        // Cancelling the hide stops its animators, so they cannot keep lifting buttons while the
        // show runs.
        if (mHideSet != null) {
            mHideSet.cancel();
        }
        // clearAnimation only stops view tween animations; the property animators used here are
        // stopped through mHideSet above.
        mWechatBtn.clearAnimation();
        mTimelineBtn.clearAnimation();
        mQQBtn.clearAnimation();
        mQzoneBtn.clearAnimation();
        mWeiboBtn.clearAnimation();

        // Each button starts a full translationDistance above its resting place and falls to
        // translation 0 over 320ms.
        ObjectAnimator wechatAnim=ObjectAnimator.ofFloat(mWechatBtn,"translationY",-translationDistance,0).setDuration(320);
        wechatAnim.setStartDelay(0);

        ObjectAnimator timelineAnim=ObjectAnimator.ofFloat(mTimelineBtn,"translationY",-translationDistance,0).setDuration(320);
        timelineAnim.setStartDelay(0);

        ObjectAnimator qqAnim=ObjectAnimator.ofFloat(mQQBtn,"translationY",-translationDistance,0).setDuration(320);
        qqAnim.setStartDelay(0);

        ObjectAnimator qzoneAmin=ObjectAnimator.ofFloat(mQzoneBtn,"translationY",-translationDistance,0).setDuration(320);
        qzoneAmin.setStartDelay(0);

        ObjectAnimator weiboAnim=ObjectAnimator.ofFloat(mWeiboBtn,"translationY",-translationDistance,0).setDuration(320);
        weiboAnim.setStartDelay(0);

        AnimatorSet set=new AnimatorSet();
        // Every with() links its animator to wechatAnim's start, so with zero delays all five
        // buttons fall together.
        set.play(wechatAnim)
                .with(timelineAnim)
                .with(qqAnim)
                .with(qzoneAmin)
                .with(weiboAnim);

        set.start();

    }

    public void hideButtons(){
        mWechatBtn.clearAnimation();
        mTimelineBtn.clearAnimation();
        mQQBtn.clearAnimation();
        mQzoneBtn.clearAnimation();
        mWeiboBtn.clearAnimation();

        // Delays rise by 40ms, from 150 to 310, so the buttons leave one after another. The first
        // lasts 520ms and the rest 320ms, so the first ends at 670ms and the last at 630ms, and
        // the set finishes at 670ms.
        ObjectAnimator wechatAnim=ObjectAnimator.ofFloat(mWechatBtn,"translationY",0,-translationDistance).setDuration(520);
        wechatAnim.setStartDelay(150);

        ObjectAnimator timelineAnim=ObjectAnimator.ofFloat(mTimelineBtn,"translationY",0,-translationDistance).setDuration(320);
        timelineAnim.setStartDelay(190);

        ObjectAnimator qqAnim=ObjectAnimator.ofFloat(mQQBtn,"translationY",0,-translationDistance).setDuration(320);
        qqAnim.setStartDelay(230);

        ObjectAnimator qzoneAmin=ObjectAnimator.ofFloat(mQzoneBtn,"translationY",0,-translationDistance).setDuration(320);
        qzoneAmin.setStartDelay(270);

        ObjectAnimator weiboAnim=ObjectAnimator.ofFloat(mWeiboBtn,"translationY",0,-translationDistance).setDuration(320);
        weiboAnim.setStartDelay(310);

        AnimatorSet set=new AnimatorSet();
        // Stored before start so that a showButtons call during the hide can cancel it.
        mHideSet=set;
        set.play(wechatAnim)
                .with(timelineAnim)
                .with(qqAnim)
                .with(qzoneAmin)
                .with(weiboAnim);

        set.start();

    }

}
