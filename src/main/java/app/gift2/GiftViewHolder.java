/*
 * Holds the picture, name and price views of one gift row. They are looked up once when the holder
 * is built, so binding only sets their contents.
 */
package app.gift2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;

public class GiftViewHolder extends RecyclerView.ViewHolder {
    public ImageView picView;
    public TextView nameView;
    public TextView priceView;

    public GiftViewHolder(View itemView) {
        super(itemView);
        picView = itemView.findViewById(R.id.iv_gift_pic);
        nameView = itemView.findViewById(R.id.tv_gift_name);
        priceView = itemView.findViewById(R.id.tv_gift_price);
    }
}
