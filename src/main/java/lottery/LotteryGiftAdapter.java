/*
 * Binds lottery gifts into prize rows and tracks a single highlighted row by its index in
 * selectedPosition. Each bind picks the row's look and tap handler from the item type and marks
 * the row selected when its position matches. Taps go through select, which moves the highlight
 * and tells the listener. Custom prize taps go through PrizeClickListener, which also needs the
 * fragment manager set here to open the name dialog.
 */
package lottery;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.lottery.LotteryGiftItem;
import com.iqiyi.ishow.liveroom.R;

import java.util.List;

import image3.ImageHelper;

public class LotteryGiftAdapter extends RecyclerView.Adapter<PrizeViewHolder> {
    public List<LotteryGiftItem> gifts;
    public int selectedPosition;
    public OnPrizeSelectedListener listener;
    public FragmentManager fragmentManager;

    /**
     * indexOf compares with equals and gives -1 when selectedGift is absent or not equal to any
     * entry, so no row starts highlighted.
     */
    public LotteryGiftAdapter(List<LotteryGiftItem> gifts, LotteryGiftItem selectedGift) {
        this.gifts = gifts;
        selectedPosition = gifts.indexOf(selectedGift);
    }

    @Override
    public PrizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PrizeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lottery_prize, parent, false));
    }

    @Override
    public void onBindViewHolder(final PrizeViewHolder holder, final int position) {
        holder.itemView.getContext();
        final LotteryGiftItem item = gifts.get(position);
        // Types other than 0 and 1 match no case, so such a row keeps the text, icon and tap
        // handler a recycled holder last had; only its selected state is refreshed below.
        switch (item.getType()) {
            case 0:
                ImageHelper.loadImage(holder.prizeIcon, item.getPrizeUrl());
                holder.nameView.setMaxLines(1);
                holder.nameView.setText(item.getName());
                holder.priceView.setText(item.getPrice());
                holder.itemView.setOnClickListener(v -> select(holder, item));
                break;
            case 1:
                // custom prize, opens the dialog for entering its name on click
                holder.nameView.setMaxLines(2);
                holder.nameView.setText(item.getName());
                holder.priceView.setText(item.getCustomPrizeDesc());
                holder.prizeIcon.setImageResource(R.drawable.ic_lottery_custom_prize);
                holder.itemView.setOnClickListener(new PrizeClickListener(this, holder, item));
                break;
        }
        // Runs for every type, so any rebound row is drawn unhighlighted unless it is the current
        // selection.
        holder.itemView.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    /**
     * Without it, tapping a custom prize only selects the row and no name dialog opens.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Does nothing when the tapped row is already selected, so the listener hears each change
     * once. Otherwise the tapped row lights up at once and the old row is queued for rebinding;
     * selectedPosition changes before that rebind runs, so the old row is drawn unselected.
     * Example: selectedPosition 2, tap row 5: row 5 is selected, row 2 is queued, selectedPosition
     * becomes 5, row 2 rebinds with 2 != 5.
     */
    public final void select(PrizeViewHolder holder, LotteryGiftItem item) {
        if (selectedPosition != holder.getAdapterPosition()) {
            holder.itemView.setSelected(true);
            // -1 means nothing was selected, so there is no old row to refresh; the 0 payload
            // still leads to a full onBindViewHolder because no payload-aware overload is
            // overridden.
            if (selectedPosition != -1) {
                notifyItemChanged(selectedPosition, 0);
            }
            selectedPosition = holder.getAdapterPosition();
            if (listener != null) {
                listener.onPrizeSelected(item);
            }
        }
    }

    public static void selectPrize(LotteryGiftAdapter adapter, PrizeViewHolder holder, LotteryGiftItem item) {
        adapter.select(holder, item);
    }

    public static FragmentManager getFragmentManager(LotteryGiftAdapter adapter) {
        return adapter.fragmentManager;
    }

    public static OnPrizeSelectedListener getListener(LotteryGiftAdapter adapter) {
        return adapter.listener;
    }

    public void setListener(OnPrizeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPrizeSelectedListener {
        void onPrizeSelected(LotteryGiftItem prize);
    }
}
