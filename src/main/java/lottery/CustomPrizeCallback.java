/*
 * Receives the name typed into the custom prize dialog, stores it on the tapped gift item, shows
 * it in that row's name view and then reports the item to the adapter's selection listener when
 * one is set.
 */
package lottery;

import app.lottery.CustomPrizeDialog;

public class CustomPrizeCallback implements CustomPrizeDialog.CustomPrizeListener {
    public final PrizeClickListener prizeClickListener;

    public CustomPrizeCallback(PrizeClickListener prizeClickListener) {
        this.prizeClickListener = prizeClickListener;
    }

    @Override
    public void onPrizeNameConfirmed(String prizeName) {
        prizeClickListener.giftItem.setCustomizeReward(prizeName);
        prizeClickListener.holder.nameView.setText(prizeClickListener.giftItem.getCustomizeReward());
        if (LotteryGiftAdapter.getListener(prizeClickListener.adapter) != null) {
            LotteryGiftAdapter.getListener(prizeClickListener.adapter).onPrizeSelected(prizeClickListener.giftItem);
        }
    }
}
