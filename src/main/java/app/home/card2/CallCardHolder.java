/*
 * Binds a HomeGroupItem into a call card view and keeps statistics fields taken from the card's
 * action. onBind installs an rpage strategy on the card item and builds the click action with an
 * rpage parameter appended. It then parses block, rseat and room_id from that action and reads the
 * anchor id from the card. appendExtraParams and getBSBlock later serve those fields, and
 * getStatParams returns the holder itself. getBSRpage reads item2, so it needs onBind to have run
 * first. stopAll stops the card's sound.
 */
package app.home.card2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.card.view.CallCardicView;
import com.iqiyi.ishow.liveroom.R;

import java.util.Map;

import cardplayer.CardBindable;
import app.home.card2.common.ExposureAware;
import rpage.RpageStrategy;
import app.home.card2.common.StatParams;

/**
 * 连麦卡片
 */
public class CallCardHolder extends BaseCardHolder<HomeGroupItem> implements CardBindable, StatParams, ExposureAware {
    public Context context;
    public String fromType;

    public CallCardicView callCardView;

    /**
     * Last bound item, kept so getBSRpage can read the card's rpage after binding.
     */
    public HomeGroupItem item2;
    /**
     * block, rseat and roomId come from the action query in onBind, anchorId from the card's user
     * id, and all four are reset on each bind.
     */
    public String block;
    public String rseat;
    public String anchorId;
    public String roomId;

    public CallCardHolder(ViewGroup parent, String type) {
        super(parent, R.layout.home_call_cardic);
        fromType = type;
        initViews();
    }

    public void initViews() {
        context = itemView.getContext();
        callCardView = itemView.findViewById(R.id.card_view);
    }


    @Override
    public void onBind(HomeGroupItem item) {
        item2 = item;
        // The strategy captures fromType: nearby lists report "makefriends_match", all others
        // "xiutv" plus the menu id, e.g. menu id 3 gives "xiutv3".
        item.getCardItem().setRpageStrategy(new RpageStrategy() {
            @Override
            public String getBSRpage() {
                return "type_from_near_by".equals(fromType) ? "makefriends_match" : "xiutv" + item.getMenuId();
            }
        });
        String action = item.getCardItem().getAction() + "&rpage=" + item.getCardItem().getBSRpage();
        callCardView.setItemClickListener(createCardClickListener(action));
        // With an empty action, these fields stay null after this reset.
        block = rseat = roomId = anchorId = null;
        if (!TextUtils.isEmpty(item.getCardItem().getAction())) {
            block = Uri.parse(action).getQueryParameter("block");
            rseat = Uri.parse(action).getQueryParameter("rseat");
            roomId = Uri.parse(action).getQueryParameter("room_id");
            anchorId = item.getCardItem().getUserId();
        }
        callCardView.setFromType(fromType);
        callCardView.bindData(item, getAbsoluteAdapterPosition());
        callCardView.requestLayout();
    }

    @Override
    public void appendExtraParams(Map<String, String> params) {
        // Puts the values from the last bind, which may be null, under the keys rseat, anchor_id
        // and room.
        params.put("rseat", rseat);
        params.put("anchor_id", anchorId);
        params.put("room", roomId);
    }

    @Override
    public void stopAll() {
        callCardView.stopSound();
    }

    @Override
    public StatParams getStatParams() {
        // Returns itself, so statistics come from the fields onBind filled in.
        return this;
    }

    @Override
    public String getBSRpage() {
        return item2.getCardItem().getBSRpage();
    }

    @Override
    public String getBSBlock() {
        return block;
    }
}
