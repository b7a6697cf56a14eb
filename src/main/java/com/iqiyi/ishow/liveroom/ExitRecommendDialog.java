/*
 * Shows an exit-intercept dialog recommending one anchor or one video, chosen by the strategy
 * code: 2 uses the first anchor cover, and other codes use the video info. findViews creates an ad
 * player inside a rounded container. It then streams the anchor's FLV url, shows the anchor's live
 * image, or plays the video by its id. It falls back to a placeholder image when the strategy is
 * neither 1 nor 2 or the video info is missing. The confirm button passes the anchor id or the
 * video author id to the listener, or asks for more when no id is found. The player is registered
 * under a fixed id that onDestroyView removes, and onPause resumes the live player.
 */
package com.iqiyi.ishow.liveroom;

import android.graphics.Outline;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.InterceptInfoEntity;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.DimenUtils;

import java.util.List;

import analytics.PingbackReporter;
import app.account2.ServiceConfig;
import app.player.base.BasePlayer;
import app.player.base.PlayerManager;
import app.player.listener.PlayerListenerAdapter;
import app.player.model.PlayerConfig;
import app.player5.PlayerExtensionsKt;
import image3.ImageHelper;
import app.widget.DensityUtils;

public class ExitRecommendDialog extends InterceptDialogFragment {
    public View rootView;
    public RelativeLayout playerContainer;
    public SimpleDraweeView coverImage;
    public TextView titleText;
    public ImageView closeButton;
    public TextView exitButton;
    public TextView confirmButton;

    /**
     * Created at most once per dialog instance under the id "PLAYERID_FOR_EXITADS", the same id
     * onDestroyView later removes.
     */
    public BasePlayer adPlayer;


    public ExitRecommendDialog() {
    }

