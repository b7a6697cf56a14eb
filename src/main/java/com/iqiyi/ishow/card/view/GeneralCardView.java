package com.iqiyi.ishow.card.view;

import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.card.holder.BaseCardView;
import com.iqiyi.ishow.liveroom.R;

/**
 * 首页的房间卡片: the cover and border follow the card type, as the card's size does: type 2 is the
 * square card with its 1x1 cover and border, the others show the 3x4 cover.
 */
public class GeneralCardView extends BaseCardView {

    public GeneralCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GeneralCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_general_card;
    }

    @Override
    public void setData(HomeGroupItem item) {
        if (item == null) return;
        bindData(item.getCardItem(), item.getType());
    }

    public void bindData(CardItem cardItem, int type) {
        setData(cardItem);
        if (cardItem == null) {
            return;
        }
        loadCoverImage(type == 2 ? cardItem.getRec_image_1x1() : cardItem.getLiveCover(), R.drawable.home_video_placeholder);
        setBorderUri(type == 2 ? cardItem.getBorder_style_1x1() : cardItem.getBorder_style());
    }
}
