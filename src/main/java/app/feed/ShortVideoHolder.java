/*
 * Caches the views of a full-page short-video player item and drives two parts of its UI: the
 * animated follow badge and the reply bar. The constructor looks up every view, makes the item
 * fill its parent, and loads the follow animation with autoplay off. startFollowAnimation later
 * plays it once, and the load listener hides the badge and clears animationStarted when playback
 * stops. setReplyVisible shows or hides the reply bar and moves the message and button columns to
 * match.
 */
package app.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.personalspace.view.LivingAnchorAvatar;
import com.iqiyi.ishow.shortvideo.view.VideoPlayerExceptionView;

import app.imageresize.NoOpAnimationListener;
import app.imageresize.ResizingControllerListener;
import app.widget.DensityUtils;
import app.log10.DrawableUtils;
import image3.ImageHelper;
import image3.ImageOptions;

public class ShortVideoHolder extends RecyclerView.ViewHolder {
    public RelativeLayout playerLayout;
    public ImageView cover;
    public ImageView playButton;
    public ImageView likeAnimation;
    public TextView userName;
    public TextView playerName;
    public TextView title;
    public TextView bottomReply;
    public LinearLayout favoriteLayout;
    public ImageView favoriteIcon;
    public TextView favoriteNum;
    public LinearLayout commentLayout;
    public TextView commentNum;
    public LinearLayout shareLayout;
    public TextView shareNum;
    public TextView videoLabel;
    public FrameLayout replyLayout;
    public LinearLayout msgLayout;
    public LinearLayout functionLayout;
    public SimpleDraweeView followIcon;
    //用户头像支持和直播相关Icon切换
    public LivingAnchorAvatar userIcon;
    /**
     * True from the moment startFollowAnimation starts playback until the stop callback runs. It
     * keeps a running animation from being restarted.
     */
    public boolean animationStarted = false;

    public VideoPlayerExceptionView exceptionView;

    public ShortVideoHolder(View itemView) {
        super(itemView);
        playerLayout = itemView.findViewById(R.id.rl_short_video_player);
        cover = itemView.findViewById(R.id.small_video_cover);
        playButton = itemView.findViewById(R.id.small_video_play);
        likeAnimation = itemView.findViewById(R.id.small_video_like_animation);
        userName = itemView.findViewById(R.id.small_video_user_name);
        playerName = itemView.findViewById(R.id.small_video_player_name);
        title = itemView.findViewById(R.id.topic_title_tv);
        bottomReply = itemView.findViewById(R.id.small_video_player_bottom_reply);
        favoriteLayout = itemView.findViewById(R.id.small_video_player_favorite_layout);
        favoriteIcon = itemView.findViewById(R.id.small_video_player_bottom_favorite_img);
        favoriteNum = itemView.findViewById(R.id.small_video_player_bottom_favorite_num);
        commentLayout = itemView.findViewById(R.id.small_video_player_comment_layout);
        commentNum = itemView.findViewById(R.id.small_video_player_bottom_comment_num);
        shareLayout = itemView.findViewById(R.id.small_video_player_share_layout);
        shareNum = itemView.findViewById(R.id.small_video_player_bottom_share_num);
        videoLabel = itemView.findViewById(R.id.tv_video_label);
        replyLayout = itemView.findViewById(R.id.fl_short_video_reply);
        msgLayout = itemView.findViewById(R.id.ll_short_video_msg);
        functionLayout = itemView.findViewById(R.id.ll_function_btn);
        followIcon = itemView.findViewById(R.id.iv_follow_user);
        userIcon = itemView.findViewById(R.id.user_icon);

        this.exceptionView = itemView.findViewById(R.id.player_exception_view);

        // Replaces the inflated layout params with MATCH_PARENT in both directions, so each item
        // takes the full size of its parent.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // When the follow animation stops, the badge is hidden and the flag is reset, so a later
        // startFollowAnimation call can run again.
        ResizingControllerListener controllerListener = new ResizingControllerListener(new NoOpAnimationListener() {
            @Override
            public void onAnimationStop(AnimatedDrawable2 drawable) {
                super.onAnimationStop(drawable);
                DrawableUtils.setVisibilityCompat(followIcon, false);
                animationStarted = false;
            }
        });

        // Autoplay is off, so the animation plays only when startFollowAnimation starts it. The
        // listener above is attached to this same load.
        ImageHelper.displayUrlWithOptions(followIcon, "http://static.example/images/" + "webp_shortvideo_follow.webp", new ImageOptions.ImageOptionsBuilder()
                .setFadeDirection(false)
                .setAutoPlayEnabled(false)
                .setListener(controllerListener)
                .build()
        );
    }

    public void startFollowAnimation() {
        // Returns early while a previous run is still playing.
        if (animationStarted) return;

        // Fresco has no animatable until an animated image has finished loading. In that case
        // nothing starts and the flag stays false, so a later call can try again.
        if (followIcon.getController().getAnimatable() == null) {
            return;
        }
        // The flag is set before start(), so the stop callback's reset is not overwritten
        // afterward.
        this.animationStarted = true;
        followIcon.getController().getAnimatable().start();
    }

    /**
     * Bottom margins are converted from dp to pixels. With the reply bar shown, the message block
     * sits 60dp and the function buttons 80dp above the bottom; otherwise they sit 18dp and 30dp
     * above it. The casts require both views to be direct children of a FrameLayout.
     */
    public void setReplyVisible(boolean isReplyVisible) {
        replyLayout.setVisibility(isReplyVisible ? View.VISIBLE : View.GONE);

        ((FrameLayout.LayoutParams) msgLayout.getLayoutParams()).bottomMargin =
                DensityUtils.dip2px(itemView.getContext(), isReplyVisible ? 60 : 18);
        ((FrameLayout.LayoutParams) functionLayout.getLayoutParams()).bottomMargin =
                DensityUtils.dip2px(itemView.getContext(), isReplyVisible ? 80 : 30);
    }

    /**
     * Reports the same flag that the stop callback clears.
     */
    public boolean isAnimationStarted() {
        return animationStarted;
    }
}
