/*
 * Builds a bottom dialog for choosing a prize gift and how many prizes to give, working on the
 * LotteryPresenter it shares with LotteryDialog. onViewsReady copies the presenter's prize and
 * count as a working selection, falling back to the first gift and one prize, and builds the grid
 * adapter. onContentViewCreated binds the views, wires the seek bar and the add and subtract
 * icons, and shows the starting values. The count is kept in the seek bar as (count − 1) × 10
 * progress, and each change rewrites the count label and the expected cost against the balance.
 * Confirming reports the selection to OnPrizeSelectedListener only when the checks pass; a short
 * balance offers a recharge instead.
 */
package app.lottery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.CommonAlertAction;
import com.iqiyi.ishow.beans.lottery.BaseGiftItem;
import com.iqiyi.ishow.beans.lottery.LotteryGiftItem;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.AlertActionDialog;

import java.util.List;
import java.util.Locale;

import app.util4.ToastHelper;

import app.account2.ServiceConfig;

import app.lottery2.ResultCallback;

import app.widget.DensityUtils;

import lottery.LotteryGiftAdapter;

import lottery.PrizeItemDecoration;

import lotterypresenter.LotteryPresenter;

import ui.dialog3.BaseBottomDialog;

public class LotteryPrizeDialog extends BaseBottomDialog implements View.OnClickListener {

    /**
     * Receives the confirmed prize and count; this dialog never writes them to the presenter
     * itself.
     */
    public interface OnPrizeSelectedListener {
        void onPrizeSelected(LotteryGiftItem prize, int prizeCount);
    }

    public RecyclerView prizeRecyclerView;
    public AppCompatImageView closeIcon;
    public AppCompatTextView confirmButton;
    public AppCompatTextView prizeNumText;
    public AppCompatTextView balanceText;

    public AppCompatImageView addIcon;
    public AppCompatImageView subtractIcon;

    public AppCompatSeekBar prizeNumBar;

    public GridLayoutManager layoutManager;
    public LotteryGiftAdapter prizeAdapter;
    public PrizeItemDecoration itemDecoration;

    public LotteryPresenter presenter;

    /**
     * Working selection, edited freely until confirmPrize hands it to the listener.
     */
    public LotteryGiftItem selectedPrize;
    public int selectedCount;

    public OnPrizeSelectedListener prizeListener;

    /**
     * Used as the balance-refresh callback after a recharge; it recomputes the count from the bar
     * so the label shows the new balance.
     */
    public ResultCallback progressCallback = new ResultCallback() {
        @Override
        public void onSuccess(Object... values) {
            // every 10 steps of the bar are one prize, starting at one
            int value = prizeNumBar.getProgress() / 10 + 1;
            updatePrizeCount(value);
        }

        @Override
        public void onFail() {

        }
    };

    /**
     * Returns null after a toast when there is no presenter, so callers must check the result.
     */
    public static LotteryPrizeDialog newInstance(LotteryPresenter presenter) {
        if (presenter == null) {
            ToastHelper.showText("params error!");
            return null;
        }
        LotteryPrizeDialog dialog = new LotteryPrizeDialog();
        dialog.presenter = presenter;

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        getDialog().getWindow().setWindowAnimations(R.style.slide_animation);
        return layoutInflater.inflate(R.layout.dialog_live_lottery_prize, viewGroup, false);
    }

    /**
     * Enabled only when the selected prize is still in the presenter's gift list, matched by
     * indexOf.
     */
    public final void updateConfirmEnabled() {
        List<LotteryGiftItem> gifts = presenter.getPrizeGifts();
        confirmButton.setEnabled(selectedPrize != null && gifts != null && gifts.indexOf(selectedPrize) >= 0);
    }

