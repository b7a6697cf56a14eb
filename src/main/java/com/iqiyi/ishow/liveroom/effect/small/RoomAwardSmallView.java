/*
 * Shows a one-line award tip made from a formatted string resource that includes the award count.
 */
package com.iqiyi.ishow.liveroom.effect.small;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.R.ViewIds;
import com.iqiyi.ishow.view.CustomBaseViewLinear;

public class RoomAwardSmallView extends CustomBaseViewLinear {

    public TextView tipText;

    public RoomAwardSmallView(Context context) {
        super(context);
    }

    public RoomAwardSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomAwardSmallView(Context context, AttributeSet set, int defaultStyle) {
        super(context, set, defaultStyle);
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.room_awardmall;
    }

    @Override
    public void initViews() {
        tipText = findViewById(ViewIds.tv_award);
    }

    /**
     * Does nothing until initViews has bound tipText.
     */
    public void setAwardCount(int count) {
        if (tipText == null) {
            return;
        }
        // The count fills the format argument of the room_award_small_tip string through
        // String.format.
        String tipStr = String.format(getContext().getString(R.string.room_award_small_tip), count);
        tipText.setText(tipStr);
    }
}
