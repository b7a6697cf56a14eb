/*
 * Lists the live anchors of one moments item as avatar tiles, optionally followed by a trailing
 * "more" tile. getItemCount adds that extra slot when the item's has-more flag is 1, and
 * getItemViewType marks the slot at index anchors.size() as the more tile. onBindViewHolder then
 * fills either an anchor tile or the more tile in the same layout. Tapping an anchor sends a click
 * pingback and opens that anchor's live room; tapping the more tile opens the follow list and
 * tracks the event.
 */
package app.follow4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.attention.MomentsItem;
import com.iqiyi.ishow.beans.attention.NewFollowBean;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.liveroom.R;

import analytics.PingbackReporter;
import app.router.SchemeUtils;
import imageloader.ImageLoader2;
import tracking.EventTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowAnchorAdapter extends RecyclerView.Adapter<AnchorViewHolder> {

    public Context context;
    public MomentsItem momentsItem;
    public List<NewFollowBean.LiveAnchorItem> anchors;
    /**
     * Tag passed to the image loader for every avatar request this adapter makes.
     */
    public String pageTag = "VideoFollowFragment.class.getName()";

    public FollowAnchorAdapter(Context context, MomentsItem momentsItem) {
        this.context = context;
        this.momentsItem = momentsItem;
        // The count is read from momentsItem but rows are read from anchors, so the two must
        // describe the same list for positions to line up.
        this.anchors = momentsItem.getLiveAnchorItems();
    }

    @Override
    public AnchorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types share one layout; the tile's look is set entirely in onBindViewHolder.
        return new AnchorViewHolder(LayoutInflater.from(context).inflate(R.layout.item_new_follow_on_live, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 anchors and has-more 1 the count is 4, so positions 0 to 2 are anchors
        // and position 3 is the more tile.
        if (position == anchors.size()) {
            return ItemViewType.SHOW_MORE;
        } else {
            return ItemViewType.LIVE_ANCHOR;
        }
    }

    @Override
    public void onBindViewHolder(AnchorViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ItemViewType.LIVE_ANCHOR:
                final NewFollowBean.LiveAnchorItem anchor = anchors.get(position);
                holder.nameView.setText(anchor.getNickName());
                // Every anchor in this list is shown as live, so the ring always pulses on these
                // tiles.
                holder.setLiveState(true);
                ImageLoader2.with(context).load(anchor.getUserIcon()).placeholder(R.drawable.person_avator_default).tag(pageTag).into(holder.avatarView);
                // A new listener per bind captures this row's anchor, replacing the one a recycled
                // holder still carries.
                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = new HashMap<>();
                        map.put("rpage", "follow");
                        map.put("block", "follow_anfollow");
                        map.put("rseat", "follow_anfollow_tx");
                        map.put("anchor_id", anchor.getUserId());
                        map.put("xc_erf", "follow_anfollow*follow_anfollow_tx");
                        PingbackReporter.sendClickEvent(map);

                        QXRoute.toLiveRoomActivity(getContext(FollowAnchorAdapter.this), new LiveRoomIntent(anchor.getRoomId(), anchor.getUserId(), SchemeUtils.buildFilterJson("follow_anfollow", "follow_anfollow_tx"), "follow_anfollow", null));
                    }
                });
                break;
            case ItemViewType.SHOW_MORE:
                holder.nameView.setText(R.string.more);
                // Turns off the tag, ring and animation that a recycled anchor tile may still
                // carry.
                holder.setLiveState(false);
                holder.avatarView.setImageResource(R.drawable.blank_avatar);
                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QXRoute.toMyFollowActivity(getContext(FollowAnchorAdapter.this), 0);
                        EventTracker.track("follow", "follow_anfollow", "follow_anfollow_more");
                    }
                });
                break;
        }
    }

    public static Context getContext(FollowAnchorAdapter adapter) {
        return adapter.context;
    }

    @Override
    public int getItemCount() {
        return momentsItem.getHasMore() == 1 ? anchors.size() + 1 : anchors.size();
    }

    private static class ItemViewType {
        private static final int LIVE_ANCHOR = 1000;
        private static final int SHOW_MORE = 1001;
    }
}
