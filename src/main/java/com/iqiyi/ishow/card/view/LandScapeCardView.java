package com.iqiyi.ishow.card.view;

import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.card.holder.BaseCardView;
import com.iqiyi.ishow.liveroom.R;

/**
 * 首页的横屏房间卡片: the room card with the 16:9 cover.
 */
public class LandScapeCardView extends BaseCardView {

    public LandScapeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LandScapeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_general_card;
    }

    @Override
    public void setData(CardItem cardItem) {
        super.setData(cardItem);
        if (cardItem == null) {
            return;
        }
        loadCoverImage(cardItem.getRec_image_16x9(), R.drawable.home_video_placeholder);
        setBorderUri(cardItem.getBorder_style());
    }
}
