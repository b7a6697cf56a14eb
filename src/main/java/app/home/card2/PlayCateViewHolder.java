/*
 * Shows one play category as an icon and a name, and passes the bound category to the card
 * listener when clicked. The click listener is set once in the constructor and reads getItem at
 * click time, so it stays correct as the holder is rebound.
 */
package app.home.card2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.liveroom.R;

import image3.ImageHelper;
import image3.ImageOptions;

public class PlayCateViewHolder extends BaseCardHolder<HomeGroupItem.PlayCateItem> {
    public SimpleDraweeView icon;
    public TextView name;

    public PlayCateViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_game_lv1);
        icon = itemView.findViewById(R.ViewIds.icon);
        name = itemView.findViewById(R.ViewIds.name);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the holder has no adapter position, as during removal,
                // or while no card listener has been set.
                if (getAdapterPosition() != RecyclerView.NO_POSITION && cardListener != null) {
                    cardListener.onCardClick(getItem());
                }
            }
        });
    }

    @Override
    public void onBind(HomeGroupItem.PlayCateItem data) {
        if (data == null) {
            return;
        }
        // The null checks let this holder work with a layout that lacks either view.
        if (name != null) {
            name.setText(data.cateName);
        }
        if (icon != null) {
            // The icon is loaded from the category's URL, and the builder's display-delay option
            // is given a drawable resource.
            ImageHelper.displayUrlWithOptions(icon, data.icon_url, new ImageOptions.ImageOptionsBuilder()
                    .setDisplayDelay(R.drawable.ic_play_cate_qs)
                    .build());
        }
    }
}
