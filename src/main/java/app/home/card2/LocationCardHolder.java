/*
 * Shows a fixed location card whose click forwards to the card listener's onLocationClick. The
 * click listener is set once in the constructor, and onBind is empty because nothing depends on
 * data.
 */
package app.home.card2;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.liveroom.R;

public class LocationCardHolder extends BaseCardHolder<HomeGroupItem> {

    public LocationCardHolder(ViewGroup parent) {
        super(parent, R.layout.item_location_carditem);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardListener != null) {
                    cardListener.onLocationClick();
                }
            }
        });
    }

    @Override
    public void onBind(HomeGroupItem dataItem) {

    }
}
