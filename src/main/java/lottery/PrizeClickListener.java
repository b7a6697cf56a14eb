/*
 * Handles a tap on a custom prize row: it first selects the row through the adapter, then, when
 * the adapter has a fragment manager, opens CustomPrizeDialog for the item with a
 * CustomPrizeCallback holding this listener, so the confirmed name reaches the same adapter,
 * holder and item.
 */
package lottery;

import android.view.View;

import com.iqiyi.ishow.beans.lottery.LotteryGiftItem;

import app.lottery.CustomPrizeDialog;

public class PrizeClickListener implements View.OnClickListener {
    public final LotteryGiftAdapter adapter;
    public final PrizeViewHolder holder;
    public final LotteryGiftItem giftItem;

    public PrizeClickListener(LotteryGiftAdapter adapter, PrizeViewHolder holder, LotteryGiftItem giftItem) {
        this.adapter = adapter;
        this.holder = holder;
        this.giftItem = giftItem;
    }

    @Override
    public void onClick(View v) {
        adapter.select(holder, giftItem);
        if (LotteryGiftAdapter.getFragmentManager(adapter) == null) {
            return;
        }
        CustomPrizeDialog.newInstance(giftItem)
                .setListener(new CustomPrizeCallback(this))
                .show(LotteryGiftAdapter.getFragmentManager(adapter), "LotteryCustomPrizeDialogFragment");
    }
}
