/*
 * List adapter that shows live-room cards from a list of feed items and opens the chosen room on
 * tap. The constructor computes one image height shared by all cards; getView inflates a new card
 * on each call, fills in picture, nickname and online count, and attaches a click handler. The
 * sourcePage given to the constructor decides which click pingback is sent and which
 * LiveRoomIntent is built before routing through QXRoute, and the soft keyboard is hidden on every
 * tap.
 */
package ui.hall;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.HallPageFeedItem;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import app.widget.DensityUtils;

import analytics.PingbackReporter;

import image3.ImageHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HallFeedAdapter extends BaseAdapter {
    public List<HallPageFeedItem> feedItems;
    public Context context;

    public LayoutInflater inflater;
    public int cardHeight;
    public String sourcePage = "";

    public HallFeedAdapter(Context context, List<HallPageFeedItem> feedItems, String sourcePage) {
        // Screen width minus four 7dp gaps, split into three columns; at 1080px width with 7dp =
        // 21px this gives (1080 − 84) / 3 = 332px.
        cardHeight = (DensityUtils.getScreenWidth() - app.widget.DensityUtils.dip2px(context, 7.0f) * 4) / 3;
        this.context = context;
        // A null context leaves inflater null, and getView then cannot inflate.
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }
        this.feedItems = feedItems;
        this.sourcePage = sourcePage;
    }

    public int getCount() {
        if (feedItems == null) {
            return 0;
        }
        return feedItems.size();
    }

    public Object getItem(int position) {
        if (feedItems == null) {
            return null;
        }
        return feedItems.get(position);
    }

    /**
     * The position serves as the id; a null list answers 0.
     */
    public long getItemId(int position) {
        if (feedItems == null) {
            return 0;
        }
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final HallPageFeedItem feedItem = feedItems.get(position);
        // convertView is not reused; each call inflates a fresh card, so feedItems and inflater
        // must be non-null here.
        convertView = inflater.inflate(R.layout.recommend_card_layout, parent, false);
        SimpleDraweeView feedImageView = (SimpleDraweeView) convertView.findViewById(R.id.feed_image);
        ViewGroup.LayoutParams layoutParams = feedImageView.getLayoutParams();
        layoutParams.height = cardHeight;
        feedImageView.setLayoutParams(layoutParams);
        try {
            // An empty live_image leaves the image unset, and loader exceptions are printed rather
            // than propagated.
            if (!TextUtils.isEmpty(feedItem.live_image)) {
                ImageHelper.displayUrl(feedImageView, feedItem.live_image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tvNickName = (TextView) convertView.findViewById(R.id.nick_name_text);
        tvNickName.setText(feedItem.nick_name);

        TextView tvOnlineNumber = (TextView) convertView.findViewById(R.id.tv_online_num);
        // A missing count hides the label; otherwise the text is converted to a long and formatted
        // by StringUtils.formatCountK.
        if (TextUtils.isEmpty(feedItem.online_num)) {
            tvOnlineNumber.setVisibility(View.GONE);
        } else {
            tvOnlineNumber.setVisibility(View.VISIBLE);
            tvOnlineNumber.setText(StringUtils.formatCountK(StringUtils.toLongOrZero(feedItem.online_num)));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomIntent intent = null;
                // Only four sourcePage values open a room: the follow and search cases also send a
                // click pingback with fixed rpage, block and rseat values, and the hot-live case
                // builds the intent without the source page. Any other value leaves intent null,
                // so nothing opens.
                if (TextUtils.equals("xc_homefolrec", sourcePage)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("rpage", "xc_home_follow");
                    map.put("block", "xc_homefolrec");
                    map.put("rseat", "xc_homefolrec_bigimage");
                    PingbackReporter.sendClickEvent(map);
                    intent = new LiveRoomIntent(feedItem.room_id, feedItem.user_id, null, sourcePage);
                } else if (TextUtils.equals("xc_searchresult_block", sourcePage)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("rpage", "xc_search_enter");
                    map.put("block", "xc_search");
                    map.put("rseat", "xc_search_anchpic");
                    PingbackReporter.sendClickEvent(map);
                    intent = new LiveRoomIntent(feedItem.room_id, feedItem.user_id, null, sourcePage);
                } else if (TextUtils.equals("xc_cardlist", sourcePage)){
                    intent = new LiveRoomIntent(feedItem.room_id, feedItem.user_id, null, sourcePage);
                } else if (TextUtils.equals("xc_homehotlive", sourcePage)) {
                    intent = new LiveRoomIntent(feedItem.room_id, feedItem.user_id);
                }

                if (intent != null) {
                    QXRoute.toLiveRoomActivity(context, intent);
                }
                // Runs on every tap, even when no room opens, using the tapped card's window
                // token.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            }
        });

        return convertView;
    }
}
