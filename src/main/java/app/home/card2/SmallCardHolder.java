/*
 * Shows one CardItem as a fixed 110dp square tile with 4dp rounded corners inside a row. The
 * enclosing holder supplies position, rowIndex and userId through the setters, and the click
 * listener reads them when the click happens, so set them before a click can occur.
 */
package app.home.card2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.card.view.SmallCardView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import app.action.ActionRouter;
import app.widget.DensityUtils;
import app.feed4.HomeBlockReporter;

public class SmallCardHolder extends BaseCardHolder<CardItem> {

    /**
     * Passed as the first argument to onSmallCardClick. It stays 0 until setPosition is called.
     */
    public int position=0;
    public int rowIndex=0;
    public String userId;

    public SmallCardView smallCardView;
    public SmallCardHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_card_small_item);
        smallCardView = itemView.findViewById(R.id.card_view);
        applyRoundCorners(itemView, DensityUtils.dpToPx(itemView.getContext(),4f));
        applySize();
    }

    @Override
    public void onBind(CardItem dataItem) {
        if(dataItem==null){
            return;
        }
        smallCardView.setData(dataItem);
        String jump = dataItem.getAction();
        itemView.setOnClickListener(createSmallCardClickListener(jump));
    }

    public final View.OnClickListener createSmallCardClickListener(final String jump) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isBlank(jump)) {
                    return;
                }
                // This tile's own adapter position within its row list.
                int smallPos = getAdapterPosition();
                ActionRouter.getInstance().handleAction(v.getContext(), jump, createRouteCallback());
                if (cardListener != null) {
                    cardListener.onSmallCardClick(position, smallPos);
                }
                // Reports after routing and the callback, using the row index and user id set by
                // the enclosing holder.
                HomeBlockReporter.reportRoomCardClick(getItem(), userId, rowIndex, smallPos);
            }
        };
    }

    public void applySize(){
        Context context = itemView.getContext();
        // Without a context the layout's own size is kept.
        if(context==null){
            return;
        }
        // Width and height are equal. Example: at density 3 the tile is 330 x 330 px.
        int itemWidth= DensityUtils.dpToPx(context,110f);
        int itemHeight = itemWidth;
        itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth,itemHeight));
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

}
