/*
 * Binds a list of ShortVideoEntity items to ShortVideoHolder pages: cover, author, counters, label
 * and topic, with each tap wired to routing, a login prompt, a network request or a pingback.
 * Like, share and follow go through QXApi or FollowRequests. Their callbacks write results back
 * into both the entity and the views captured at bind time, so a later rebind shows the updated
 * state. All holders share one likeAnimation field, and detailsHidden and itemClickListener take
 * effect only on the next bind. addVideos does not notify, so callers must refresh the adapter
 * themselves.
 */
package shortvideo.feed;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Charsets;
import com.iqiyi.ishow.beans.attention.FollowResultBean;
import com.iqiyi.ishow.beans.shortvideo.LikeVideoVO;
import com.iqiyi.ishow.beans.shortvideo.ShareVideoVO;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.core.aroute.intent.TopicIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import app.account2.ServiceConfig;
import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.card.ShareDialog;
import app.widget.DensityUtils;
import app.feed.ShortVideoHolder;
import app.follow2.FollowRequests;
import app.log10.DrawableUtils;
import app.net2.ApiHolder;
import app.network4.ApiPathUtils;
import app.notify.NotificationCenter;
import app.router.SchemeUtils;
import app.shortvideo.CountFormatter;
import app.shortvideo.PicassoCache;
import analytics.PingbackReporter;
import app.youth.YouthModeManager;
import app.util4.ToastHelper;
import outcome.ApiResponse;
import shortvideo.ShortVideoActions;
import common.GsonHolder;

import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every view is inflated as a ShortVideoHolder, so onBindViewHolder casts without checking the
 * view type.
 */
public class ShortVideoAdapter2 extends RecyclerView.Adapter {

    /**
     * Cast to FragmentActivity for the login dialog and the share dialog, so those paths need an
     * activity context.
     */
    public Context context;
    /**
     * Backing list that getItemCount and onBindViewHolder read by position; only addVideos changes
     * it.
     */
    public List<ShortVideoEntity> videos;
    /**
     * May be null; every use checks it first, and requests fall back to an empty topic id.
     */
    public ShortVideoActions listener;
    /**
     * Read at bind time: true hides the reply area of each holder bound afterwards.
     */
    public boolean detailsHidden = false;
    public View.OnClickListener itemClickListener;
    /**
     * One animation shared by all holders; starting a like animation on any page cancels the
     * previous one.
     */
    public Animation likeAnimation;

