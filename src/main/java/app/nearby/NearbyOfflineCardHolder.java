/*
 * Nearby-people card holder for a user's past live card. Binding shows the item in the card view,
 * sizes the cell, and sets a click that opens the user's page and sends a click pingback. The user
 * id saved at bind time feeds the exposure stat params, which report page near_people, block
 * live_history and an anchor_id.
 */
package app.nearby;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.card.view.NearbyOfflineCardView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.Map;

import app.account2.ServiceConfig;
import analytics.PingbackReporter;
import app.home.card2.BaseCardHolder;
import app.widget.DensityUtils;
import app.home.card2.common.ExposureAware;
import app.home.card2.common.StatParams;

public class NearbyOfflineCardHolder extends BaseCardHolder<CardItem> implements ExposureAware {

    public NearbyOfflineCardView cardView;
    public StatsParams stats = new StatsParams();
    /**
     * Set on each non-null bind and read by StatsParams when exposure params are appended. It is
     * null until the first such bind.
     */
    public String userId;

    public NearbyOfflineCardHolder(ViewGroup parent) {
        super(parent, R.layout.nearby_offline_card);
        cardView = itemView.findViewById(R.id.card_view);
        applyDefaultRoundCorners();
    }

    @Override
    public void onBind(final CardItem item) {
        // A null item returns early, leaving the previous data, click handler and size in place.
        if (item == null) return;
        cardView.setVisibility(View.VISIBLE);
        cardView.setData(item);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank user id makes the tap do nothing: no page is opened and no pingback is
                // sent.
                if (StringUtils.isBlank(item.getUserId())) return;
                ServiceConfig.getInstance().getAuxSource().openUserPage(itemView.getContext(), item.getUserId());
                PingbackReporter.sendClickWithAnchor("near_people", "live_history", "card", item.getUserId());
            }
        });
        userId = item.getUserId();
        // Three cards per row with 30dp of total spacing, fixed 136dp height.
        itemView.setLayoutParams(new ViewGroup.LayoutParams((DensityUtils.getScreenWidth(itemView.getContext()) - DensityUtils.dip2px(itemView.getContext(), 30)) / 3, DensityUtils.dip2px(itemView.getContext(), 136)));
    }

    @Override
    public StatParams getStatParams() {
        return stats;
    }

    /**
     * An inner class rather than a static one, so it reads the enclosing holder's current userId.
     */
    public class StatsParams implements StatParams {

        @SerializedName("pageName")
        public String pageName = "near_people";
        @SerializedName("blockName")
        public String blockName = "live_history";

        @Override
        public String getBSBlock() {
            return blockName;
        }

        @Override
        public String getBSRpage() {
            return pageName;
        }

        @Override
        public void appendExtraParams(Map<String, String> params) {
            // Overwrites any anchor_id already in the map with the user id from the last bind.
            params.put("anchor_id", userId);
        }

    }
}