    public ExitRecommendDialog(FragmentActivity activity, InterceptInfoEntity interceptInfo, String tag) {
        super(activity, interceptInfo, tag);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_exit_liveroom, null);
    }

    @Override
    public void findViews(View view) {
        rootView = view;
        playerContainer = view.findViewById(R.id.exit_recommend_anchor_dialog_player_layout);
        // Must come after playerContainer is looked up, because the player attaches itself to that
        // container at a fixed 300 by 400 dp size.
        initAdPlayer(activity);

        coverImage = view.findViewById(R.id.exit_recommend_anchor_dialog_img);
        titleText = view.findViewById(R.id.title);
        closeButton = view.findViewById(R.id.close_btn);
        exitButton = view.findViewById(R.id.exit_recommend_anchor_dialog_exit_btn);
        confirmButton = view.findViewById(R.id.exit_recommend_anchor_dialog_confirm_btn);

        exitButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        if (playerContainer != null) {
            // 10 dp is converted to pixels once; the outline rounds the container's corners, and
            // clipping to the outline makes the playing video follow them.
            final int radius = DensityUtils.dp2px(activity.getApplication(), 10.0F);
            playerContainer.setOutlineProvider(
                    new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                        }
                    });

            playerContainer.setClipToOutline(true);
        }

        // The title is set before the validity check, so it appears even when no media loads
        // below.
        if (isAnchorCoverType()) {
            titleText.setText("为你推荐优质主播");
        } else {
            titleText.setText("为你推荐优质主播视频");
        }


        // Codes other than 1 and 2 show only the placeholder; for code 1 the later branch plays a
        // video, and for code 2 it plays an anchor stream or shows an image.
        if (interceptInfo == null || !isValidStrategy()) {
            ImageHelper.displayResource(coverImage, R.drawable.home_video_placeholder);
            return;
        }
        if (isAnchorCoverType()) {
            // The FLV url takes priority: a first entry that has both a stream url and a live
            // image plays the stream and never displays the image.
            if (interceptInfo.getAnchorCoverInfoResult() != null && interceptInfo.getAnchorCoverInfoResult().size() > 0 && interceptInfo.getAnchorCoverInfoResult().get(0) != null && interceptInfo.getAnchorCoverInfoResult().get(0).getFlvUrl() != null) {
                loadFlvAd(interceptInfo);
            } else if (interceptInfo.getAnchorCoverInfoResult() != null && interceptInfo.getAnchorCoverInfoResult().size() > 0 && interceptInfo.getAnchorCoverInfoResult().get(0) != null && interceptInfo.getAnchorCoverInfoResult().get(0).getLiveImage() != null) {
                ImageHelper.displayUrl(coverImage, interceptInfo.getAnchorCoverInfoResult().get(0).getLiveImage());
            } else if (interceptInfo.getAnchorCoverInfoResult() == null){
                ImageHelper.displayResource(coverImage, R.drawable.home_video_placeholder);
            }
        } else {
            // The placeholder covers a missing video. loadVideoAd is still called but does nothing
            // when the video info is null.
            if (interceptInfo.getVideoInfoResult() == null) {
                ImageHelper.displayResource(coverImage, R.drawable.home_video_placeholder);
            }
            loadVideoAd(interceptInfo);
        }
    }

    public final void initAdPlayer(FragmentActivity activity) {
        if (adPlayer == null) {
            adPlayer = PlayerExtensionsKt.createPlayer(PlayerManager.INSTANCE, getActivity(), "PLAYERID_FOR_EXITADS", false, false);
            // Not muted, so the recommendation plays with sound.
            adPlayer.setMute(false);
            adPlayer.attachToContainer(playerContainer, new RelativeLayout.LayoutParams(DimenUtils.dp2px(getActivity(), 300.0F), DimenUtils.dp2px(getActivity(), 400.0F)));

            // Only the video strategy listens for the end of playback, where adListener restarts
            // the video.
            if (!isAnchorCoverType()) {
                adPlayer.addListener(adListener);
            }
        }
    }

    /**
     * Restarts the recommended video when it finishes by dispatching the same id again from
     * position 0, looping it while the dialog is open. As a field initializer, it exists from
     * construction, before initAdPlayer adds it.
     */
    public PlayerListenerAdapter adListener = new PlayerListenerAdapter() {

        @Override
        public void onFinished(boolean auto) {
            if (interceptInfo == null || interceptInfo.getVideoInfoResult() == null) {
                return;
            }
            // Same checks as loadVideoAd: a blank id, an id of "0", or playback disabled in the
            // service settings leaves the player stopped.
            if (!StringUtils.isBlank(interceptInfo.getVideoInfoResult().getQipuId())
                    && !StringUtils.equalsNullable("0", interceptInfo.getVideoInfoResult().getQipuId())
                    && !ServiceConfig.getInstance().getPlaybackSettings().isPlaybackDisabled()) {
                adPlayer.dispatch(new PlayerConfig(interceptInfo.getVideoInfoResult().getQipuId(), 0L, ""));
            }
        }
    };

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.exit_recommend_anchor_dialog_exit_btn) {
            PingbackReporter.sendClick("room", "room_intercept", "room_intercept_exit");
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onExit(v, strategyCode);
            }
        } else if (viewId == R.id.exit_recommend_anchor_dialog_confirm_btn) {
            // Stays empty when the chosen source or its id is missing, which switches the listener
            // call below from onWatchAnchor to onWatchMore.
            String userId = "";
            if (isAnchorCoverType()) {
                // For code 2 the id is the first cover's anchor id; for code 1 it is the video
                // author's user id.
                if (interceptInfo.getAnchorCoverInfoResult() != null && !interceptInfo.getAnchorCoverInfoResult().isEmpty() && interceptInfo.getAnchorCoverInfoResult().get(0) != null && interceptInfo.getAnchorCoverInfoResult().get(0).getAnchorId() != null) {
                    userId = interceptInfo.getAnchorCoverInfoResult().get(0).getAnchorId();
                }
            } else {
                if (interceptInfo.getVideoInfoResult() != null && interceptInfo.getVideoInfoResult().getAuthorInfo() != null && interceptInfo.getVideoInfoResult().getAuthorInfo().getUserId() != null) {
                    userId = interceptInfo.getVideoInfoResult().getAuthorInfo().getUserId();
                }
            }

            PingbackReporter.sendClick("room", "room_intercept", "room_intercept_watch");

            // Dismissed before the listener runs, matching the exit branch.
            dismissAllowingStateLoss();
            if (listener != null) {
                if (!TextUtils.isEmpty(userId)) {
                    listener.onWatchAnchor(v, userId, "", strategyCode);
                } else {
                    listener.onWatchMore(v, strategyCode);
                }
            }
        } else if (viewId == R.id.close_btn) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the ad player through the manager by the same fixed id it was created under.
        PlayerManager.INSTANCE.removePlayer("PLAYERID_FOR_EXITADS");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hands playback back to the live room's player when the dialog pauses; this is skipped
        // while the activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            PlayerManager.INSTANCE.resumePlayer("LIVE_PLAYER");
        }

    }

    public final void loadVideoAd(InterceptInfoEntity interceptInfo) {
        if (interceptInfo.getVideoInfoResult() != null) {
            // Plays only when the id is non-blank, is not "0", and playback is not disabled;
            // playback starts at position 0 with an empty extra string.
            if (!StringUtils.isBlank(interceptInfo.getVideoInfoResult().getQipuId())
                    && !StringUtils.equalsNullable("0", interceptInfo.getVideoInfoResult().getQipuId())
                    && !ServiceConfig.getInstance().getPlaybackSettings().isPlaybackDisabled()) {
                adPlayer.dispatch(new PlayerConfig(interceptInfo.getVideoInfoResult().getQipuId(), 0L, ""));
            }
        }
    }

    public final void loadFlvAd(InterceptInfoEntity interceptInfo) {
        if (interceptInfo.getAnchorCoverInfoResult() == null) {
            return;
        }
        List<InterceptInfoEntity.AnchorCoverInfoResult> anchorCoverInfoResult = interceptInfo.getAnchorCoverInfoResult();
        // Only the first anchor cover's stream is used; a blank url or disabled playback leaves
        // the player idle.
        if (anchorCoverInfoResult.size() > 0 && anchorCoverInfoResult.get(0) != null) {
            if (!StringUtils.isBlank(anchorCoverInfoResult.get(0).getFlvUrl())
                    && !ServiceConfig.getInstance().getPlaybackSettings().isPlaybackDisabled()) {
                adPlayer.dispatch(new PlayerConfig(interceptInfo.getAnchorCoverInfoResult().get(0).getFlvUrl()));
            }
        }
    }

    public final boolean isValidStrategy() {
        // Code 1 is the video strategy and code 2 the anchor strategy. The default 0, used when no
        // intercept info was read, and any other value count as invalid.
        return strategyCode == 1 || strategyCode == 2;
    }

    public final boolean isAnchorCoverType() {
        return strategyCode == 2;
    }
}
