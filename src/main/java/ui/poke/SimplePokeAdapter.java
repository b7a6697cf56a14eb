/*
 * Recycler adapter for poke options that inflates item_poke_view and shows each item's icon, name
 * and cost, with no click handling and no listener. It builds the cost text the same way as
 * PokeAdapter but leaves the name color and background as laid out.
 */
package ui.poke;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.poke.PokeOption;
import com.iqiyi.ishow.liveroom.R;

import imageloader.ImageLoader2;

import recycler.BaseRecyclerAdapter;

public class SimplePokeAdapter extends BaseRecyclerAdapter<PokeOption.PokeItem, SimplePokeAdapter.SimplePokeViewHolder> {

    @Override
    public SimplePokeViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View v = layoutInflater.inflate(R.layout.item_poke_view, parent, false);
        return new SimplePokeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SimplePokeViewHolder pokeViewHolder, PokeOption.PokeItem pokeItem) {
        pokeViewHolder.bind(pokeItem);
    }

    public static class SimplePokeViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView costView;
        public TextView nameView;

        public SimplePokeViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon_iv);
            nameView = itemView.findViewById(R.id.gift_name);
            costView = itemView.findViewById(R.id.poke_cost_iv);
        }

        /**
         * Every bind rewrites icon, name and cost, so recycled rows show only the current item.
         */
        public void bind(final PokeOption.PokeItem item) {
            ImageLoader2.with(itemView.getContext()).load(item.icon).into(iconView);
            nameView.setText(item.name);
            // Only isFree equal to "1" shows the free label; null or other values show the price
            // followed by the currency label, so price 5 gives "5" and then the label.
            if (TextUtils.equals(item.isFree, "1")) {
                costView.setText("免费");
            } else {
                costView.setText(""+item.price +"奇豆");
            }
        }
    }
}