    /**
     * Without a context nothing changes, not even selectedCount. Otherwise the count is stored and
     * the cost is the unit price times the count, e.g. price 20 and count 3 give 60; with no prize
     * the cost is 0.
     */
    public final void updatePrizeCount(int value) {
        Context context = getContext();
        if (context == null)
            return;
        selectedCount = value;
        prizeNumText.setText(StringUtils.buildSpannable("中奖份数：", DensityUtils.sp2px(context, 14),
                context.getResources().getColor(R.color.gray_333), Typeface.DEFAULT,
                String.format(Locale.CHINA, "%d份", value), DensityUtils.sp2px(context, 14),
                context.getResources().getColor(R.color.app_text_secondary_color), Typeface.DEFAULT));

        BaseGiftItem prize = selectedPrize;
        int totalPrice = prize == null ? 0 : (prize.getPriceValue() * value);
        String consumeValue = String.format(Locale.CHINA, "余额：%d奇豆，预计消耗：%d奇豆",
                presenter.getBalance(),
                totalPrice);
        balanceText.setText(consumeValue);
    }

    /**
     * Uses the same price × count rule as the label; with no prize selected the cost is 0, so the
     * check passes.
     */
    public final boolean hasEnoughBalance() {
        BaseGiftItem prize = selectedPrize;
        int totalPrice = prize == null ? 0 : (prize.getPriceValue() * selectedCount);
        return presenter.getBalance() >= totalPrice;
    }

