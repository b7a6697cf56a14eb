/*
 * Binds one feed post, either published or still uploading, into a RecyclerView row: the publisher
 * header, the text with an optional topic chip, the media, the hot comments, a status line and the
 * share/like/comment bar. bind(FeedItem) stores the item and runs the fill steps in a fixed order,
 * all reading the shared feedItem, feedConfig and pingbackParams, so setFeedConfig and
 * setPingbackParams must be called before bind to affect it. Clicks go through onClick, which
 * gates user actions with checkActionAllowed and hands the work to the FeedPublisher singleton or
 * the FeedActionListener. The publisher reports back through the FeedActionCallback methods, which
 * redraw only while the reported feed still equals the bound one. Playback control is delegated to
 * MomentMediaView, and the two Kotlin function interfaces receive expand/collapse and
 * picture-click events for analytics.
 */
package moment.feed.loader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.CommonAlertAction;
import com.iqiyi.ishow.beans.attention.FollowResultBean;
import com.iqiyi.ishow.beans.comment.CommentItem;
import com.iqiyi.ishow.beans.calritec.FeedActionStat;
import com.iqiyi.ishow.beans.calritec.FeedConfig;
import com.iqiyi.ishow.beans.calritec.FeedItem;
import com.iqiyi.ishow.beans.calritec.NinePicModel;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.TopicIntent;
import com.iqiyi.ishow.core.aroute.intent.UserIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.calritec.view.MomentMediaView;
import com.iqiyi.ishow.calritec.view.PubFunctionBtn;
import com.iqiyi.ishow.personalspace.view.LivingAnchorAvatar;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.AlertActionDialog;
import com.iqiyi.ishow.view.CollapsibleAppTextView;
import com.iqiyi.ishow.view.DrawableSpan;
import com.iqiyi.ishow.view.TextDrawable;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import app.util4.ToastHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.card.ShareDialog;
import calritec.MenuDialogFragment;
import feed.FeedPublisher;
import feed.FeedPingback;
import app.feed.cover.PingbackPage;
import app.follow2.FollowRequests;
import analytics.PingbackReporter;
import app.alert.AlertManager;
import app.widget.DensityUtils;
import app.common.util.ViewUtils;
import app.log10.DrawableUtils;
import androidx.core.content.ContextCompat;
import image3.ImageHelper;
import image3.ImageOptions;
import network.NetworkUtils;
import app.pingback3.PlaybackController;
import app.popup2.Popup;
import app.popup2.TextItem;
import app.account2.ServiceConfig;
import callbacks.FeedActionCallback;
import callbacks2.FeedActionListener;
import analytics.Analytics;

/**
 * Implements both Kotlin function shapes so this holder can act as the content view's
 * expand/collapse action and as the media view's picture-click action. It implements
 * FeedActionCallback so FeedPublisher can report share, like and stat results back to the row that
 * asked for them.
 */
public class FeedItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PlaybackController, FeedActionCallback, Function2<Integer, NinePicModel, Unit>, Function1<Boolean, Unit> {

    CollapsibleAppTextView contentView;
    PubFunctionBtn shareBtn;
    PubFunctionBtn likeBtn;
    PubFunctionBtn commentBtn;
    AppCompatTextView nickNameView;
    LivingAnchorAvatar avatarView;
    AppCompatTextView locationView;
    /**
     * Public so outside code can reach the media view; its playerContainer is wired to this
     * holder's onClick in the constructor.
     */
    public MomentMediaView mediaView;
    // 评论区域
    LinearLayout commentContainer;
    /**
     * Reusable hot-comment rows, created lazily and only ever appended to the container, never
     * removed; row i always shows hot comment i.
     */
    List<AppCompatTextView> hotCommentViews;

    View deleteOperator;
    View moreOperator;
    View followView;
    View stickView;

    /**
     * Starts as the normal config, and setFeedConfig maps null back to it, so bind never reads a
     * null config.
     */
    private FeedConfig feedConfig = FeedConfig.CONFIG_NORMAL;
    private SimpleDraweeView charmLevelIcon;
    private SimpleDraweeView hotIcon;
    private TextView hotScore;
    private AppCompatImageView sexIcon;
    private SimpleDraweeView officialIcon;
    private RelativeLayout officialRecommendLayout;
    private SimpleDraweeView officialRecommendIcon;

    /**
     * The last menu opened from the more button, kept so that a still-visible one is dismissed
     * before a new one is shown.
     */
    private MenuDialogFragment menuDialog;
    private PingbackPage pingbackParams;
    /**
     * When non-empty, click analytics switch to the topic detail page, with a block built from
     * this tag and the feed's video id.
     */
    private String fromTag;
    private FeedActionListener actionListener;
    private FeedItem feedItem;
    /**
     * Either 1 or 2, and only sourceType 2 gives 2; it picks the page name that hot-comment click
     * analytics report under.
     */
    private int pageSource;

