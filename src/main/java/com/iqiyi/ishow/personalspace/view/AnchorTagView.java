/*
 * Shows one tag from an anchor's card: a background image, plus the name and score tinted with the
 * tag's text color. A logged-in user can like or unlike the tag with a tap. A click on the view
 * goes from the listener that initViews installs to requestLike, which sends a toggle request for
 * the bound anchorId and tag. On a successful response the tag is updated in place and redrawn
 * through updateTag, which plays the floating +1 only if the tag now reports liked. bind must run
 * first, because the click path returns early while tag is null.
 */
package com.iqiyi.ishow.personalspace.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.ishow.beans.AnchorCardTag;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import app.account2.ServiceConfig;
import app.shortvideo.PicassoCache;
import app.net2.ApiHolder;
import outcome.ApiResponse;
import app.util4.ToastHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnchorTagView extends FrameLayout {

    public AppCompatTextView nameView;
    public AppCompatTextView likeNumView;
    public AppCompatImageView bgImage;
    public AppCompatTextView plusOneTip;

    /**
     * Null until bind. It is then the same object for the view's lifetime, updated in place from
     * each successful response.
     */
    public AnchorCardTag tag;
    public String anchorId;

    public AnchorTagView(Context context) {
        this(context, null);
    }

    public AnchorTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Passing false redraws without the +1 animation, so binding or rebinding a liked tag stays
     * still.
     */
    public void bind(String uid, AnchorCardTag tag) {
        this.tag = tag;
        this.anchorId = uid;
        updateTag(tag, false);
    }

    /**
     * Children are cleared before inflating so a repeated call replaces the layout instead of
     * stacking a second copy. The four fields come only from item_anchor_tag, so those ids must
     * stay in that layout.
     */
    public final void initViews() {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.item_anchor_tag, this);
        bgImage = findViewById(R.id.iv_anchor_tag_bg);
        nameView = findViewById(R.id.tv_anchor_tag_name);
        likeNumView = findViewById(R.id.tv_anchor_tag_like_num);
        plusOneTip = findViewById(R.id.tv_tag_plus_one_tip);
        setOnClickListener(clickListener);
    }

    /**
     * Does nothing unless the tag is liked, so an unlike response updates the score with no tip.
     * The tip rises by the view's full height over 1500 ms while its alpha goes 0, 1, 0 in 800 ms.
     * It is therefore invisible for the last 700 ms of the rise and stays VISIBLE at alpha 0
     * afterwards.
     */
    public final void playLikeAnimation() {
        if (tag == null || !tag.liked()) {
            return;
        }
        plusOneTip.setVisibility(VISIBLE);


        AnimatorSet animatorSet = new AnimatorSet();

        // getHeight is read once when the animation is built; a view that has not been laid out
        // yet has height 0, and the tip then fades in place.
        ObjectAnimator moveY = ObjectAnimator.ofFloat(plusOneTip, "translationY", 0f, -getHeight());
        ObjectAnimator alpha = ObjectAnimator.ofFloat(plusOneTip, "alpha", 0f, 1f, 0f);

        moveY.setDuration(1500L);
        alpha.setDuration(800L);

        animatorSet.playTogether(moveY, alpha);

        // The view can't be clicked again while the "+1" tip is flying
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                setClickable(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setClickable(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setClickable(false);
            }
        });

        animatorSet.start();
    }

    /**
     * The tag must be non-null because its getters are called directly. requestSucceed only
     * decides whether playLikeAnimation is tried, and that method makes its own liked() check.
     */
    public final void updateTag(AnchorCardTag tag, boolean requestSucceed) {
        PicassoCache.getPicasso(getContext()).m(tag.getBackground()).n().m().i(bgImage);
        nameView.setText(tag.getName());
        // The name, score and +1 tip all use the same parsed text color, so one server value
        // themes the whole tag.
        nameView.setTextColor(StringUtils.parseHexColor(tag.getTextColor()));
        likeNumView.setTextColor(StringUtils.parseHexColor(tag.getTextColor()));
        plusOneTip.setTextColor(StringUtils.parseHexColor(tag.getTextColor()));
        likeNumView.setText(tag.getScore());
        
        if (requestSucceed) {
            playLikeAnimation();
        }
    }

    /**
     * Three outcomes. With no tag it returns silently. A logged-out user is routed to the login
     * page and nothing is sent. Otherwise the view is disabled until the request answers.
     */
    public final void requestLike() {
        if (tag == null) {
            return;
        }

        if (!ServiceConfig.getInstance().getUserCenter().isLogin()) {
            try {
                Context context = getContext();
                // Routing needs a FragmentActivity; any other context type skips it, so a
                // logged-out tap then has no visible effect.
                if (context instanceof FragmentActivity) {
                    ServiceConfig.getInstance().getPageRouter().toLoginPage((FragmentActivity) context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        // Disabling the view keeps to one toggle request at a time. Both callbacks re-enable it
        // before doing anything else.
        setClickable(false);
        // "1" likes the tag, "0" takes a like back
        ApiHolder.getInstance().getService(QXApi.class).requestClickTagResult(anchorId, tag.getId(), tag.liked() ? "0" : "1").enqueue(new Callback<ApiResponse<AnchorCardTag>>() {
            @Override
            public void onResponse(Call<ApiResponse<AnchorCardTag>> call, Response<ApiResponse<AnchorCardTag>> response) {
                setClickable(true);

                if (getContext() == null) {
                    return;
                }

                // All three checks must pass: HTTP success, a body, and the body's own success
                // flag. Otherwise the toast shows the body's message if there is a body, or the
                // generic error string if there is none.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
                    tag.update(response.body().getData());
                    updateTag(tag, true);
                } else {
                    ToastHelper.showText(response.body() == null ? getContext().getString(R.string.msg_response_error) : response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<AnchorCardTag>> call, Throwable t) {
                // On a network failure the tag is left unchanged and only the generic error is
                // shown.
                setClickable(true);
                ToastHelper.showText(getContext().getString(R.string.msg_response_error));
            }
        });
    }


    /**
     * initViews installs this on the whole view, so a tap anywhere on the tag goes through
     * requestLike.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tag == null) {
                return;
            }

            requestLike();
        }
    };
}