    /**
     * A type-1 prize with a blank custom reward is rejected before the balance is checked. If the
     * balance covers the cost, the listener gets the selection (possibly a null prize) and the
     * dialog closes; otherwise an alert offers cancel or recharge.
     */
    public final void confirmPrize() {
        Context context = getContext();
        if (context == null)
            return;

        if (selectedPrize != null && selectedPrize.getType() == 1
                && StringUtils.isBlank(selectedPrize.getCustomizeReward())) {
            ToastHelper.showText("自定义奖励不能为空");
        } else if (hasEnoughBalance()) {
            if (prizeListener != null)
                prizeListener.onPrizeSelected(selectedPrize, selectedCount);
            dismissAllowingStateLoss();
        } else {
            new AlertActionDialog.Builder()
                    .setTitle(context.getString(R.string.str_prompt))
                    .setContent(context.getString(R.string.melmetor_not_enough_money))
                    .addAction(new CommonAlertAction
                            .Action(context.getString(R.string.cancel_text), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setTextColor(context.getResources().getColor(R.color.gray_333)))
                    .addAction(new CommonAlertAction
                            .Action(context.getString(R.string.go_charge), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts the recharge flow with this dialog passed as the host
                            // fragment; the result is handled in onActivityResult.
                            ServiceConfig.getInstance().getPayAction().startRecharge(LotteryPrizeDialog.this.getContext(), LotteryPrizeDialog.this, true, "", "","");
                        }
                    }))
                    .show(getChildFragmentManager(), "CommonAlertDialog");
        }
    }

    public LotteryPrizeDialog setOnPrizeSelectedListener(OnPrizeSelectedListener listener) {
        this.prizeListener = listener;

        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts either the pay config's request code or 110, and refreshes the balance only for
        // an OK result whose PAY_RESULT_STATE is 610001.
        if (requestCode == ServiceConfig.getInstance().getPayConfig().getRechargeRequestCode() || requestCode == 110) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int code = data.getIntExtra("PAY_RESULT_STATE", -1);
                if (610001 == code) {
                    // 支付成功
                    if (presenter != null)
                        presenter.refreshBalance(progressCallback);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            dismissAllowingStateLoss();
        } else if (id == R.id.btn_ok) {
            confirmPrize();
        } else if (id == R.id.iv_lottery_prize_add) {
            // Snaps down to a multiple of 10, then steps one prize up, capped at 490 (50 prizes).
            // Example: progress 37 becomes 40, which is 5 prizes. Setting the progress fires
            // onProgressChanged, which updates the count.
            int value = prizeNumBar.getProgress() / 10 * 10 + 10;
            if (value > 490)
                value = 490;
            prizeNumBar.setProgress(value);
        } else if (id == R.id.iv_lottery_prize_subtract) {
            // Steps one prize down from the snapped value, never below 0 (1 prize). Example:
            // progress 37 becomes 20, which is 3 prizes.
            int value = prizeNumBar.getProgress() / 10 * 10 - 10;
            if (value < 0)
                value = 0;
            prizeNumBar.setProgress(value);
        }
    }

    @Override
    public void onViewsReady() {
        super.onViewsReady();

        // Without a presenter or a gift list there is nothing to choose from, so the dialog
        // closes.
        if (presenter == null) {
            dismissAllowingStateLoss();
            return;
        }

        selectedPrize = presenter.getPrize();
        selectedCount = presenter.getPrizeCount();

        if (presenter.getPrizeGifts() == null) {
            dismissAllowingStateLoss();
            return;
        }

        // The first gift becomes the default choice and the count defaults to 1.
        if (selectedPrize == null) {
            selectedPrize = presenter.getPrizeGifts().get(0);
        }

        if (selectedCount <= 0) {
            selectedCount = 1;
        }

        prizeAdapter = new LotteryGiftAdapter(presenter.getPrizeGifts(), selectedPrize);
        prizeAdapter.setFragmentManager(getChildFragmentManager());
        prizeAdapter.setListener(new LotteryGiftAdapter.OnPrizeSelectedListener() {
            @Override
            public void onPrizeSelected(LotteryGiftItem item) {
                // Picking a gift keeps the count but recomputes the cost and re-checks the confirm
                // button.
                selectedPrize = item;
                LotteryPrizeDialog.this.updatePrizeCount(selectedCount);

                LotteryPrizeDialog.this.updateConfirmEnabled();
            }
        });

        layoutManager = new GridLayoutManager(getContext(), 4);
        // Spacing is the screen width minus 332dp, divided by three; e.g. a 1080px screen at
        // density 3 gives (1080 − 996) / 3 = 28px.
        itemDecoration = new PrizeItemDecoration((DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 332))/3);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        // Skips binding when onViewsReady found no presenter and is already dismissing.
        if (presenter == null)
            return;

        confirmButton = contentView.findViewById(R.id.btn_ok);
        closeIcon = contentView.findViewById(R.id.iv_back);
        prizeNumText = contentView.findViewById(R.id.tv_prize_num);
        prizeRecyclerView = contentView.findViewById(R.id.recycler_view);
        balanceText = contentView.findViewById(R.id.tv_account_balance);
        addIcon = contentView.findViewById(R.id.iv_lottery_prize_add);
        subtractIcon = contentView.findViewById(R.id.iv_lottery_prize_subtract);
        prizeNumBar = contentView.findViewById(R.id.lottery_prize_num_bar);

        prizeRecyclerView.setLayoutManager(layoutManager);
        prizeRecyclerView.setAdapter(prizeAdapter);

        // Removing first keeps a single copy of the decoration if the views are bound again.
        prizeRecyclerView.removeItemDecoration(itemDecoration);
        prizeRecyclerView.addItemDecoration(itemDecoration);

        closeIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        addIcon.setOnClickListener(this);
        subtractIcon.setOnClickListener(this);

        prizeNumBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to count as progress / 10 + 1, e.g. 0–9 is 1 and 20–29 is 3; only
                // a real change of count updates the labels.
                int target = progress / 10 + 1;
                if (target != selectedCount) {
                    updatePrizeCount(target);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Places the bar for the starting count, e.g. 3 prizes is progress 20. The explicit update
        // is still needed because the listener skips an unchanged count and does not fire when the
        // progress itself is unchanged.
        prizeNumBar.setProgress((selectedCount-1) * 10);
        updatePrizeCount(selectedCount);
        updateConfirmEnabled();
    }
}
