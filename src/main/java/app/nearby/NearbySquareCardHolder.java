/*
 * Nearby-people live card holder. Binding fills the card view, makes the cell a square, and sets a
 * click that runs the item's action through ActionRouter and sends a click pingback. The user id
 * saved at bind time feeds the exposure stat params, reported as page near_people, block live,
 * with an anchor_id.
 */
package app.nearby;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.card.view.NearbySquareCardView;
import com.iqiyi.ishow.liveroom.R;

import java.util.Map;

import app.action.ActionRouter;
import analytics.PingbackReporter;
import app.home.card2.BaseCardHolder;
import app.widget.DensityUtils;
import app.home.card2.common.ExposureAware;
import app.home.card2.common.StatParams;

public class NearbySquareCardHolder extends BaseCardHolder<CardItem> implements ExposureAware {


    public NearbySquareCardView cardView;
    public StatsParams stats = new StatsParams();
    /**
     * Kept from the last non-null bind for StatsParams to report. It is null before any such bind.
     */
    public String userId;

    public NearbySquareCardHolder(ViewGroup parent) {
        super(parent, R.layout.nearby_square_card);
        cardView = itemView.findViewById(R.id.card_view);
        applyDefaultRoundCorners();
    }

    @Override
    public void onBind(final CardItem item) {
        // A null item returns early, keeping the prior data, click handler and size.
        if (item == null) return;
        cardView.setVisibility(View.VISIBLE);
        cardView.setData(item);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs and the pingback is sent whatever the item's user id holds, even
                // a blank one.
                ActionRouter.getInstance().handleAction(itemView.getContext(), item.getAction());
                PingbackReporter.sendClickWithAnchor("near_people", "live", "card",item.getUserId());
            }
        });

        userId = item.getUserId();
        // Two square cards per row with 25dp of total spacing.
        int width = (DensityUtils.getScreenWidth(itemView.getContext()) - DensityUtils.dip2px(itemView.getContext(), 25)) / 2;
        // Using the same value for width and height keeps the cell square. For example, a 1080 px
        // screen with 75 px of spacing gives (1080 - 75) / 2 = 502 px each way, with the remainder
        // dropped.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(width, width));

    }


    @Override
    public StatParams getStatParams() {
        return stats;
    }

    /**
     * An inner class, so appendExtraParams reads the holder's userId at the time of reporting.
     */
    public class StatsParams implements StatParams {

        @SerializedName("pageName")
        public String pageName = "near_people";
        @SerializedName("blockName")
        public String blockName = "live";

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
            params.put("anchor_id", userId);
        }



    }
}
