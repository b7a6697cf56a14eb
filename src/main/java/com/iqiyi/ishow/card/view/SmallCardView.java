/*
 * Small home card on BaseCardView: it supplies its layout id and, after the base binding in
 * setData, loads the 1x1 cover with the video placeholder and applies the item's border style.
 */
package com.iqiyi.ishow.card.view;

import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.card.holder.BaseCardView;
import com.iqiyi.ishow.liveroom.R;

public class SmallCardView extends BaseCardView {
    public SmallCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmallCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_small_card;
    }

    @Override
    public void setData(CardItem cardItem) {
        super.setData(cardItem);

        loadCoverImage(cardItem.getRec_image_1x1(), R.drawable.home_video_placeholder);
        setBorderUri(cardItem.getBorder_style());
    }
}
