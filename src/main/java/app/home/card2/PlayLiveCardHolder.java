/*
 * Binds a CardItem into a fixed 160×90 dp play card with 4 dp rounded corners. The adapter
 * supplies block, group index and card type through the setters. cardType must be set before
 * onBind, since binding reads it, and all three are read again at click time. A click with a
 * non-blank action routes it, passes the group index and adapter position to cardListener, and
 * reports the click with block and type.
 */
package app.home.card2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.card.view.PlayLiveCardView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import app.action.ActionRouter;
import app.widget.DensityUtils;
import app.feed4.HomeBlockReporter;

public class PlayLiveCardHolder extends BaseCardHolder<CardItem> {
    public PlayLiveCardView cardView;
    public String block;
    /**
     * Both stay 0 until the matching setter is called.
     */
    public int groupIndex = 0;
    public int cardType = 0;

    public PlayLiveCardHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_card_play_item);
        cardView = itemView.findViewById(R.id.card_view);
        applyRoundCorners(itemView, DensityUtils.dpToPx(itemView.getContext(), 4));
        applyLayoutParams();
    }

    @Override
    public void onBind(CardItem item) {
        if (item == null) {
            return;
        }
        // Uses the current cardType, so changing it after binding shows only at the next bind.
        cardView.setCardWithType(item, cardType);
        String action = item.getAction();
        itemView.setOnClickListener(createClickListener(action));
    }

    public void applyLayoutParams() {
        Context context = itemView.getContext();
        if (context == null) {
            return;
        }
        int cardWidth = DensityUtils.dpToPx(context, 160);
        int cardHeight = DensityUtils.dpToPx(context, 90);
        // At density 2.0 this gives 320×180 px.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(cardWidth, cardHeight));
    }

    public final View.OnClickListener createClickListener(final String action) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank action makes the whole click a no-op, including the listener call and
                // the report.
                if (StringUtils.isBlank(action)) {
                    return;
                }
                // Position is taken at click time, so it reflects moves since binding, and it is
                // NO_POSITION (-1) when the holder is detached.
                int pos = getAdapterPosition();
                ActionRouter.getInstance().handleAction(view.getContext(), action, createRouteCallback());
                if (cardListener != null) {
                    cardListener.onCardClick(groupIndex, pos);
                }
                // Reports the holder's item field rather than the action string.
                HomeBlockReporter.reportRoomCardClick(item, block, cardType, pos);
            }
        };
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
}
