/*
 * Drives a two-column short-video feed in a RecyclerView, with an optional topic header row above
 * the video cards. The item count and each row's view type are derived from the items list plus
 * hasTopicHeader(), and every adapter position is shifted back by one when the header is shown.
 * Normal cards and replay cards are bound from ShortVideoEntity data, and clicks are routed either
 * to QXRoute screens or to the registered OnItemActionListener. Pingbacks are sent for topic and
 * live-badge clicks. Card size is computed once at construction and is reused both for layout and
 * for cropping replay cover bitmaps.
 */
package shortvideo.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.beans.topic.Topic;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.core.aroute.intent.TopicIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.DimenUtils;

import app.feed.EmptyHolder;
import app.feed.ReplayCoverHolder;
import app.feed.ShortVideoCardHolder;
import app.feed.TopicListHolder;
import app.widget.DensityUtils;
import app.log10.DrawableUtils;
import app.log10.TextFormat;
import app.router.SchemeUtils;
import app.youth.YouthModeManager;
import app.account2.ServiceConfig;
import analytics.PingbackReporter;
import image3.ImageHelper;
import imageloader.ImageLoader2;
import imageloader.ImageTransformation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShortVideoAdapter extends RecyclerView.Adapter {

    public Context context = null;

    public ArrayList<ShortVideoEntity> items = new ArrayList<>();
    public ArrayList<Topic> topics = new ArrayList<>();
    /**
     * Cell size in pixels, set by computeItemSize() and read by both the bind methods and
     * cropToRatio().
     */
    public int itemWidth = 0;
    public int itemHeight = 0;

    public interface OnItemActionListener {
        void onVideoClick(ShortVideoEntity demoItem);

        /**
         * The cover handler passes the whole item list and a header-adjusted index, so the
         * receiver can page through the neighbouring videos.
         */
        void onNormalCoverClick(List<ShortVideoEntity> mRightList, int loadType, int i, String pool_id, String bid, View gridCover);
    }


    public OnItemActionListener listener = null;


    public ShortVideoAdapter(Context context) {
        this.context = context;
        computeItemSize();
    }


    /**
     * Counts above 9999 are shown in units of ten thousand with one decimal: 12345 becomes "1.2"
     * and 10000 becomes "1.0", while 9999 stays "9999". Any unit suffix is not added here.
     */
    public String formatLikeCount(int count) {
        if (count > 9999) {
            return new DecimalFormat("0.0").format( (count / 10000f));
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * Splits the screen width into two columns after removing both outer margins and the centre
     * gap. For example, a 1080 px screen with 30 px margins and a 20 px gap gives (1080 - 60 - 20)
     * / 2 = 500 px wide and 890 px tall, which is roughly a 9:16 portrait cell.
     */
    public void computeItemSize() {
        int screenWidht = DimenUtils.getScreenWidth(context);
        float itemSpace = context.getResources().getDimension(R.dimen.short_video_item_margin_space);
        float middleSpace = context.getResources().getDimension(R.dimen.short_video_grid_center_space);
        itemWidth = (int) ((screenWidht - itemSpace * 2 - middleSpace) / 2f);
        itemHeight = (int) (itemWidth * 1.78f);
    }

    /**
     * A null list is ignored. A non-append call keeps the caller's list by reference, so later
     * appends call addAll on that same list object.
     */
    public void setItems(ArrayList<ShortVideoEntity> items, boolean append) {
        if (items == null) {
            return;
        }
        if (append && this.items != null) {
            this.items.addAll(items);
        } else {
            this.items = items;
        }
    }

    /**
     * Topics are replaced only on a fresh load, so appended pages keep the current header. A null
     * items list returns early and leaves the topics untouched as well.
     */
    public void setItemsAndTopics(ArrayList<ShortVideoEntity> items, boolean append, ArrayList<Topic> topics) {
        if (items == null) {
            return;
        }
        if (append && this.items != null) {
            this.items.addAll(items);
        } else {
            this.items = items;
        }
        if (!append) {
            this.topics = topics;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the topic header when it is shown. For example, 20 videos with a header
        // give 21 rows.
        return 0 +
                (items == null? 0: items.size()) + (hasTopicHeader() ? 1 : 0);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // A non-empty payload means only the like state changed. Normal cards then update just the
        // like count and icon, and every other holder gets a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof ShortVideoCardHolder) {
                final ShortVideoCardHolder vh = (ShortVideoCardHolder) holder;
                if (vh != null) {
                    // Position 0 is the header, so adapter position p maps to item p - 1 whenever
                    // the header is shown.
                    final int itemPosition = hasTopicHeader() && position > 0 ? position - 1 : position;
                    vh.likeCount.setText(formatLikeCount(Integer.parseInt(getItemList().get(itemPosition).getStat() == null?"0":getItemList().get(itemPosition).getStat().getLikeCount())));
                    if (TextFormat.parseIntOr(getItemList().get(itemPosition).getLiked(), 0) == 0) {
                        vh.likeIcon.setImageResource(R.drawable.short_video_unlike);
                    } else {
                        vh.likeIcon.setImageResource(R.drawable.short_video_likeed);
                    }
                }
            }else
            onBindViewHolder(holder, position);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // An empty list binds nothing, and this also stops a lone header row from binding.
        if (items == null || items.size() == 0) {
            return;
        }

        final int itemPosition = hasTopicHeader() && position > 0 ? position - 1 : position;

        switch (getItemViewType(position)) {
            case 1001:
                bindNormalItem((ShortVideoCardHolder) holder, itemPosition);
                break;
            case 1003:
                bindTopicItem((TopicListHolder) holder);
                break;
            case 1002:
                bindReplayItem((ReplayCoverHolder) holder, itemPosition);
                break;
        }
    }

    /**
     * The is_more entry opens the topic square. Any other topic opens its detail screen and
     * reports a 1-based rseat index, so the first topic reports xiufv_topic_1.
     */
    public final void bindTopicItem(TopicListHolder holder) {
        holder.bindTopics(topics);
        holder.setListener(new ReplayAdapter.OnTopicClickListener() {
            @Override
            public void onTopicClick(Topic topic, int i) {
                if (topic != null) {
                    if (topic.is_more) {
                        QXRoute.toTopicSquqreActivity(context, new TopicIntent(0));
                        PingbackReporter.sendClick("xiufv", "xiufv_topic", "xiufv_topic_more");
                    } else {
                       QXRoute.toTopicDetailActivity(context, new TopicIntent( topic.topicId,0));
                        PingbackReporter.sendClick("xiufv", "xiufv_topic", "xiufv_topic_" + (i + 1));
                    }
                }
            }
        });
    }

    public final void bindNormalItem(final ShortVideoCardHolder holder, int itemPosition) {
        final ShortVideoEntity video = items.get(itemPosition);
        final ShortVideoEntity.AuthorModel author = video.getAuthor();
        final ShortVideoEntity.RecPbModel recpb = video.getRecpb();
        ShortVideoEntity.StatModel stat = video.getStat();
        // Recommendation fields fall back to empty strings when the entity has no recpb, which
        // keeps the click and pingback strings free of null.
        final String poolId = recpb == null? "": recpb.getPoolId();
        final String qipuId = video.getQipuId();
        final String r_eventId = recpb == null? "": recpb.getR_eventid();
        final String r_source = recpb == null? "": recpb.getR_source();
        final String r_bkt = recpb == null? "": recpb.getR_bkt();
        final String imageUrl = video.getCoverImageUrl();
        holder.titleView.setText(video.getTitle(), TextView.BufferType.SPANNABLE);
        holder.likeCount.setText(formatLikeCount(Integer.parseInt(stat == null ? "0" :stat.getLikeCount())));
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.height = itemHeight;
        holder.cover.setLayoutParams(lp2);

        holder.cover.setWidthAndShowType(itemWidth, video.getShowType());
        // The webp cover is preferred. When it is empty the thumbnail URL is used instead, or an
        // empty string if the thumbnail is also missing.
        final Uri webpUri = Uri.parse(StringUtils.isEmpty(video.getCoverWebpImageUrl()) ? StringUtils.emptyIfNull(video.getCoverThumbImageUrl()) : video.getCoverWebpImageUrl());
        // 标记是否是webp
        final String webpFlag = StringUtils.isEmpty(video.getCoverWebpImageUrl()) ? "0" : "1";
        holder.cover.setImageViewcontroller(webpUri);
        if (TextFormat.parseIntOr(video.getLiked(), 0) == 0) {
            holder.likeIcon.setImageResource(R.drawable.short_video_unlike);
        } else {
            holder.likeIcon.setImageResource(R.drawable.short_video_likeed);
        }

        if (video.getOnLive() == 1) {
            ImageHelper.displayResource(holder.liveIcon, R.drawable.ic_tag_living2x);
        }

        // In restricted mode the live badge stays hidden even for videos that are live.
        if (ServiceConfig.getInstance().getConSource() != null && ServiceConfig.getInstance().getConSource().isRestrictedMode()) {
            DrawableUtils.setVisibilityCompat(holder.liveLayout, false);
        } else {
            DrawableUtils.setVisibilityCompat(holder.liveLayout, video.getOnLive() == 1);
        }
        holder.liveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap map = new HashMap();
                map.put("rpage", "xiufv");
                // The block and rseat values are built from the pool id, and the same pair is
                // reused both in xc_erf and in the filter JSON passed to the live room.
                map.put("block", "stream_"+poolId);
                map.put("rseat", "stream_"+poolId+"_live");
                map.put("xc_erf", "stream_"+poolId+"&stream_"+poolId+"_live");
                PingbackReporter.sendClickEvent(map);
                String json = SchemeUtils.buildFilterJson("stream_"+poolId,"stream_"+poolId+"_live");
                QXRoute.toLiveRoomActivity(context,new LiveRoomIntent("", author == null ? "" : author.getUserId(), json, ""));
            }
        });


        if (author != null) {
            holder.avatar.setImageURI(Uri.parse(author.getUserIcon()));
        } else {
            holder.avatar.setImageResource(R.drawable.person_avator_nologin);
        }
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    // The index is recomputed from the holder's current adapter position when the
                    // click happens, not taken from bind time, and a negative result is clamped to
                    // 0.
                    int pos = holder.getAdapterPosition() - (hasTopicHeader() ? 1 : 0);
                    getListener().onNormalCoverClick(items, 10002, pos < 0 ? 0 : pos, poolId, qipuId, holder.cover.getGridCover());
                }
            }
        });
        // These fields keep this card's ids and flags on the holder, so other code can read them
        // without going back to the entity.
        holder.textOne = author == null ? "" : author.getUserId();
        holder.textTwo = poolId;
        holder.textThree = qipuId;
        holder.textFour = StringUtils.emptyIfNull(r_eventId);
        holder.textFive = StringUtils.emptyIfNull(r_source);
        holder.textSix = StringUtils.emptyIfNull(r_bkt);
        holder.textSeven = StringUtils.emptyIfNull(webpFlag);
        holder.textEight = imageUrl;
    }

    /**
     * Fixes the replay cell to the same itemWidth by itemHeight as normal cards, then loads the
     * replay image through cropToRatio.
     */
    public final void bindReplayItem(ReplayCoverHolder holder, int position) {
        RecyclerView.LayoutParams rlp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.height = itemHeight;
        rlp.width = itemWidth;
        holder.itemView.setLayoutParams(rlp);
        final Context ctx = holder.itemView.getContext();


        final ShortVideoEntity video = items.get(position);
        ImageLoader2.with(holder.itemView.getContext()).load(video.getReplayLiveImage())
                .placeholder(R.color.transparent)
                .transform(new ImageTransformation() {

                    @Override
                    public String key() {
                        return "Resize";
                    }

                    @Override
                    public Bitmap transform(Bitmap bitmap) {
                        return cropToRatio(bitmap);
                    }
                })
                .into(holder.cover);

        // Renders the replay total at 36dp bold above a second line at 18dp, both in opaque white.
        holder.replayNum.setText(StringUtils.buildStyledText((video.getTotalReplay()),
                DensityUtils.dp2px(ctx, 36.0f), 0xffffffff, Typeface.DEFAULT_BOLD,
                "\n回放", DensityUtils.dp2px(ctx, 18.0f), 0xffffffff, Typeface.DEFAULT));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onVideoClick(video);
                }
            }
        });
    }

    /**
     * Returns a bitmap that fits the card shape. Whenever a new bitmap is created, the input is
     * recycled, so callers must use only the returned object afterwards.
     */
    public final Bitmap cropToRatio(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 无效图片
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        float ratio = (height * 1.0f) / width;

        // Portrait images are centre-cropped toward the 1.78 height-to-width ratio without
        // scaling. Images taller than that lose height, and shorter ones lose width.
        if (ratio >= 1f) {

            Bitmap out = null;
            if (ratio > 1.78f) {
                // 根据宽的宽度，切高的部分
                int newHeight = (int) (width * 1.78f);
                int y = (height - newHeight) / 2;
                // Clamps the crop so that the top and bottom margins stay equal. For a 100x300
                // image, newHeight is 178 and y is 61, and 61 + 178 = 239 meets 300 - 61, so
                // newHeight becomes 300 - 122 = 178.
                if (y + newHeight >= height - y){
                    newHeight = (height - y * 2);
                }
                out = Bitmap.createBitmap(bitmap, 0, y, width, newHeight, null, false);
            } else {
                // 根据宽的高度，切宽的部分
                int newWidth = (int) (height/ 1.78f);
                int x = (width - newWidth) / 2;
                if (x + newWidth >= width - x) {
                    newWidth = (width - x * 2);
                }
                out = Bitmap.createBitmap(bitmap, x, 0, newWidth, height, null, false);
            }
            // 回收原始对象
            if (out != null && out != bitmap) {
                bitmap.recycle();
            }
            return out != null ? out : bitmap;
        } else {
            // 以item固定宽度缩放
            int newHeight = (int) (ratio * itemWidth);

            // A zero scaled height, or a bitmap that is already itemWidth wide, is returned
            // unchanged and is not recycled.
            if (newHeight <= 0 || bitmap.getWidth() == itemWidth) {
                return bitmap;
            }

            // 对高进行裁剪
            Bitmap source = null;
            if (newHeight > itemHeight) {
                int y = (newHeight - itemHeight)/2;
                source = Bitmap.createBitmap(bitmap, 0, y, bitmap.getWidth(), itemHeight, null, false);
            }
            // 按宽缩放
            Bitmap out = Bitmap.createScaledBitmap(source != null? source: bitmap,
                    itemWidth, source != null? itemHeight: newHeight, false);
            // 回收原始对象
            if (out != null && out != bitmap) {
                bitmap.recycle();
            }
            return out;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Any view type other than the three known ones gets an EmptyHolder with the default
        // layout.
        if (viewType == 1003) {
            View topicLayout = View.inflate(viewGroup.getContext(), R.layout.item_home_shortvideo_topic, null);
            return new TopicListHolder(topicLayout);
        } else if (viewType == 1002) {
            View replayView = View.inflate(viewGroup.getContext(), R.layout.item_shortvideo_replay, null);
            return new ReplayCoverHolder(replayView);
        } else if (viewType == 1001) {
            View view = View.inflate(viewGroup.getContext(), R.layout.item_shortvideo_normal_grid, null);
            return new ShortVideoCardHolder(view);
        }
        View view = View.inflate(viewGroup.getContext(), R.layout.com_default_layout, null);
        return new EmptyHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasTopicHeader()) {
            return 1003;
        }

        // The bounds check allows positions 0 to size-1 without a header, and 1 to size with one.
        // Out-of-range positions fall back to the default view type.
        if (position >= 0 && items != null &&
                (!hasTopicHeader() && position < items.size()
                        || hasTopicHeader() && position <= items.size())) {
            ShortVideoEntity normal = items.get(hasTopicHeader() ? position - 1 : position);
            if (normal.isReplay()) {
                return 1002;
            } else {
                return 1001;
            }
        }
        return super.getItemViewType(position);
    }

    public List<ShortVideoEntity> getItemList() {
        return items;
    }

    public OnItemActionListener getListener() {
        return listener;
    }

    public boolean hasTopicHeader() {
        // The header needs a non-empty topic list and is suppressed in youth mode and in
        // restricted mode. The value is re-evaluated on every call, so a mode change alters the
        // count, the view types and the position mapping together.
        return topics != null && topics.size() > 0 && !YouthModeManager.getInstance().isYouthOpen() && !ServiceConfig.getInstance().getConSource().isRestrictedMode();
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }
}
