/*
 * Shows a list of MultiClassReward entries as RecyclerView rows, each inflated from one item
 * layout. Each row is filled with a gift name, a count prefixed with "x", a price text colored
 * from the entry, and four images loaded by URL through ImageHelper. The list passed to the
 * constructor is kept in a public field, so the row count follows whatever that field holds, and
 * getItemCount treats a null list as empty.
 */
package app.task.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.task.MultiClassReward;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.List;

import image3.ImageHelper;

public class MultiClassRewardAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<MultiClassReward> classRewards;

    public MultiClassRewardAdapter2(List<MultiClassReward> classRewards) {
        this.classRewards = classRewards;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClassGoodViewHolder) {
            ClassGoodViewHolder viewHolder = (ClassGoodViewHolder) holder;
            // Binding is skipped when the list is null or empty, which leaves the holder's views
            // as they were.
            if (classRewards == null || classRewards.isEmpty()) return;
            final MultiClassReward goods = classRewards.get(position);
            viewHolder.giftNameText.setText(goods.name);
            // For example, a num of 3 shows as "x3".
            viewHolder.giftNumText.setText("x" + goods.num);
            viewHolder.priceText.setText(goods.official_price_v3);
            viewHolder.priceText.setTextColor(StringUtils.parseColorOrWhite(goods.official_font_color_v3));
            ImageHelper.displayUrl(viewHolder.cornerIcon, goods.corner_icon_v3);
            ImageHelper.displayUrl(viewHolder.giftIcon, goods.icon);
            ImageHelper.displayUrl(viewHolder.frameIcon, goods.frame_v3);
            ImageHelper.displayUrl(viewHolder.bgIcon, goods.bg_v3);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_class_single_good,
                parent, false);
        return new ClassGoodViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return classRewards == null ? 0 : classRewards.size();
    }

    /**
     * This is an inner, non-static holder. It looks up its seven views once in the constructor, so
     * binding only sets content.
     */
    public class ClassGoodViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView giftIcon;
        public SimpleDraweeView cornerIcon;
        public TextView giftNumText;
        public TextView giftNameText;
        public SimpleDraweeView frameIcon;
        public SimpleDraweeView bgIcon;
        public TextView priceText;

        public ClassGoodViewHolder(View itemView) {
            super(itemView);
            giftIcon = itemView.findViewById(R.id.img_class_gift);
            cornerIcon = itemView.findViewById(R.id.corner_icon);
            giftNumText = itemView.findViewById(R.id.txt_gift_num);
            giftNameText = itemView.findViewById(R.id.txt_gift_name);
            frameIcon = itemView.findViewById(R.id.img_gift_frame);
            bgIcon = itemView.findViewById(R.id.bg_class_gift);
            priceText = itemView.findViewById(R.id.txt_gift_price);
        }
    }
}
