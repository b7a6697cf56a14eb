/*
 * Pages recommended-anchor cards in a banner pager. bindItem tags the RecommendAnchorCardView with
 * its CardItem and gives it a click handler. That handler starts the item's action, then calls the
 * optional extra listener, then sends a click pingback built from the item's fields.
 */
package app.gallery2;

import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.card.view.RecommendAnchorCardView;
import com.iqiyi.ishow.liveroom.R;

import java.util.HashMap;

import app.action.ActionRouter;
import analytics.PingbackReporter;
import app.banner.BannerPagerAdapter2;

public class RecommendAnchorPagerAdapter extends BannerPagerAdapter2<CardItem> {


    public View.OnClickListener extraClickListener;

    /**
     * Holds only the card view found by the latest bindItem call.
     */
    public RecommendAnchorCardView anchorCardView;

    public RecommendAnchorPagerAdapter(ViewPager viewPager) {
        super(viewPager);
    }

    @Override
    public void bindItem(View view, CardItem item) {
        anchorCardView = (RecommendAnchorCardView) view.findViewById(R.id.card_view);
        // HomeBannerHolder's extra listener expects a CardItem tag on the view it receives.
        anchorCardView.setTag(item);
        anchorCardView.bindData(item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionRouter.getInstance().startAction(view.getContext(), item.getAction());
                if (extraClickListener != null) {
                    extraClickListener.onClick(view);
                }
                HashMap<String, String> pingbackeParams = new HashMap<>();
                // A null or empty rpage falls back to "xiutvrecommend". The other values are sent
                // as the item returns them, null included.
                pingbackeParams.put("rpage", TextUtils.isEmpty(item.getRpage())?"xiutvrecommend":item.getRpage());
                pingbackeParams.put("block", item.getBlock());
                pingbackeParams.put("rseat", item.getRseat());
                pingbackeParams.put("anchor_id", item.getUserId());
                pingbackeParams.put("roomid", item.getRoomId());
                PingbackReporter.sendClickEvent(pingbackeParams);
            }
        });
    }

    public void setExtraClickListener(View.OnClickListener extraClickListener) {
        this.extraClickListener = extraClickListener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_home_card_hot_slide;
    }
}
