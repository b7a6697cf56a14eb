/*
 * Holds one prize row and looks up its icon, name and price views once at creation, so
 * LotteryGiftAdapter and CustomPrizeCallback can set them directly on each bind or name change.
 */
package lottery;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

public class PrizeViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView prizeIcon;
    public AppCompatTextView nameView;
    public AppCompatTextView priceView;

    public PrizeViewHolder(View itemView) {
        super(itemView);
        prizeIcon = itemView.findViewById(R.id.iv_prize);
        nameView = itemView.findViewById(R.id.tv_prize_name);
        priceView = itemView.findViewById(R.id.tv_price);
    }
}
