/*
 * Shows one reward-gift card for each entry of a list in a RecyclerView. Each card is inflated
 * from item_cost_goods, and its child views are looked up once in CostGoodsHolder.
 * onBindViewHolder then copies the entry's name, count, description and two image URLs into those
 * views. The list is held by reference and read on every getItemCount and onBindViewHolder call,
 * so changes to it appear once the adapter is notified.
 */
package app.task.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.task.CostGoodsRewardBean.CostGoodsReward;
import com.iqiyi.ishow.liveroom.R;

import java.util.List;

import image3.ImageHelper;

/**
 * 消费奖励礼物 item
 */
public class CostGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null; getItemCount then reports 0, so onBindViewHolder is never asked for a row.
     */
    public List<CostGoodsReward> items;

    public CostGoodsAdapter(List<CostGoodsReward> items) {
        this.items = items;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cost_goods, parent, false);
        return new CostGoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Only holders built by onCreateViewHolder are filled; a holder of any other type is left
        // untouched.
        if (!(viewHolder instanceof CostGoodsHolder))
            return;
        CostGoodsHolder holder = (CostGoodsHolder) viewHolder;
        if (items == null || items.isEmpty())
            return;
        CostGoodsReward item = items.get(position);
        holder.nameText.setText(item.name);
        holder.numText.setText(item.num);
        // The corner badge and the main gift image come from separate URL fields, giftCorner and
        // icon, and each is loaded on every bind.
        ImageHelper.displayUrl(holder.giftCornerImage, item.giftCorner);
        ImageHelper.displayUrl(holder.giftImage, item.icon);
        holder.descText.setText(item.giftDes);
    }

    @Override
    public int getItemCount() {
        return items  == null ? 0 : items.size();
    }

    public class CostGoodsHolder extends  RecyclerView.ViewHolder {
        public SimpleDraweeView giftImage;
        public SimpleDraweeView giftCornerImage;
        public TextView numText;
        public TextView nameText;
        public TextView descText;
        public CostGoodsHolder(@NonNull View itemView) {
            super(itemView);
            giftCornerImage = itemView.findViewById(R.id.img_gift_corner);
            giftImage = itemView.findViewById(R.id.img_class_gift);
            numText = itemView.findViewById(R.id.txt_gift_num);
            nameText = itemView.findViewById(R.id.txt_gift_name);
            descText = itemView.findViewById(R.id.tv_gift_des);
        }
    }
}