    public ShortVideoAdapter2(Context context, ShortVideoActions listener) {
        this.context = context;
        this.videos = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * A null list is ignored entirely, even when isRefresh is set, so the old items stay.
     */
    public void addVideos(List<ShortVideoEntity> videos, boolean isRefresh) {
        if (videos == null) {
            return;
        }
        // A refresh replaces the list; otherwise new items are appended after the current ones.
        if (isRefresh) {
            this.videos.clear();
        }
        this.videos.addAll(videos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ShortVideoHolder viewHolder = new ShortVideoHolder(View.inflate(context, R.layout.small_video_player_detail, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Views are set in both branches of most checks below because holders are recycled and may
        // still show a previous entity's state.
        final ShortVideoHolder shortVideoHolder = (ShortVideoHolder) holder;
        final ShortVideoEntity entity = this.videos.get(position);
        // A showType of "1" centers the cover without scaling; any other value, including null,
        // crops the cover to fill.
        if (StringUtils.equalsNullable("1", entity.getShowType())) {
            shortVideoHolder.cover.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            shortVideoHolder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        shortVideoHolder.cover.setVisibility(View.VISIBLE);
        if (entity.getCoverImageUrl() != null) {
            PicassoCache.getPicasso(context).load(entity.getCoverImageUrl())
                    .placeholder(R.drawable.melmetor_loading_logo)
                    .priority(ImageLoader2.Priority.HIGH)
                    .into(shortVideoHolder.cover);
        } else {
            // Clearing the drawable keeps a recycled holder from showing the previous video's
            // cover.
            shortVideoHolder.cover.setImageDrawable(null);
        }
        // Captured once per bind; the click listeners below use this value and do not re-read the
        // entity at tap time.
        int onLiveStatus = entity.getOnLive();
        if (entity.getAuthor() != null) {
                shortVideoHolder.userIcon.loadIcon(entity.getAuthor().getUserIcon() != null ? entity.getAuthor().getUserIcon() : "", R.drawable.live_room_femal);
                shortVideoHolder.userIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ads and items with a label ignore avatar taps.
                        if (entity.isAds() || !StringUtils.isBlank(entity.getLabel())) {
                            return;
                        }
                        // A live author with a user id opens the live room. Otherwise the user
                        // card opens only when status is "1" and the listener is null or does not
                        // report this user as selected.
                        if (onLiveStatus == 1 && entity.getAuthor() != null && !TextUtils.isEmpty(entity.getAuthor().getUserId())) {
                            reportClickWithLive(entity, "playfunction_TXbutton", "playfunction*playfunction_TXbutton", onLiveStatus);
                            LiveRoomIntent roomIntent = new LiveRoomIntent("", entity.getAuthor().getUserId(), SchemeUtils.buildFilterJson("playfunction", "playfunction_TXbutton"), "playfunction");
                            QXRoute.toLiveRoomActivity(context, roomIntent);
                        } else {
                            if (StringUtils.equalsNullable(entity.getStatus(), "1")) {
                                if (entity.getAuthor() != null && entity.getAuthor().getUserId() != null) {
                                    reportClickWithLive(entity, "playfunction_TXbutton", "playfunction*playfunction_TXbutton", onLiveStatus);
                                    if (listener == null || !listener.isSelected(entity.getAuthor().getUserId())) {
                                        ServiceConfig.getInstance().getActions().showUserCard(context, entity.getAuthor().getUserId());
                                    }
                                }
                            }
                        }
                    }
                });
                // The nickname is not null-checked, so a null name shows as "@null".
                shortVideoHolder.userName.setText(String.format("@%s", entity.getAuthor().getNickName()));
                shortVideoHolder.userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same routing as the avatar tap, but reported with the nickname seat
                        // names.
                        if (entity.isAds() || !StringUtils.isBlank(entity.getLabel())) {
                            return;
                        }
                        if (onLiveStatus == 1 && entity.getAuthor() != null && !TextUtils.isEmpty(entity.getAuthor().getUserId())) {
                            reportClickWithLive(entity, "playfunction_NCtext", "playfunction*playfunction_NCtext", onLiveStatus);
                            LiveRoomIntent roomIntent = new LiveRoomIntent("", entity.getAuthor().getUserId(), SchemeUtils.buildFilterJson("playfunction", "playfunction_NCtext"), "playfunction");
                            QXRoute.toLiveRoomActivity(context, roomIntent);
                        } else {
                            if (StringUtils.equalsNullable(entity.getStatus(), "1")) {
                                if (entity.getAuthor() != null && entity.getAuthor().getUserId() != null) {
                                    reportClickWithLive(entity, "playfunction_NCtext", "playfunction*playfunction_NCtext", onLiveStatus);
                                    if (listener == null || !listener.isSelected(entity.getAuthor().getUserId())) {
                                        ServiceConfig.getInstance().getActions().showUserCard(context, entity.getAuthor().getUserId());
                                    }
                                }
                            }
                        }
                    }
                });
                // The follow button shows only when all of these hold: the author is not followed
                // or the viewer is logged out, the viewer is not the author, and the author is not
                // live. E.g. a logged-out viewer still sees it on a followed author. The label and
                // ad checks further down may hide it again.
                if ((!"1".equals(entity.getAuthor().getFollowed()) || !ServiceConfig.getInstance().getUserInfo().isLogin())
                        && !StringUtils.equalsNullable(ServiceConfig.getInstance().getUserInfo().getUserId(), entity.getAuthor().getUserId())
                        && onLiveStatus != 1) {
                    shortVideoHolder.followIcon.setVisibility(View.VISIBLE);
                } else {
                    shortVideoHolder.followIcon.setVisibility(View.GONE);
                }
                // A null author id leaves the button without a listener, so taps do nothing.
                if (entity.getAuthor().getUserId() != null) {
                    shortVideoHolder.followIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logged-out taps open the login dialog instead; the pingback below is
                            // sent in both cases.
                            if (ServiceConfig.getInstance().getUserInfo().isLogin()) {
                                followAuthor(entity, shortVideoHolder);
                            } else {
                                ServiceConfig.getInstance().getActions().showLoginDialog((FragmentActivity) context);
                            }
                            reportClick(entity, "playfunction_GZbutton");
                        }
                    });
                } else {
                    shortVideoHolder.followIcon.setOnClickListener(null);
                }
            // Live authors get the living badge and no border; all others get a 1.5dp border.
            if (onLiveStatus == 1) {
                shortVideoHolder.userIcon.setLiving(true);
                shortVideoHolder.userIcon.setBorder(0, 0);
            } else {
                shortVideoHolder.userIcon.setLiving(false);
                shortVideoHolder.userIcon.setBorder(DensityUtils.dip2px(context, 1.5f), -1);
            }
        } else {
            // With no author, the avatar, name and follow button are reset to empty defaults.
            shortVideoHolder.userIcon.setOnClickListener(null);
            shortVideoHolder.userIcon.loadIcon("", R.drawable.live_room_femal);
            shortVideoHolder.userName.setText("");
            shortVideoHolder.followIcon.setVisibility(View.GONE);
        }
        // Sets the plain title first; for ad items the posted AdTitleUpdater replaces it later.
        shortVideoHolder.playerName.setText(entity.getTitle());
        // Counters and action listeners are wired only when stats are present; without stats every
        // action falls back to defClickListener.
        if (entity.getStat() != null) {
            // A null count shows as 0; a non-numeric count makes Integer.parseInt throw during
            // bind.
            shortVideoHolder.favoriteNum.setText(CountFormatter.format2(Integer.parseInt(entity.getStat().getLikeCount() == null ? "0" : entity.getStat().getLikeCount())));
            // The liked icon needs both liked "1" and a logged-in viewer.
            if (entity.getLiked().equals("1") && ServiceConfig.getInstance().getUserInfo().isLogin()) {
                shortVideoHolder.favoriteIcon.setBackgroundResource(R.drawable.icon_liked_with_margin);
            } else {
                shortVideoHolder.favoriteIcon.setBackgroundResource(R.drawable.small_video_play_video_like);
            }
            shortVideoHolder.favoriteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single tap passes dbClick false, so it always goes through the network and
                    // never just animates.
                    toggleLike(context, entity, shortVideoHolder.likeAnimation, shortVideoHolder.favoriteNum, shortVideoHolder.favoriteIcon, false);
                }
            });
            shortVideoHolder.commentNum.setText(CountFormatter.format2(Integer.parseInt(entity.getStat().getCommentCount() == null ? "0" : entity.getStat().getCommentCount())));
            shortVideoHolder.shareNum.setText(CountFormatter.format2(Integer.parseInt(entity.getStat().getShareCount() == null ? "0" : entity.getStat().getShareCount())));

            shortVideoHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comment button passes false to updateFollow and bottomReply passes true;
                    // apart from the pingback seat, this flag is their only difference.
                    if (listener != null) {
                        listener.updateFollow(entity, false);
                    }
                    reportClick(entity, "playfunction_PLbutton");
                }
            });
            shortVideoHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out viewers are sent to login; share is not called and no pingback is
                    // sent.
                    if (!ServiceConfig.getInstance().getUserInfo().isLogin()) {
                        ServiceConfig.getInstance().getActions().startLogin(context);
                        return;
                    }
                    share(entity, shortVideoHolder.shareNum);
                }
            });
            shortVideoHolder.bottomReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.updateFollow(entity, true);
                    }
                    reportClick(entity, "playfunction_DBPLbutton");
                }
            });
        } else {
            // With no stats, taps show the in-audit toast only when status is not "1"; when status
            // is "1" they do nothing.
            View.OnClickListener defClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.equalsNullable(entity.getStatus(), "1")) {
                        ToastHelper.showShortRes(R.string.toast_shortvideo_in_audit);
                    }
                }
            };
            shortVideoHolder.favoriteNum.setText("0");
            shortVideoHolder.commentNum.setText("0");
            shortVideoHolder.shareNum.setText("0");
            shortVideoHolder.favoriteLayout.setOnClickListener(defClickListener);
            shortVideoHolder.commentLayout.setOnClickListener(defClickListener);
            shortVideoHolder.shareLayout.setOnClickListener(defClickListener);
            shortVideoHolder.bottomReply.setOnClickListener(defClickListener);
        }

        // Runs after the author block, so a label overrides the follow button visibility set
        // there.
        if (StringUtils.isBlank(entity.getLabel())) {
            shortVideoHolder.videoLabel.setVisibility(View.GONE);
        } else {
            shortVideoHolder.videoLabel.setVisibility(View.VISIBLE);
            shortVideoHolder.videoLabel.setText(entity.getLabel());
            shortVideoHolder.followIcon.setVisibility(View.GONE);
        }
        // Ads also hide the follow button, whatever the author checks decided.
        if (entity.isAds()) {
            shortVideoHolder.followIcon.setVisibility(View.GONE);
            // Posted instead of run now because AdTitleUpdater reads the title view's width, which
            // is 0 before layout; with width 0, ellipsizeText returns the title unchanged.
            shortVideoHolder.playerName.post(new AdTitleUpdater(this, shortVideoHolder, entity));
        }
        // The topic row shows only for a non-empty description; a tap opens the topic page and
        // reports the topic id.
        if (!TextUtils.isEmpty(entity.getTopicDes())) {
            shortVideoHolder.title.setVisibility(View.VISIBLE);
            shortVideoHolder.title.setText(entity.getTopicDes());
            shortVideoHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QXRoute.toTopicDetailActivity(context, new TopicIntent(entity.getTopicId()));
                    Map<String, String> pingbackValue = new HashMap<>();
                    pingbackValue.put("rpage", "xc_fvplay");
                    pingbackValue.put("block", "playfunction");
                    pingbackValue.put("rseat", "playfunction_htbutton");
                    pingbackValue.put("talkid", entity.getTopicId());
                    PingbackReporter.sendClickEvent(pingbackValue);
                }
            });
        } else {
            shortVideoHolder.title.setVisibility(View.GONE);
        }
        // Applies the current detailsHidden value; changing the value does not rebind holders by
        // itself.
        shortVideoHolder.setReplyVisible(!detailsHidden);
        // A null listener leaves in place whatever listener an earlier bind set on this recycled
        // item view.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(itemClickListener);
        }
        // Called last, so in youth mode these layouts stay hidden no matter what the steps above
        // set.
        hideExtraViews(shortVideoHolder);
    }



    /**
     * Checks run in order: status must be "1" (otherwise the in-audit toast), then share data must
     * exist, then the dialog is built. Both early returns skip the final pingback, but it is still
     * sent when create() returns null.
     */
    public void share(final ShortVideoEntity entity, final TextView shareTextView) {
        if (!StringUtils.equalsNullable(entity.getStatus(), "1")) {
            ToastHelper.showShortRes(R.string.toast_shortvideo_in_audit);
            return;
        }
        if (entity.getShare() == null) {
            return;
        }
        ShareDialog dialog = ShareDialog.create();
        if (dialog != null) {
            String time = String.valueOf(System.currentTimeMillis());
            // Share id is a hash of the current time
            String md5Id = GsonHolder.hashFunction.newHasher().putString(time, Charsets.UTF_8).hash().toString();
            // Appends the viewer id, the share time in seconds and the share id; the two times
            // come from separate clock reads.
            String shareUrl = entity.getShare().getUrl() + "?user_id=" + ServiceConfig.getInstance().getUserInfo().getUserId() + "&share_time=" + (System.currentTimeMillis() / 1000) + "&share_id=" + md5Id;
            dialog.setBackgroundColorRes(R.drawable.bg_e6000000_radius_5dp)
                    .setCancelVisible(false)
                    .setTitleText("分享至")
                    .setTitleColor(0xFFFFFFFF)
                    .setShowLabel(false)
                    .setColumnCount(5)
                    .setMargins(0, DensityUtils.dip2px(context, 30f))
                    .setListener(new ShareDialog.ShareListener() {
                        @Override
                        public void onShare(String channel, String title, String url, String imgPath, String text) {
                            // Checked again when a channel is picked; a null share skips both the
                            // share and the count update.
                            if (entity.getShare() == null) {
                                return;
                            }
                            ServiceConfig.getInstance().getActions().share(context, channel, title, url, imgPath, text, "xc_fvplay", true);
                            // The share is counted on the server only after a channel was picked.
                            recordShare(entity, shareTextView);
                        }
                    })
                    .setChannel(entity.getShare().getTitle())
                    .setCopyText(shareUrl)
                    .setContentId(entity.getShare().getDesc())
                    .setContentUrl(entity.getShare().getImage())
                    .setPingbackPage("xc_fvplay")
                    .showDialog(((FragmentActivity) context).getSupportFragmentManager(), "share");
        }
        reportClick(entity, "playfunction_ZFbutton");
    }

    /**
     * Reports a share and shows the server's new share count; failures are ignored and the old
     * count stays.
     */
    public final void recordShare(final ShortVideoEntity entity, final TextView shareTextView) {
        // Without recommendation data, the pool id falls back to "normal" and the model id to an
        // empty string, the same defaults used by like and follow.
        ApiHolder.getInstance().getService(QXApi.class).shortVideoShare(
                ServiceConfig.getInstance().getUserInfo().getAuthCookie(),
                entity.getVideoId(),
                entity.getRecpb() == null ? "normal" : entity.getRecpb().getPoolId(),
                entity.getQipuId(),
                listener == null ? "" : listener.getTopicId(),
                entity.getRecpb() == null ? "" : entity.getRecpb().getModelId(),
                ApiPathUtils.fallbackTag)
                .enqueue(new Callback<ApiResponse<ShareVideoVO>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<ShareVideoVO>> call, Response<ApiResponse<ShareVideoVO>> response) {
                        if (response.body() != null && response.body().isSuccessful() && response.body().getData() != null) {
                            shareTextView.setText(response.body().getData().getShareCount());
                            // Relies on getStat() being non-null; the bind path wires share only
                            // when stats exist.
                            entity.getStat().setShareCount(response.body().getData().getShareCount());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<ShareVideoVO>> call, Throwable t) {

                    }
                });
    }


    /**
     * Returns false only when the viewer is logged out and the login dialog was shown; otherwise
     * it returns true before the request has finished.
     */
    public boolean toggleLike(Context context, final ShortVideoEntity entity, final ImageView likeAction, final TextView favoriteNum, final ImageView favoriteIcon, boolean dbClick) {
        // The pingback is chosen before the login check, so logged-out taps are reported too:
        // liked plus tap gives QXDZ, liked plus double-tap sends none, not liked plus double-tap
        // gives SJDZ, not liked plus tap gives DZ.
        if (entity.getLiked().equals("1")) {
            if (!dbClick) {
                reportClick(entity, "playfunction_QXDZbutton");
            }
        } else {
            if (dbClick) {
                reportClick(entity, "playfunction_SJDZbutton");
            } else {
                reportClick(entity, "playfunction_DZbutton");
            }
        }
        if (!ServiceConfig.getInstance().getUserInfo().isLogin()) {
            ServiceConfig.getInstance().getActions().showLoginDialog((FragmentActivity) context);
            return false;
        }
        // Double-tapping a video that is already liked only plays the animation; a double-tap
        // never unlikes.
        if (entity.getLiked().equals("1") && dbClick) {
            playLikeAnimation(likeAction);
        } else {
            // Sends "2" to unlike a liked video and "1" to like it.
            ApiHolder.getInstance().getService(QXApi.class).shortVideoLike(
                    ServiceConfig.getInstance().getUserInfo().getAuthCookie(),
                    entity.getVideoId(),
                    entity.getLiked().equals("1") ? "2" : "1",
                    entity.getRecpb() == null ? "normal" : entity.getRecpb().getPoolId(),
                    entity.getQipuId(),
                    listener == null ? "" : listener.getTopicId(),
                    entity.getRecpb() == null ? "" : entity.getRecpb().getModelId(), ApiPathUtils.fallbackTag)
                    .enqueue(new Callback<ApiResponse<LikeVideoVO>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<LikeVideoVO>> call, Response<ApiResponse<LikeVideoVO>> response) {
                            if (response.body() != null && response.body().isSuccessful() && response.body().getData() != null) {
                                // The view shows the server's count, while the entity's count is
                                // adjusted locally by one, so the two can differ.
                                favoriteNum.setText(String.valueOf(response.body().getData().getLikeCount()));
                                // E.g. a stored count of "10" becomes "11" after a like and "9"
                                // after an unlike.
                                if (response.body().getData().getLiked() == 1) {
                                    entity.setLiked("1");
                                    // A null getLikeCount() counts as 0; a non-numeric one makes
                                    // Integer.valueOf throw.
                                    entity.getStat().setLikeCount("" + (Integer.valueOf(entity.getStat().getLikeCount() == null ? "0" : entity.getStat().getLikeCount()) + 1));
                                    playLikeAnimation(likeAction);
                                    favoriteIcon.setBackgroundResource(R.drawable.icon_liked_with_margin);
                                } else {
                                    entity.setLiked("0");
                                    entity.getStat().setLikeCount("" + (Integer.valueOf(entity.getStat().getLikeCount() == null ? "0" : entity.getStat().getLikeCount()) - 1));
                                    favoriteIcon.setBackgroundResource(R.drawable.small_video_play_video_like);
                                }
                                // Sends qipuId, the liked state and the local count to
                                // NotificationCenter observers under id 2273.
                                Map<String, String> map = new HashMap<>();
                                map.put("qipuId", entity.getQipuId());
                                map.put("liked", entity.getLiked());
                                map.put("count", entity.getStat().getLikeCount());
                                NotificationCenter.getInstance().notifyObservers(2273, map);
                            } else if (response.body() != null) {
                                ToastHelper.showText(StringUtils.isBlank(response.body().getMsg()) ? context.getString(R.string.toast_like_video_fail) : response.body().getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<LikeVideoVO>> call, Throwable t) {
                            // A network failure only shows a toast; the entity and the views stay
                            // unchanged.
                            ToastHelper.showShortRes(R.string.toast_like_video_fail);
                        }
                    });
        }
        return true;
    }

    /**
     * Any animation still running on another holder is cancelled before this view's animation
     * starts.
     */
    public void playLikeAnimation(ImageView likeAction) {
        if (likeAnimation != null) {
            likeAnimation.cancel();
        }
        // Made visible before starting and set INVISIBLE at the end, so the view keeps its layout
        // space.
        likeAction.setVisibility(View.VISIBLE);
        likeAnimation = AnimationUtils.loadAnimation(likeAction.getContext(), R.anim.anim_shortvideo_like);
        likeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                likeAction.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        likeAction.startAnimation(likeAnimation);
    }

    /**
     * Nulling the field lets the next playLikeAnimation skip the cancel.
     */
    public void cancelLikeAnimation() {
        if (likeAnimation != null) {
            likeAnimation.cancel();
            likeAnimation = null;
        }
    }

    /**
     * Only success changes state: the holder plays its follow animation and the entity is marked
     * followed, so the next bind hides the button. Errors show a long toast.
     */
    public final void followAuthor(final ShortVideoEntity entity, final ShortVideoHolder shortVideoHolder) {
        FollowRequests.followShortVideo(
                entity.getAuthor().getUserId(),
                ApiPathUtils.fallbackTag,
                entity.getRecpb() == null ? "normal" : entity.getRecpb().getPoolId(),
                entity.getQipuId(),
                listener == null ? "" : listener.getTopicId(),
                1,
                "",
                true,
                new ResponseCallback<FollowResultBean>() {
                    @Override
                    public void response(FollowResultBean response) {
                        shortVideoHolder.startFollowAnimation();
                        entity.getAuthor().setFollowed("1");
                    }
                },
                new ErrorCallback() {
                    @Override
                    public void error(Throwable e) {
                        ToastHelper.showLongText("关注失败");
                    }
                });
    }

    // Shortens the text to about maxLines lines of the given width and appends "..."
    public final String ellipsizeText(final TextView textView, String text, int width, float maxLines) {
        // A null view, blank text or non-positive width returns the text unchanged, and so does a
        // maxLines below 1.
        if (textView == null || StringUtils.isBlank(text) || width <= 0) {
            return text;
        }
        if (maxLines < 1) {
            return text;
        }
        Paint paint = textView.getPaint();
        // Text that already fits within width times maxLines pixels is returned as is; e.g. width
        // 300 and maxLines 1.7 allow 510px.
        if (paint.measureText(text) < width * maxLines) {
            return text;
        }
        // Each pass breaks off the longest piece that fits one line width from start, so the
        // joined pieces always form a prefix of text. The loop runs until consumed, which adds up
        // each piece's start offset, reaches the text length and at least ceil(maxLines) pieces
        // have been taken.
        int consumed = 0;
        int start = 0;
        List<String> result = new ArrayList<>();
        while (consumed < text.length() || result.size() < Math.ceil(maxLines)) {
            consumed += start;
            int end = paint.breakText(text, start, text.length(), true, width, null) + start;
            result.add(text.substring(start, end));
            start = end;
        }
        StringBuilder builder = new StringBuilder();
        for (String item : result) {
            builder.append(item);
        }
        // Drops two characters per step until the prefix fits the budget, then drops one more
        // before "..." is appended. E.g. with a 510px budget, a 560px prefix loses two characters
        // at a time until it measures at most 510px, then one more character, then gets "...".
        int nChars = builder.length();
        while (paint.measureText(builder.substring(0, nChars)) > width * maxLines) {
            nChars -= 2;
        }
        nChars--;
        return builder.substring(0, nChars) + "...";
    }

    /**
     * Counts the backing list directly; the adapter uses a single view type.
     */
    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Sends a click pingback for the given seat. Without recommendation data, al_id is "normal"
     * and the r_ fields are empty; null r_ values also become empty strings.
     */
    public static void reportClick(ShortVideoEntity entity, String block) {
        Map<String, String> map = new HashMap<>();
        map.put("rpage", "xc_fvplay");
        map.put("block", "playfunction");
        map.put("rseat", block);
        map.put("al_id", entity.getRecpb() == null ? "normal" : entity.getRecpb().getPoolId());
        map.put("r", entity.getQipuId());
        map.put("r_eventid", entity.getRecpb() == null ? "" : StringUtils.nullToEmpty(entity.getRecpb().getR_eventid()));
        map.put("r_source", entity.getRecpb() == null ? "" : StringUtils.nullToEmpty(entity.getRecpb().getR_source()));
        map.put("r_bkt", entity.getRecpb() == null ? "" : StringUtils.nullToEmpty(entity.getRecpb().getR_bkt()));
        PingbackReporter.sendClickEvent(map);
    }

    /**
     * Sends the same fields as reportClick plus xc_erf and live_status, with the status as its
     * decimal string.
     */
    public static void reportClickWithLive(ShortVideoEntity entity, String block, String erf, int live) {
        Map<String, String> map = new HashMap<>();
        map.put("rpage", "xc_fvplay");
        map.put("block", "playfunction");
        map.put("rseat", block);
        map.put("xc_erf", erf);
        map.put("al_id", entity.getRecpb() == null ? "normal" : entity.getRecpb().getPoolId());
        map.put("r", entity.getQipuId());
        map.put("live_status", "" + live);
        map.put("r_eventid", entity.getRecpb() == null ? "" : StringUtils.nullToEmpty(entity.getRecpb().getR_eventid()));
        map.put("r_source", entity.getRecpb() == null ? "" : StringUtils.nullToEmpty(entity.getRecpb().getR_source()));
        map.put("r_bkt", entity.getRecpb() == null ? "" : StringUtils.nullToEmpty(entity.getRecpb().getR_bkt()));
        PingbackReporter.sendClickEvent(map);
    }

    /**
     * Only stores the flag; holders change on their next bind.
     */
    public void setDetailsHidden(boolean hidden) {
        detailsHidden = hidden;
    }

    /**
     * Applied on the next bind; setting null does not remove listeners that were already set.
     */
    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Only hides views: outside youth mode it returns at once and leaves visibility as the layout
     * and earlier binds set it.
     */
    public final void hideExtraViews(ShortVideoHolder viewHolder) {
        if (!YouthModeManager.getInstance().isYouthOpen()) {
            return;
        }
        DrawableUtils.setVisibilityCompat(viewHolder.functionLayout, false);
        DrawableUtils.setVisibilityCompat(viewHolder.msgLayout, false);
        DrawableUtils.setVisibilityCompat(viewHolder.replyLayout, false);
    }
}
