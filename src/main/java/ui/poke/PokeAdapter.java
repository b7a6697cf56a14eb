/*
 * Recycler adapter that renders poke options as rows with an icon, a cost label and a name button.
 * A tap on the name is reported both as a click pingback and to the OnPokeSelectedListener given
 * at construction. Holders are inflated from item_new_poke_anchor, and each bound item goes with
 * the shared listener to PokeViewHolder.bind, which sets every view from that item.
 */
package ui.poke;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.poke.PokeOption;
import com.iqiyi.ishow.liveroom.R;

import analytics.PingbackReporter;

import app.account2.LiveRoomState;

import app.log10.DrawableUtils;

import imageloader.ImageLoader2;

import java.util.HashMap;
import java.util.Map;

import recycler.BaseRecyclerAdapter;

public class PokeAdapter extends BaseRecyclerAdapter<PokeOption.PokeItem, PokeAdapter.PokeViewHolder> {

    /**
     * Must be non-null before any row is tapped, since the click handler calls it without a check.
     */
    public OnPokeSelectedListener listener;

    public interface OnPokeSelectedListener {
        void onPokeSelected(String productId);
    }

    public PokeAdapter(OnPokeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public PokeViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View v = layoutInflater.inflate(R.layout.item_new_poke_anchor, parent, false);
        return new PokeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PokeViewHolder pokeViewHolder, PokeOption.PokeItem pokeItem) {
        pokeViewHolder.bind(pokeItem, listener);
    }

    public static class PokeViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iconView;
        public TextView costView;
        public TextView nameView;

        public PokeViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.gift_name);
            costView = itemView.findViewById(R.id.cost);
        }

        public void bind(final PokeOption.PokeItem item, final OnPokeSelectedListener listener) {
            ImageLoader2.with(itemView.getContext()).load(item.icon).into(iconView);
            // Only an isFree value of exactly "1" counts as free; null or any other value shows
            // the price, so price 10 gives "10" followed by the currency label.
            if (TextUtils.equals(item.isFree, "1")) {
                costView.setText("免费");
            } else {
                costView.setText(""+item.price +"奇豆");
            }
            nameView.setText(item.name);
            // Both branches set the text color and the background, so a recycled row never keeps
            // the styling of the item it showed before.
            if (TextUtils.equals(item.isFree, "1")) {
                nameView.setTextColor(Color.parseColor("#ff69a5"));
                DrawableUtils.setBackgroundDrawable(nameView, app.restrictions.con.d(itemView.getContext(), R.drawable.bg_poke_free_btn));

            } else {
                nameView.setTextColor(Color.parseColor("#ffffff"));
                DrawableUtils.setBackgroundDrawable(nameView, app.restrictions.con.d(itemView.getContext(), R.drawable.bg_poke_btn));

            }

            // A new listener is attached on each bind so that it captures the current item. The
            // pingback is sent before the selection callback, and productId "42" gives rseat
            // "room_hcts_42".
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> pingbackParams = new HashMap<>();
                    pingbackParams.put("rpage", "room");
                    pingbackParams.put("block", "room_hcts");
                    pingbackParams.put("rseat", "room_hcts_"+item.productId);
                    pingbackParams.put("roomid", LiveRoomState.getCurrentRoomId());
                    pingbackParams.put("anchor_id", LiveRoomState.getInstance().getAnchorUserId());
                    PingbackReporter.sendClickEvent(pingbackParams);
                    listener.onPokeSelected(item.productId);
                }
            });
        }
    }
}
