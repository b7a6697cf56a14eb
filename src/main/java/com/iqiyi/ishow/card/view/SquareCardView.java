/*
 * Square-cover home card on BaseCardView. It supplies its layout id and, after the base binding,
 * loads the 1x1 cover and applies the square-specific border style. Its constructors, getLayoutId
 * and setData each write a trace line through LogUtils.logOff.
 */
package com.iqiyi.ishow.card.view;

import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.card.holder.BaseCardView;
import com.iqiyi.ishow.liveroom.R;

import logging.LogUtils;

/**
 * 首页流式布局的封面是正方形的卡片
 */

public class SquareCardView extends BaseCardView {
    /**
     * Tag for the trace lines, set to the simple class name.
     */
    public static final String TAG = SquareCardView.class.getSimpleName();

    public SquareCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtils.logOff(TAG, "##SquareCardView##defStyleAttr=" + defStyleAttr);
    }

    public SquareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtils.logOff(TAG, "##SquareCardView##");
    }

    @Override
    public int getLayoutId() {
        LogUtils.logOff(TAG, "##layoutId##");
        return R.layout.item_home_square_card;
    }

    @Override
    public void setData(CardItem cardItem) {
        LogUtils.logOff(TAG, "##SquareCardView.setData##cardItem=" + cardItem);
        // Base binding sees null items too; only the cover and border steps below are skipped for
        // null.
        super.setData(cardItem);
        if (cardItem == null) {
            return;
        }

        // The square cover uses a different placeholder from the small card and reads a border
        // style of its own.
        loadCoverImage(cardItem.getRec_image_1x1(), R.drawable.home_btn_pic_p23x);
        setBorderUri(cardItem.getSquare_border_style());
    }
}
