/*
 * Backs the grid of withdrawal amounts: it renders each amount string as a selectable tile, keeps
 * a single selection, reports each pick to an AmountSelectListener, and warns when the pick
 * exceeds the balance. setConfig replaces the list and balance without refreshing, so the caller
 * must notify afterwards. setAmountSelectListener must be called before any tile is tapped.
 */
package com.iqiyi.melmetor.withdraw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util4.ToastHelper;
import com.iqiyi.ishow.view.DimenUtils;
import com.iqiyi.melmetor.R;

import java.util.ArrayList;
import java.util.List;

public class WithDrawAmountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> amounts = new ArrayList<>();
    /**
     * -1 means nothing is selected yet; otherwise it holds the adapter position of the selected
     * tile.
     */
    private int selectedPosition = -1;
    /**
     * Used to find the on-screen holder of the old selection so it can be deselected in place.
     */
    private RecyclerView recyclerView;
    private AmountSelectListener listener;
    private String balance;

    public WithDrawAmountAdapter(@NonNull Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    public void setConfig(List<String> amounts, String balance) {
        this.amounts = amounts;
        this.balance = balance;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_with_draw_config, parent, false);
        // three columns share the screen width minus the side paddings and item spacing
        view.findViewById(R.id.withdraw_amount).getLayoutParams().width = (DimenUtils.getScreenWidth(context) - 2 * DimenUtils.dip2px(context, 15) - 2 * DimenUtils.dip2px(context, 7)) / 3;
        return new AmountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final String amount = amounts.get(position);
        AmountViewHolder viewHolder = (AmountViewHolder) holder;
        // Each string is shown with a currency suffix, and the same string is later parsed as a
        // number for the balance check.
        viewHolder.amountText.setText(amount + "元");
        viewHolder.amountText.setSelected(position == selectedPosition);
        viewHolder.amountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the old tile is on screen, it is deselected directly; if it is scrolled off,
                // notifyItemChanged rebinds it later, and by then selectedPosition has moved, so
                // it binds unselected.
                AmountViewHolder selectHolder = (AmountViewHolder) recyclerView.findViewHolderForLayoutPosition(selectedPosition);
                if (selectHolder != null) {
                    selectHolder.amountText.setSelected(false);
                } else if (selectedPosition >= 0) {
                    notifyItemChanged(selectedPosition);
                }
                selectedPosition = position;
                ((AmountViewHolder) holder).amountText.setSelected(true);
                listener.onAmountSelected(amount);
                // Both strings are parsed as doubles; for example, amount "100" against balance
                // "52.30" shows the warning, but the selection and the listener call have already
                // happened.
                if (Double.parseDouble(amount) > Double.parseDouble(balance)) {
                    ToastHelper.showText("余额不足");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero until setConfig provides options, so the grid starts empty.
        return amounts.size();
    }

    public void setAmountSelectListener(AmountSelectListener listener) {
        this.listener = listener;
    }

    public class AmountViewHolder extends RecyclerView.ViewHolder {

        TextView amountText;

        public AmountViewHolder(@NonNull View itemView) {
            super(itemView);
            amountText = itemView.findViewById(R.id.withdraw_amount);
        }
    }

    /**
     * Receives the raw amount string of every tapped tile, including repeat taps on the same tile.
     */
    public interface AmountSelectListener {
        public void onAmountSelected(String amount);
    }
}
