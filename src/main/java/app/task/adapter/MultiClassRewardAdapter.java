/*
 * Shows one reward gift for each list entry. onCreateViewHolder inflates item_class_single_good,
 * whose six views are found once in RewardHolder. onBindViewHolder sets the name and count, loads
 * the corner, gift and frame images from each MultiClassReward, and picks the card background by
 * whether a frame is present.
 */
package app.task.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.task.MultiClassReward;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.List;

import image3.ImageHelper;

/**
 * 奖励礼物 item
 */
public class MultiClassRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<MultiClassReward> items;

    public MultiClassRewardAdapter(List<MultiClassReward> items) {
        this.items = items;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_class_single_good, parent, false);
        return new RewardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Holders of another type are skipped without change.
        if (!(viewHolder instanceof RewardHolder))
            return;
        RewardHolder holder = (RewardHolder) viewHolder;
        // A null or empty list also ends the bind early; getItemCount reports 0 in either case.
        if (items == null || items.isEmpty())
            return;
        MultiClassReward item = items.get(position);
        holder.nameText.setText(item.name);
        // The count gets an "x" prefix, so a num of 5 reads "x5".
        holder.numText.setText("x" + item.num);
        ImageHelper.displayUrl(holder.cornerIcon, item.corner_icon_v2);
        ImageHelper.displayUrl(holder.giftImage, item.icon);
        ImageHelper.displayUrl(holder.frameImage, item.frame_v2);


        // The bg_v2 image is loaded only when a frame URL is present. Otherwise the image is
        // cleared with a null URI and the view's background drawable is tinted with a fixed color,
        // so a recycled holder does not keep an earlier row's image. The layout must give
        // bg_class_gift a background drawable, because getBackground() is used without a null
        // check.
        if (!TextUtils.isEmpty(item.frame_v2)) {
            ImageHelper.displayUrl(holder.bgImage, item.bg_v2);
        } else {
            holder.bgImage.setImageURI((String) null);
            holder.bgImage.getBackground().setTint(StringUtils.parseColorOrWhite("#1effffff"));
        }
    }

    @Override
    public int getItemCount() {
        return items  == null ? 0 : items.size();
    }

    public class RewardHolder extends  RecyclerView.ViewHolder {
        public SimpleDraweeView giftImage;
        public SimpleDraweeView cornerIcon;
        public TextView numText;
        public TextView nameText;
        public SimpleDraweeView frameImage;
        public SimpleDraweeView bgImage;
        public RewardHolder(@NonNull View itemView) {
            super(itemView);
            giftImage = itemView.findViewById(R.id.img_class_gift);
            cornerIcon = itemView.findViewById(R.id.corner_icon);
            numText = itemView.findViewById(R.id.txt_gift_num);
            nameText = itemView.findViewById(R.id.txt_gift_name);
            frameImage = itemView.findViewById(R.id.img_gift_frame);
            bgImage = itemView.findViewById(R.id.bg_class_gift);
        }
    }
}