    /**
     * Inflates the row layout without attaching it to the parent, then picks analytics params from
     * sourceType. 2 selects follow square, 3, 5 and 7 their own pages, 8 and 9 share the
     * world-rank page, and anything else keeps the follow page. For example, sourceType 8 gives
     * world-rank params with pageSource still 1.
     */
    public FeedItemViewHolder(View parent, int sourceType, String fromTopicTag) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_view, (ViewGroup) parent, false));
        pingbackParams = PingbackPage.Companion.getFollow();
        this.pageSource = 1;
        if (sourceType == 2) {
            pingbackParams = PingbackPage.Companion.getFollowSquare();
            this.pageSource = 2;
        } else if (sourceType == 3) {
            pingbackParams = PingbackPage.Companion.getTorvoTix();
            this.pageSource = 1;
        } else if (sourceType == 5) {
            pingbackParams = PingbackPage.Companion.getNearContent();
        } else if (sourceType == 7) {
            pingbackParams = PingbackPage.Companion.getWorld();
        } else if (sourceType == 8 || sourceType == 9) {
            pingbackParams = PingbackPage.Companion.getWorldRank();
        }
        fromTag = fromTopicTag;

        contentView = itemView.findViewById(R.id.id_feeditem_content);
        // The content view calls invoke(Boolean) on this holder each time it expands or collapses.
        contentView.setCollapseeExpandAction(this);
        shareBtn = itemView.findViewById(R.id.id_feeditem_share);
        likeBtn = itemView.findViewById(R.id.id_feeditem_like);
        commentBtn = itemView.findViewById(R.id.id_feeditem_comment);
        nickNameView = itemView.findViewById(R.id.id_feeditem_username);
        mediaView = itemView.findViewById(R.id.view_moment_media);
        avatarView = itemView.findViewById(R.id.id_feeditem_anchoravatar);
        commentContainer = itemView.findViewById(R.id.id_feeditem_commentcontainer);
        deleteOperator = itemView.findViewById(R.id.id_feeditem_operator_del);
        stickView = itemView.findViewById(R.id.id_feeditem_stick);
        moreOperator = itemView.findViewById(R.id.id_feeditem_operator_more);
        followView = itemView.findViewById(R.id.id_feeditem_follow);
        locationView = itemView.findViewById(R.id.id_feeditem_location);
        charmLevelIcon = itemView.findViewById(R.id.iv_charm_level);
        hotIcon = itemView.findViewById(R.id.hot_icon);
        hotScore = itemView.findViewById(R.id.hot_score);
        sexIcon = itemView.findViewById(R.id.id_feeditem_sex);
        officialIcon = itemView.findViewById(R.id.iv_official);
        // The delete, more and follow buttons, the action bar, the location line, the comment area
        // and the player all report to onClick, which tells them apart by view id.
        deleteOperator.setOnClickListener(this);
        moreOperator.setOnClickListener(this);
        followView.setOnClickListener(this);
        officialRecommendLayout = itemView.findViewById(R.id.id_feeditem_head_rl);
        officialRecommendIcon = itemView.findViewById(R.id.sdv_official);

        shareBtn.setOnClickListener(this);
        likeBtn.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
        locationView.setOnClickListener(this);
        commentContainer.setOnClickListener(this);
        mediaView.playerContainer.setOnClickListener(this);
        // The media view calls invoke(Integer, NinePicModel) when a picture is clicked.
        mediaView.setPingbackPicAction(this);

        itemView.findViewById(R.id.root).setOnClickListener(this);
        itemView.findViewById(R.id.area_user_msg).setOnClickListener(this);
    }

    @Override
    public Unit invoke(Boolean isShowMore) {
        String block = isShowMore ? "showfull_clk" : "packup_clk";
        Analytics.sendClick(pingbackParams.getRpage(), "follow_fvfollow", block);
        return null;
    }

    @Override
    public Unit invoke(Integer integer, NinePicModel ninePicModel) {
        if (feedItem == null) {
            return null;
        }
        String feeds;
        if (feedItem.getType() == 2) {
            feeds = feedItem.getVideo_id();
        } else {
            feeds = feedItem.getPic_text_id();
        }
        if (!TextUtils.isEmpty(feeds)) {
            String block = FeedPingback.buildPicClickBlock(feeds, integer);
            Analytics.sendClick(pingbackParams.getRpage(), "follow_fvfollow", block);
        }
        return null;
    }

    /**
     * Decides whether the text may be expandable. A pending post (incomplete above 0) counts as
     * having media unless it is type 1 with no files waiting to upload. A published post lacks
     * media only when it has no pictures and no video id.
     */
    private boolean hasMedia() {
        boolean hasMedia = true;
        if (feedItem.getIncomplete() > 0) {
            if (feedItem.getType() == 1 && (feedItem.getFile_list_wait_upload() == null || feedItem.getFile_list_wait_upload().isEmpty())) {
                hasMedia = false;
            }
        } else {
            if ((feedItem.getPic_list() == null || feedItem.getPic_list().isEmpty()) && TextUtils.isEmpty(feedItem.getVideo_id())) {
                hasMedia = false;
            }
        }
        return hasMedia;
    }

    /**
     * False when either side is null; otherwise the result rests on FeedItem.equals.
     */
    public boolean isSameFeed(FeedItem newFeedItem) {
        return newFeedItem != null
                && feedItem != null
                && newFeedItem.equals(feedItem);
    }

    /**
     * Asks the user to delete a post whose media file is broken. The message is prefixed by media
     * type: video for type 2, picture for type 1, and nothing for other types. No dialog appears
     * when no FragmentManager can be found.
     */
    public void showBrokenFileDialog() {
        if (feedItem == null) {
            return;
        }
        String fileTypeTxt = "";
        if (feedItem.getType() == 2) {
            fileTypeTxt = "视频";
        } else if (feedItem.getType() == 1) {
            fileTypeTxt = "图片";
        }
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        new AlertActionDialog.Builder()
                .setCancelable(true)
                .setContent(fileTypeTxt + "文件已损坏，请重新发布试试吧~")
                .addAction(new CommonAlertAction.Action("取消")
                        .setTextColor(itemView.getResources().getColor(R.color.gray_333)))
                .addAction(new CommonAlertAction.Action("确定",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The delete flag is set on the item before either branch. Pending
                                // posts are dropped through discardPendingFeed, and published ones
                                // go through deleteFeed with this holder as the callback.
                                feedItem.delete = true;
                                if (feedItem.getIncomplete() > 0) {
                                    // 删除待发布动态
                                    FeedPublisher.getInstance().discardPendingFeed();
                                } else {
                                    FeedPublisher.getInstance().deleteFeed(feedItem, FeedItemViewHolder.this);
                                }
                            }
                        }))
                .show(fm, "CommonAlertDialog");
    }

    /**
     * Sets the status text to the publishing label and redraws only the status line; the rest of
     * the row is left as it is.
     */
    public void markPublishing() {
        if (feedItem == null) {
            return;
        }
        feedItem.setPublish_status("发布中");
        updateLocationText();
    }

    /**
     * Order matters here: fillPublisherInfo runs first because, for pending posts, it overwrites
     * the publisher id, icon, nickname and sex that the header and operator steps then read.
     */
    public void bind(FeedItem item) {
        this.feedItem = item;
        fillPublisherInfo();
        updateActions();
        bindHeader();
        updateOperatorVisibility();
        updateLocationText();
        bindHotComments();
        mediaView.setData(feedItem);
        bindOfficialRecommend();
        // Sets the progress indicator to full after setData. For posts still uploading (incomplete
        // 1), updateUploadProgress later replaces it with the real value.
        mediaView.setUploadProgress(100);
        // The divider, the divider line and the location line are shown or hidden purely by
        // feedConfig flags. The location line's text was already set by updateLocationText.
        itemView.findViewById(R.id.divider).setVisibility(feedConfig.isShowDivider() ? View.VISIBLE : View.GONE);
        itemView.findViewById(R.id.divider_line).setVisibility(feedConfig.isShowDividerLine() ? View.VISIBLE : View.GONE);
        itemView.findViewById(R.id.id_feeditem_location).setVisibility(feedConfig.isShowLocation() ? View.VISIBLE : View.GONE);
        updateDividerMargin();
    }

    public void setPingbackParams(PingbackPage pingbackParams) {
        // Null falls back to the follow page params, so later calls to getRpage and getBlock
        // always have an object to read.
        this.pingbackParams = pingbackParams == null ? PingbackPage.Companion.getFollow() : pingbackParams;
    }

    public void setFeedConfig(FeedConfig feedConfig) {
        this.feedConfig = feedConfig == null ? FeedConfig.CONFIG_NORMAL : feedConfig;
    }

    /**
     * Opens the share sheet for the bound post. It is called only from onShareReady, after the
     * publisher has reported back.
     */
    private void share() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            ShareDialog dialog = ShareDialog.create();
            if (dialog == null) {
                return;
            }
            dialog.setPingbackPage(pingbackParams.getRpage());
            String feedtxt = feedItem.getShare_content();
            // The share title is the post text when the nickname is empty, otherwise a "from
            // <nickname>" phrase.
            String content = TextUtils.isEmpty(feedItem.getNick_name()) ? feedtxt : String.format("来自 %s 的动态", StringUtils.nullToEmpty(feedItem.getNick_name()));
            dialog.setContentId(content);
            dialog.setChannel(feedItem.getShare_content());
            dialog.setContentUrl(StringUtils.nullToEmpty(feedItem.getShareImgUrl()));
            dialog.setCopyText(feedItem.getShare_url());
            dialog.setBackgroundColorRes(R.color.cr_d9000000);
            dialog.setCancelVisible(false);
            dialog.setColumnCount(5);
            dialog.setTitleColor(Color.parseColor("#ffffff"));
            dialog.setShowLabel(false);
            dialog.setListener(new ShareDialog.ShareListener() {
                @Override
                public void onShare(String wx, String pyq, String wb, String qq, String qzone) {
                    ServiceConfig.getInstance().getActionService().share(itemView.getContext(), wx, pyq, wb, qq, qzone, "room", true);
                    // After the platform share runs, the post is also reported to the publisher as
                    // shared, with this holder as the callback.
                    FeedPublisher.getInstance().shareFeedInternal(feedItem, FeedItemViewHolder.this);
                }
            });
            dialog.showDialog(fm, "ShareDialogfragment");
        }

        // The click is reported even when no FragmentManager was found and no dialog opened.
        if (TextUtils.isEmpty(fromTag)) {
            Analytics.sendClick(pingbackParams.getRpage(), pingbackParams.getBlock(), "share_btn");
        } else {
            Analytics.sendClick("htxqy", "bt_fvfollow_" + fromTag + "_" + feedItem.getVideo_id(), "share_btn");
        }
    }

    /**
     * Redraws the share/like/comment bar from feedItem's stats, or hides the whole bar when the
     * config says so. It is rerun after like or stat updates and qipu changes.
     */
    public void updateActions() {
        if (feedConfig.isHideAction()) {
            itemView.findViewById(R.id.id_feeditem_action).setVisibility(View.GONE);
        } else {
            itemView.findViewById(R.id.id_feeditem_action).setVisibility(View.VISIBLE);
            // Because && binds tighter than ||, the buttons are enabled only when incomplete is 0
            // or 3 and status is 2. For example, incomplete 3 with status 2 is enabled, while
            // incomplete 1, or status 1, is disabled and grayed out.
            boolean isEnable = !(feedItem.getIncomplete() != 0 && feedItem.getIncomplete() != 3 || feedItem.getStatus() != 2);
            shareBtn.functionTitle.setEnabled(isEnable);
            shareBtn.functionImg.setEnabled(isEnable);
            commentBtn.functionTitle.setEnabled(isEnable);
            commentBtn.functionImg.setEnabled(isEnable);
            likeBtn.functionTitle.setEnabled(isEnable);
            likeBtn.functionImg.setEnabled(isEnable);

            int color = isEnable ? Color.parseColor("#333333") : Color.parseColor("#999999");

            int shareCount = feedItem.getStat() == null ? 0 : feedItem.getStat().getShare_count();
            // A missing stat or a count of zero or less shows the label text instead of a number;
            // the same rule applies to likes and comments.
            shareBtn.functionTitle.setText(shareCount <= 0 ? "分享" : String.valueOf(shareCount));
            shareBtn.functionTitle.setTextColor(color);

            int likeCount = feedItem.getStat() == null ? 0 : feedItem.getStat().getLike_count();
            int isLiked = feedItem.getStat() == null ? 0 : feedItem.getStat().getIs_like();
            likeBtn.functionTitle
                    .setText(likeCount <= 0 ? "点赞" : String.valueOf(likeCount));
            // A liked post gets the secondary app color on its like count, whatever the enabled
            // state is.
            likeBtn.functionTitle.setTextColor(isLiked == 1 ? itemView.getContext().getResources().getColor(R.color.app_text_secondary_color) : color);

            int commentCount = feedItem.getStat() == null ? 0 : feedItem.getStat().getComment_count();
            commentBtn.functionTitle.setText(commentCount <= 0 ? "评论" : String.valueOf(commentCount));
            commentBtn.functionTitle.setTextColor(color);
            updateLikeIcon(feedItem.getStat());

        }
    }

    /**
     * Fills the avatar, the live badge, the charm and hot icons, the post text with its optional
     * topic chip, the pin marker, the nickname, the sex icon and the official mark.
     */
    private void bindHeader() {
        if (feedItem.isLiving() || feedItem.isOnMic()) {
            avatarView.setLiveText("直播中");
        }
        avatarView.setAvatarUrl(feedItem.getUser_icon());
        avatarView.setRankIconUrl(feedItem.getRank_icon_url());
        avatarView.setLiving(feedItem.isLiving() || feedItem.isOnMic());

        ImageHelper.displayUrlWithOptions(
                this.charmLevelIcon,
                feedItem.getCharm_level_icon(),
                new ImageOptions.ImageOptionsBuilder()
                        .setAspectRatio(-1f)
                        .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .build()
        );

        ImageHelper.displayUrlWithOptions(
                hotIcon,
                feedItem.getRank_hot_url(),
                new ImageOptions.ImageOptionsBuilder()
                        .setAspectRatio(-1f)
                        .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .build()
        );

        // The hot score is shown only when both the hot icon URL and the score are present;
        // otherwise the text is cleared, so a recycled row shows no stale score.
        if (!TextUtils.isEmpty(feedItem.getRank_hot_url()) && !TextUtils.isEmpty(feedItem.getScore())) {
            hotScore.setText(feedItem.getScore());
        } else {
            hotScore.setText("");
        }

        // Set before the content so the collapsible view knows whether expanding is allowed.
        contentView.setCanExpandable(hasMedia());
        SpannableStringBuilder contentBuilder;

        if (!TextUtils.isEmpty(feedItem.getTopicTitle())) {
            String topicTitle = "#" + feedItem.getTopicTitle();
            // The chip width is estimated as character count times text size, plus 6dp padding.
            // For example, "#abc" at a 42px text size gives 4*42 = 168px plus the padding. The
            // corner radius is half of the 20dp height, which makes a pill shape.
            int width = (int) (topicTitle.length() * contentView.getTextSize());
            int padding = DensityUtils.dp2px(contentView.getContext(), 6);
            int height = DensityUtils.dp2px(contentView.getContext(), 20);
            ShapeDrawable bg = TextDrawable.builder()
                    .beginConfig()
                    .textColor(ContextCompat.getColor(contentView.getContext(), R.color.app_text_secondary_color))
                    .fontSize((int) contentView.getTextSize())
                    .width(width + padding)
                    .height(height)
                    .endConfig()
                    .buildRoundRect(topicTitle, Color.parseColor("#f2e1ff"), height / 2);
            bg.setBounds(0, 0, bg.getMinimumWidth(), bg.getMinimumHeight());
            // Two leading spaces: the chip drawable replaces the first character, and the second
            // space separates the chip from the post text.
            contentBuilder = new SpannableStringBuilder("  " + feedItem.getShare_content());

            contentBuilder.setSpan(new DrawableSpan(bg), 0, 1, 1);
            ClickableSpan coloredSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    QXRoute.toTopicDetailActivity(widget.getContext(), new TopicIntent(feedItem.getTopicId()));
                    Analytics.sendClick(pingbackParams.getRpage(), "follow_fvfollow", "follow_fvfollow_topic");
                }
            };
            // The click span covers the same single character as the chip, so tapping the chip
            // opens the topic detail page.
            contentBuilder.setSpan(coloredSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            contentBuilder = new SpannableStringBuilder("" + feedItem.getShare_content());
        }

        // Collapsible configs go through setContent so the view can fold long text; otherwise the
        // text is set in full.
        if (feedConfig.isCollapsible()) {
            contentView.setContent(contentBuilder);
        } else {
            contentView.setText(contentBuilder);
        }
        if (null != feedItem) {
            stickView.setVisibility(feedItem.isStick() ? View.VISIBLE : View.GONE);
        }
        nickNameView.setText(feedItem.getNick_name());
        // A sex value of "1" shows the male icon; any other value, null included, shows the female
        // icon.
        this.sexIcon.setImageResource("1".equals(feedItem.getSex()) ? R.drawable.ic_follow_male : R.drawable.ic_follow_female);

        // The same config flag hides both this mark and the official recommend layout filled by
        // bindOfficialRecommend.
        if (feedConfig.isHideRecommendRL()) { // 隐藏这个图标
            officialIcon.setVisibility(View.GONE);
        } else {
            officialIcon.setVisibility(View.VISIBLE);
            ImageHelper.displayUrlWithOptions(
                    officialIcon,
                    feedItem.getOfficial_recommend_mark_icon(),
                    new ImageOptions.ImageOptionsBuilder()
                            .setAspectRatio(-1f)
                            .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                            .build()
            );
        }


    }


    /**
     * Shows up to one row per hot comment, reusing rows from earlier binds. The container is
     * hidden when the config hides comments or when the list is null or empty.
     */
    private void bindHotComments() {
        if (feedConfig.isHideComments()) {
            commentContainer.setVisibility(View.GONE);
            return;
        }
        // Every existing row is cleared and hidden first, so a row left over from a previous item
        // with more comments never shows stale text.
        if (hotCommentViews != null) {
            for (int i = 0; i < hotCommentViews.size(); i++) {
                if (hotCommentViews.get(i) != null) {
                    hotCommentViews.get(i).setText("");
                    DrawableUtils.setVisibilityCompat(hotCommentViews.get(i), false);
                }
            }
        }

        Context context = itemView.getContext();
        if (hotCommentViews == null) {
            hotCommentViews = new ArrayList<>();
        }

        if (feedItem.getHot_comments() != null && feedItem.getHot_comments().size() > 0) {
            commentContainer.setVisibility(View.VISIBLE);
        } else {
            commentContainer.setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < feedItem.getHot_comments().size(); i++) {
            CommentItem comment = feedItem.getHot_comments().get(i);
            // A null comment leaves its row hidden but keeps the index, so later comments still
            // land on the row that matches their index.
            if (comment == null) {
                continue;
            }

            // Rows are added until one exists at this comment's index; new rows start hidden.
            while (i >= hotCommentViews.size()) {
                AppCompatTextView textView = new AppCompatTextView(context);
                textView.setMinHeight(DensityUtils.dp2px(context, 20));
                textView.setPadding(0, DensityUtils.dp2px(context, 2), 0, DensityUtils.dp2px(context, 2));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setMaxLines(2);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setLineSpacing(1f, 1.2f);
                DrawableUtils.setVisibilityCompat(textView, false);
                commentContainer.addView(textView);
                hotCommentViews.add(textView);
            }

            // Builds the nickname plus a full-width colon in dark gray, followed by the content in
            // lighter gray, both at 14sp.
            SpannableStringBuilder stringBuilder = StringUtils.buildSpannable(
                    StringUtils.nullToEmpty(comment.nick_name) + "：", DensityUtils.sp2px(context, 14), context.getResources().getColor(R.color.gray_333),
                    Typeface.DEFAULT,
                    StringUtils.nullToEmpty(comment.content), DensityUtils.sp2px(context, 14), context.getResources().getColor(R.color.gray_999), Typeface.DEFAULT
            );
            ClickableSpan nickSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    QXRoute.toUserPersonalSpaceActivity(context, new UserIntent(comment.user_id));
                    // Only page sources 1 and 2 are reported; any other value sends nothing.
                    if (pageSource == 1) {
                        Analytics.sendClick("follow", "follow_fvfollow", "commentator_head");
                    } else if (pageSource == 2) {
                        Analytics.sendClick("follow_square", "follow_fvfollow", "commentator_head");
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Removes the default link underline so the comment reads as plain text.
                    ds.setUnderlineText(false);
                }
            };

            ClickableSpan contentSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Tapping the comment text goes through the same gate and listener call as the
                    // comment button.
                    if (!checkActionAllowed("评论")) {
                        return;
                    }

                    if (actionListener != null) {
                        actionListener.onCommentClick(feedItem, false);
                    }

                    if (pageSource == 1) {
                        Analytics.sendClick("follow", "follow_fvfollow", "reply_clk");
                    } else if (pageSource == 2) {
                        Analytics.sendClick("follow_square", "follow_fvfollow", "reply_clk");
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            int nickLength = StringUtils.nullToEmpty(comment.nick_name).length();
            int contentLength = StringUtils.nullToEmpty(comment.content).length();
            // The nickname range [0, nickLength) opens the commenter's space. The next
            // nickLength+1 characters onward hold the colon plus the content and open comments;
            // for a nickname "ab" with content "hi", that is [0,2) and [2,5).
            stringBuilder.setSpan(nickSpan, 0, nickLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(contentSpan, nickLength, nickLength + contentLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Android delivers clicks to ClickableSpans only when the TextView has a link movement
            // method.
            hotCommentViews.get(i).setMovementMethod(LinkMovementMethod.getInstance());
            hotCommentViews.get(i).setText(stringBuilder);
            DrawableUtils.setVisibilityCompat(hotCommentViews.get(i), true);
        }

    }

    /**
     * Gives the divider a top margin of 20dp in the dynamic-rank config and 5dp otherwise. The
     * cast requires the divider's parent to be a LinearLayout.
     */
    private void updateDividerMargin() {
        View divider = itemView.findViewById(R.id.divider);
        if (divider == null) {
            return;
        }
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) divider.getLayoutParams();
        layoutParams.setMargins(0, DensityUtils.dp2px(divider.getContext(), feedConfig == FeedConfig.CONFIG_DYNAMIC_RANK ? 20 : 5), 0, 0);
        divider.setLayoutParams(layoutParams);
    }

    /**
     * Re-evaluates the operator buttons only when the changed user id is non-empty and matches
     * this post's publisher.
     */
    public void onUserInfoChanged(String changedId) {
        if (!TextUtils.isEmpty(changedId)
                && feedItem != null
                && StringUtils.equalsNullable(changedId, feedItem.getPublish_user_id())) {
            updateOperatorVisibility();
        }
    }

    /**
     * Pending posts show delete unless incomplete is 3, and never show follow or more. The
     * viewer's own published posts show only the more menu, and only if the config allows
     * operations. Others' posts show only follow, and only while is_follow is 0.
     */
    public void updateOperatorVisibility() {
        if (feedItem.getIncomplete() > 0) {
            DrawableUtils.setVisibilityCompat(deleteOperator, feedItem.getIncomplete() != 3);
            DrawableUtils.setVisibilityCompat(followView, false);
            DrawableUtils.setVisibilityCompat(moreOperator, false);
        } else {
            if (StringUtils.equalsNullable(feedItem.getPublish_user_id(), ServiceConfig.getInstance().getUserService().getUserId())) {
                DrawableUtils.setVisibilityCompat(deleteOperator, false);
                DrawableUtils.setVisibilityCompat(followView, false);
                DrawableUtils.setVisibilityCompat(moreOperator, feedConfig.isShowOperation());
            } else {
                DrawableUtils.setVisibilityCompat(deleteOperator, false);
                DrawableUtils.setVisibilityCompat(followView, feedItem.getIs_follow() == 0);
                DrawableUtils.setVisibilityCompat(moreOperator, false);
            }
        }
    }

    /**
     * Refreshes the action bar when the changed qipu id is non-empty and equal to the post's own
     * non-empty qipu id.
     */
    public void onQipuChanged(String qipuId) {
        if (!TextUtils.isEmpty(qipuId)
                && feedItem != null
                && !TextUtils.isEmpty(feedItem.getQipu_id())
                && StringUtils.equalsNullable(qipuId, feedItem.getQipu_id())) {
            updateActions();
        }
    }

    /**
     * Builds the status line: a highlighted status prefix, then the time, distance, place and IP
     * location, joined with " · ". It also rewrites the item's state when an upload has lost the
     * network.
     */
    public void updateLocationText() {
        // Type 0 posts show the live label with room popularity, which defaults to "0", and skip
        // all the status logic below.
        if (feedItem.getType() == 0) {
            // update live title
            String pop = TextUtils.isEmpty(feedItem.getPopularity()) ? "0" : feedItem.getPopularity();
            locationView.setText("直播中 · 房间热度" + pop);
            return;
        }

        // update feed status
        String statusTxt = "";
        boolean isFeedUploading = false;
        if (feedItem.getIncomplete() > 0) {
            // 本地网络异常时，修改动态状态
            if (feedItem.getIncomplete() == 1
                    && !NetworkUtils.isNetworkAvailable(itemView.getContext())) {
                feedItem.setPublish_status("发布异常");
                feedItem.setIncomplete(2);
            }
            statusTxt = StringUtils.nullToEmpty(feedItem.getPublish_status());
            // A missing status text gets a default: the publishing label for incomplete 1, or the
            // network-error label for other pending states except 3, which stays empty.
            if (TextUtils.isEmpty(statusTxt) && feedItem.getIncomplete() != 3) {
                if (feedItem.getIncomplete() == 1) {
                    statusTxt = "发布中";
                } else {
                    statusTxt = "网络异常";
                }
            }
            // While uploading, the IP location is left off the line.
            isFeedUploading = TextUtils.equals("发布中", statusTxt);
        }

        // A failed upload gets a "tap to retry" suffix. For example, an empty status with
        // incomplete 2 becomes the network-error label plus that suffix.
        if (feedItem.getIncomplete() == 2) {
            statusTxt += "，点击重试";
        }
        // Status 1 (under review) replaces any pending text with the review label.
        if (feedItem.getStatus() == 1) {
            statusTxt = "审核中";
        }

        // Records the length of the status prefix at this point, so only that prefix is colored.
        int statusOffspring = StringUtils.isBlank(statusTxt) ? 0 : statusTxt.length();

        // The "just now" text is added after the prefix length is taken, so it is never
        // highlighted.
        if (feedItem.getIncomplete() == 3) {
            statusTxt = joinWithDot(statusTxt, "刚刚");
        }
        statusTxt = joinWithDot(statusTxt, feedItem.getPublish_time_desc());
        statusTxt = joinWithDot(statusTxt, feedItem.getDistance_desc());
        statusTxt = joinWithDot(statusTxt, feedItem.getLocation_name());


        // update publish location info
        if (!isFeedUploading && feedItem.getIncomplete() != 2) {
            if (TextUtils.isEmpty(feedItem.getIp_location())) {
                statusTxt = joinWithDot(statusTxt, "IP未知");
            } else {
                statusTxt = joinWithDot(statusTxt, "发布于" + feedItem.getIp_location());
            }
        }


        // 需要高亮的内容

        SpannableString spannableString = new SpannableString(statusTxt);
        if (statusOffspring > 0) {
            // Failed uploads and posts under review get the red color; other statuses get the
            // secondary app color.
            int color = ContextCompat.getColor(
                    itemView.getContext(),
                    feedItem.getIncomplete() != 2 && feedItem.getStatus() != 1 ? R.color.app_text_secondary_color : R.color.color_ff3b30
            );
            spannableString.setSpan(new ForegroundColorSpan(color),
                    0, statusOffspring, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        locationView.setText(spannableString);
    }

    /**
     * When the config allows it, the layout is shown only for posts whose is_official_recommend is
     * "1", and the recommend icon is loaded in any case. When the config hides it, the layout is
     * hidden.
     */
    private void bindOfficialRecommend() {
        if (feedConfig.isHideRecommendRL()) {
            DrawableUtils.setVisibility(officialRecommendLayout, View.GONE);
        } else {
            DrawableUtils.setVisibility(officialRecommendLayout, View.VISIBLE);
            if (officialRecommendLayout != null) {
                ViewUtils.setViewVisible(officialRecommendLayout, TextUtils.equals(feedItem.getIs_official_recommend(), "1"));
                ImageHelper.displayUrlWithOptions(
                        officialRecommendIcon,
                        feedItem.getOfficial_recommend_icon(),
                        new ImageOptions.ImageOptionsBuilder()
                                .setAspectRatio(-1f)
                                .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                                .build()
                );
            }
        }
    }

    /**
     * Pushes the item's uploadProgress to the media view only while incomplete is 1 and the value
     * is within 0..100. An out-of-range value leaves the last shown progress in place.
     */
    public void updateUploadProgress() {
        if (feedItem == null) {
            return;
        }
        if (mediaView == null) {
            return;
        }
        int progress;
        if (feedItem.getIncomplete() == 1
                && (progress = feedItem.uploadProgress) >= 0 && progress <= 100) {
            mediaView.setUploadProgress(progress);
        }
    }

    @Override
    public void onShareReady(FeedItem feed) {
        // A recycled holder may be bound to another post by the time the publisher answers, so
        // results for any other feed are ignored. The like and stat callbacks below use the same
        // guard.
        if (feedItem == null
                || feed == null
                || !feed.equals(feedItem)) {
            return;
        }
        share();
    }

    @Override
    public void onLikeUpdated(FeedItem feed) {
        if (feedItem == null
                || feed == null
                || !feed.equals(feedItem)) {
            return;
        }
        updateActions();
    }

    @Override
    public void onStatUpdated(FeedItem feed) {
        if (feedItem == null
                || feed == null
                || !feed.equals(feedItem)) {
            return;
        }
        updateActions();
    }

    /**
     * Dispatches every click registered in the constructor by view id. User actions are gated by
     * checkActionAllowed, and analytics use topic-page names whenever fromTag is set.
     */
    @Override
    public void onClick(View view) {
        String pingbackPage;
        String pingbackBlock;

        if (TextUtils.isEmpty(fromTag)) {
            pingbackPage = pingbackParams.getRpage();
        } else {
            pingbackPage = "htxqy";
        }

        if (TextUtils.isEmpty(fromTag)) {
            pingbackBlock = pingbackParams.getBlock();
        } else {
            pingbackBlock = "bt_fvfollow_" + fromTag + "_" + feedItem.getVideo_id();
        }

        int id = view.getId();
        FragmentManager fm = getFragmentManager();
        if (id == R.id.id_feeditem_operator_del) {
            showDeleteConfirm(fm);
        } else if (id == R.id.id_feeditem_like) {
            if (!checkActionAllowed("点赞")) {
                return;
            }
            // The analytics block is chosen from is_like as read right after likeFeed2 returns.
            FeedPublisher.getInstance().likeFeed2(feedItem, this);
            if (feedItem.getStat() != null && feedItem.getStat().getIs_like() > 0) {
                Analytics.sendClick(pingbackPage, pingbackBlock, "follow_fvfollow_qxdz");
            } else {
                Analytics.sendClick(pingbackPage, pingbackBlock, "follow_fvfollow_dz");
            }
        } else if (id == R.id.id_feeditem_follow) {
            // With a null label only the login check applies, because the review, pending and
            // share checks all need a non-empty label.
            if (!checkActionAllowed(null)) {
                return;
            }
            // A toast shows on success, or the error message when the error carries one; errors
            // without a message stay silent.
            FollowRequests.followUserSimple(
                    feedItem.getPublish_user_id(),
                    3,
                    new ResponseCallback<FollowResultBean>() {
                        @Override
                        public void response(FollowResultBean result) {
                            ToastHelper.showText("关注成功");
                        }
                    },
                    new ErrorCallback() {
                        @Override
                        public void error(Throwable e) {
                            if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                                ToastHelper.showText(e.getMessage());
                            }
                        }
                    }
            );
            PingbackReporter.sendClickWithAnchor(pingbackParams.getRpage(),
                    pingbackParams.getBlock() + "_" + feedItem.getType(), "follow",
                    feedItem.getPublish_user_id());
        } else if (id == R.id.id_feeditem_share) {
            if (!checkActionAllowed("分享")) {
                return;
            }
            // The share dialog is not opened here; share() runs from onShareReady once the
            // publisher reports this feed.
            FeedPublisher.getInstance().shareFeedExternal(feedItem, this);
        } else if (id == R.id.id_feeditem_comment
                || id == R.id.id_feeditem_commentcontainer) {
            if (!checkActionAllowed("评论")) {
                return;
            }

            if (actionListener != null) {
                actionListener.onCommentClick(feedItem, false);
            }

            if (id == R.id.id_feeditem_comment) {
                Analytics.sendClick(pingbackPage, pingbackBlock, "follow_fvfollow_pl");
            } else if (id == R.id.id_feeditem_commentcontainer) {
                // The comment area reports a fixed block, unlike the comment button, which uses
                // the fromTag-aware page and block.
                Analytics.sendClick(pingbackParams.getRpage(), "follow_fvfollow", "follow_fvcommend_plrq");
            }
        } else if (id == R.id.id_feeditem_location) {
            // Only a failed upload (incomplete 2) can be retried from the status line; every other
            // state ignores the tap.
            if (feedItem.getIncomplete() != 2) {
                return;
            }

            if (feedItem.getIncomplete() == 1) {
                return;
            }

            // Retries the publish. A returned text with content is shown in a dialog, and a true
            // flag on it discards the pending post once the user acknowledges.
            TextItem popupText = FeedPublisher.getInstance().publishFeed2(feedItem, true);
            if (popupText == null || TextUtils.isEmpty(popupText.getText())) {
                return;
            }

            if (fm == null) {
                return;
            }

            new AlertActionDialog.Builder()
                    .setContent(popupText.getText())
                    .addAction(new CommonAlertAction.Action("我知道了",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (popupText.getFlag()) {
                                        FeedPublisher.getInstance().discardPendingFeed();
                                    }
                                }
                            }))
                    .show(fm, "CommonAlertDialog");
        } else if (id == R.id.id_feeditem_operator_more) {
            if (fm == null) {
                return;
            }
            // Closes a menu that is still showing, so two menus never stack.
            if (menuDialog != null && menuDialog.isAdded() && menuDialog.isVisible()) {
                menuDialog.dismissAllowingStateLoss();
            }
            List<Popup> actions = new ArrayList<>();
            actions.add(new Popup(feedItem.isStick() ? "取消置顶" : "置顶", new Popup.ClickHandler() {
                @Override
                public void onClick() {
                    // Reports 1 to pin a post that is not pinned and 0 to unpin a pinned one.
                    FeedPublisher.getInstance().reportFeed(feedItem.getType(),
                            feedItem.getPic_text_id(),
                            feedItem.getVideo_id(),
                            !feedItem.isStick() ? 1 : 0);
                }
            }));
            actions.add(new Popup("删除", new Popup.ClickHandler() {
                @Override
                public void onClick() {
                    // Reuses the delete confirmation with the FragmentManager captured when the
                    // menu was built.
                    showDeleteConfirm(fm);
                }
            }));

            menuDialog = new MenuDialogFragment(actions);
            menuDialog.show(fm, MenuDialogFragment.class.getSimpleName());
        } else if (id == R.id.area_user_msg) {
            if (actionListener != null) {
                // The adapter position is passed so the listener can find the row in its list.
                actionListener.onUserClick(feedItem, getAdapterPosition());
            }
            PingbackReporter.sendClickWithAnchor(pingbackPage, pingbackBlock + "_" + feedItem.getType(),
                    TextUtils.isEmpty(fromTag) ? pingbackParams.getHeadBtn() : "follow_fvfollow_tx",
                    feedItem.getPublish_user_id());
        } else if (id == R.id.fl_player_container) {
            if (actionListener != null) {
                actionListener.onPlayerClick(feedItem, getAdapterPosition());
            }
        } else if (id == R.id.root) {
            // click feed list item
            if (actionListener != null && actionListener.onItemClick(feedItem, getAdapterPosition())) {
                PingbackReporter.sendClickWithAnchor(pingbackParams.getRpage(),
                        pingbackParams.getBlock() + "_" + feedItem.getType(), "card", feedItem.getPublish_user_id());
            }
        }
    }

    /**
     * Joins two parts with " · ", skipping empty parts. For example, ("A","B") gives "A · B",
     * ("","B") gives "B", and ("A","") gives "A".
     */
    private String joinWithDot(String origin, String exp) {
        if (!TextUtils.isEmpty(exp)) {
            if (!TextUtils.isEmpty(origin)) {
                origin = origin + " · ";
            }
            origin = origin + StringUtils.nullToEmpty(exp);
        }
        return origin;
    }

    /**
     * Returns whether a user action may go ahead, showing a login screen or a toast when it may
     * not. The checks run in order: login, then review, then other pending states, then share
     * validity.
     */
    private boolean checkActionAllowed(String activeOptTxt) {
        if (!FeedPublisher.getInstance().isLoggedIn()) {
            ServiceConfig.getInstance().getActionService().login(itemView.getContext());
            return false;
        }

        // The review check comes before the generic pending check, so incomplete 3 or status 1
        // shows the review toast and not the generic one.
        if (!TextUtils.isEmpty(activeOptTxt) && (feedItem.getIncomplete() == 3 || feedItem.getStatus() == 1)) {
            ToastHelper.showText(String.format("动态现在审核中，不能%s哦~", StringUtils.nullToEmpty(activeOptTxt)));
            return false;
        }

        if (!TextUtils.isEmpty(activeOptTxt) && feedItem.getIncomplete() > 0) {
            ToastHelper.showText(String.format("当前状态暂时不能%s哦~", StringUtils.nullToEmpty(activeOptTxt)));
            return false;
        }

        // Only sharing checks isValid; like and comment skip this test.
        if ("分享".equals(activeOptTxt) && !feedItem.isValid()) {
            ToastHelper.showText("该动态视频资源已失效或被下线，不可以分享哦~");
            return false;
        }

        return true;
    }

    /**
     * Pending posts are the viewer's own drafts, so their publisher fields are filled from the
     * current user. If full user info exists, its user id replaces the one set a few lines
     * earlier.
     */
    private void fillPublisherInfo() {
        if (feedItem.getIncomplete() > 0) {
            feedItem.setPublish_user_id(ServiceConfig.getInstance().getUserService().getUserId());
            feedItem.setUser_icon(ServiceConfig.getInstance().getUserService().getUserIcon());
            feedItem.setNick_name(ServiceConfig.getInstance().getUserService().getNickName());
            if (ServiceConfig.getInstance().getUserService().getUserInfo() != null) {
                feedItem.setSex(ServiceConfig.getInstance().getUserService().getUserInfo().getSex());
                feedItem.setPublish_user_id(ServiceConfig.getInstance().getUserService().getUserInfo().getUser_id());
            }
        }
    }

    /**
     * Type 2 posts get an extra line warning that the video is deleted too. The confirm branch
     * matches the one in showBrokenFileDialog.
     */
    private void showDeleteConfirm(FragmentManager fm) {
        if (fm == null) {
            return;
        }
        new AlertActionDialog.Builder()
                .setCancelable(true)
                .setContent(feedItem.getType() == 2 ? "确定删除该动态吗？\n相应视频也会被同步删除" : "确定删除该动态吗？")
                .addAction(new CommonAlertAction.Action("取消")
                        .setTextColor(itemView.getResources().getColor(R.color.gray_333)))
                .addAction(new CommonAlertAction.Action("删除",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                feedItem.delete = true;
                                if (feedItem.getIncomplete() > 0) {
                                    // 删除待发布动态
                                    FeedPublisher.getInstance().discardPendingFeed();
                                } else {
                                    FeedPublisher.getInstance().deleteFeed(feedItem, FeedItemViewHolder.this);
                                }
                            }
                        }))
                .show(fm, "CommonAlertDialog");
    }

    /**
     * Uses the row's context if it is a FragmentActivity, else the context from AlertManager. It
     * returns null when neither fits, and every caller then skips its dialog.
     */
    private FragmentManager getFragmentManager() {
        Context ctx = itemView.getContext();

        if (ctx instanceof FragmentActivity) {
            return ((FragmentActivity) ctx).getSupportFragmentManager();
        }

        Context appCtx = AlertManager.getCurrentContext();
        if (appCtx instanceof FragmentActivity) {
            return ((FragmentActivity) appCtx).getSupportFragmentManager();
        }

        return null;
    }


    public void setActionListener(FeedActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * A null stat leaves the like icon unchanged; otherwise a positive is_like shows the liked
     * icon and anything else the default selector.
     */
    private void updateLikeIcon(FeedActionStat stats) {
        if (stats != null) {
            likeBtn.functionImg.setImageResource(stats.getIs_like() > 0 ?
                    R.drawable.icon_liked_with_margin : R.drawable.selector_feed_like);
        }
    }

    /**
     * The PlaybackController methods below each forward to one MomentMediaView call; this one
     * shows the cover.
     */
    @Override
    public void show() {
        mediaView.showCover();
    }

    @Override
    public void hide() {
        // Hiding maps to the media view's muted-player state.
        mediaView.showPlayerMute();
    }

    @Override
    public void release() {
        // Release maps to the media view's method that hides the mute state and shows the cover.
        mediaView.hideMuteShowCover();
    }

    @Override
    public View getView() {
        // Returns the media view's video container as this controller's view.
        return mediaView.getVideoContainer();
    }

    @Override
    public void refresh() {
        // Refresh shows only the cover.
        mediaView.showCoverOnly();
    }
}
